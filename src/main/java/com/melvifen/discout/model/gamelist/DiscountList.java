/*
 * Pairs a single game with an end-time string for the discount popup.
 */
package com.melvifen.discout.model.gamelist;

import com.melvifen.discout.model.game.Game;

import java.io.Serializable;

/**
 * 游戏列表折扣弹窗
 */
public class DiscountList implements Serializable {
   public String endtime;
   public Game game;
}
