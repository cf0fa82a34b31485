/*
 * Middle level between Category and Game; its parentid is a String, while Category keeps its own
 * parentid as an int.
 */
package com.melvifen.discout.model.category;

import com.melvifen.discout.model.game.Game;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏专题
 */
public class GameTheme implements Serializable {
    public String id;
    public String name;
    public String addtime;
    public String parentid; //父id
    public String ordernum;
    public String status;
    public List<Game> children;
}
