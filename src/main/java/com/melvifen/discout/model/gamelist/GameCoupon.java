/*
 * One coupon for a game, holding its face amount, a validity window as strings, a status code and
 * the game it applies to.
 */
package com.melvifen.discout.model.gamelist;

import com.melvifen.discout.model.game.Game;

import java.io.Serializable;
import java.math.BigDecimal;

public class GameCoupon implements Serializable {
    public int id;
    public String name;
    /**
     * Kept as BigDecimal, so threshold checks should use compareTo rather than ==.
     */
    public BigDecimal rcondition; //充值
    public String price; //排序
    public String begintime; //券开始时间
    public String endtime; // 券结束时间
    public int amount; //面额
    public Game game;
    public int status; //0为正常, 1为用完, 2为已下架
}
