/*
 * Links a user's coupon record to a GameCoupon, keeping couponid and gameid as strings beside the
 * nested coupon.
 */
package com.melvifen.discout.model.gamelist;

import java.io.Serializable;

public class UserGameCoupon implements Serializable {
    public int id;
    public int status;
    public String gameid; //游戏id
    public String begintime; //券开始时间
    public String couponid; // 券id
    public GameCoupon coupon;
}
