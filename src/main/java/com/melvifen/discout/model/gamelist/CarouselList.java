/*
 * Describes one carousel or recommendation slot: an image, a target game given by package name or
 * id, a link url, and int type and status codes.
 */
package com.melvifen.discout.model.gamelist;

import java.io.Serializable;

public class CarouselList implements Serializable {

    /**
     * 首页轮播,热门游戏(市场管理1.社区，2.汇招，3.游戏)
     * 热门推荐(市场管理1.社区，2.汇招，3.游戏)
     * 游戏专题推荐(游戏id)
     * 社区首页(市场管理1.社区，2.汇招，3.游戏)
     * 领券中心优惠游戏(市场管理1.社区，2.汇招，3.游戏)
     * 领券中心 大家都在领(市场管理1.社区，2.汇招，3.游戏)
     */
    public String carouselid;

    public String imgurl;

    public String gamepackname;//跳转的游戏包名

    public String gameid;//跳转的游戏id

    public String foddername;
    public String url;
    public int type;
    public int status;
    /**
     * An int flag like Game.isforecast; it starts at 0 until a value is assigned.
     */
    public int isforecast = 0;
}
