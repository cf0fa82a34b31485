/*
 * One trade listing for a game, with account, server, title, description, a main image url and a
 * list of further images.
 */
package com.melvifen.discout.model.gamelist;

import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.model.game.Image;

import java.io.Serializable;
import java.util.List;

public class Trade implements Serializable {
    public String id;
    public String playgameid;
    /**
     * Price and paymoney are strings, so any sum or comparison needs parsing first.
     */
    public String price;
    public String paymoney;
    public String account; //账号
    public String server; //区服
    public String title; //标题
    public String profile; // 描述
    public String publishtime; //发布时间
    public String imgurl; //图片路径
    public Game game; //游戏
    public List<Image> imageList;

}
