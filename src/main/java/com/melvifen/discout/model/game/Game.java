package com.melvifen.discout.model.game;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Game implements Serializable {

    public BigDecimal limitdiscount;//页游最低充值折扣
    public BigDecimal discount;//手游最低充值折扣
    public String publishtime; //发布时间
    public String earnMin;  //送满
    public String earnHour; //送一小时变身
    public float earnStar; //赚星级
    public String earnSkill;//赚技巧
    public String earnHourFormat;//赚几小时后
    public String earnMethod;//赚充值方式
    public String corder;//充值方式
    public String addtime;//售号发布时间
    public int coursecount;//充值折扣数量
    public int servercount; //开服动态数量
    public int giftcount;//礼包数量
    public int tradecount;  //售号数量
    public int id;  //手游页游标识
    public int isforecast;//预告
    public String gameid;//游戏id
    public String name; //游戏名称
    public String downurl;//下载地址
    public String source;//来源
    public String packname;//包名
    public String size; //下载大小
    public String crc32;//检验码
    public String version; //版本号
    public String profile; //备注
    public String icon; //游戏图标
    public String adduid; //添加者用户ID
    public String subname;//副标题
    public String categorytag;//游戏标签
    public String discounttag;//折扣标签
    public String status;//游戏状态(1:上架 0:下架 2:删除)
    public List<Image> images;//游戏图集
    public List<Gift> gift;//礼包
    public List<Server> server;//开服
    public List<ChargeCourse> chargecourse;//充值折扣
    public List<CommonCourse> commoncourse;//常用礼包兑换码教学
    public Forecast forecast;//游戏预告

    /**
     * True only when limitdiscount is strictly below discount. For example, 0.3 against 0.5 gives
     * true, and equal values give false.
     */
    public boolean isDiscount(){

        // compareTo ignores scale, so 0.5 and 0.50 count as equal. If either field is null, this
        // throws NullPointerException.
        if (limitdiscount.compareTo(discount) == -1){
            return true;
        } else{

            return false;
        }
    }
}
