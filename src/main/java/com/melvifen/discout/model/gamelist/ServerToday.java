/*
 * One server-opening entry for the today popup: a type code, the server name, a begin time and its
 * game.
 */
package com.melvifen.discout.model.gamelist;

import com.melvifen.discout.model.game.Game;

import java.io.Serializable;

/**
 * 今日开服弹窗
 */
public class ServerToday implements Serializable {
    public String type;//0,1,2
    public String name;//区服
    public String begintime;
    public Game game;
}
