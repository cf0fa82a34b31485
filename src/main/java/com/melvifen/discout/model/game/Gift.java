package com.melvifen.discout.model.game;

import com.melvifen.discout.model.user.GiftInfo;

import java.io.Serializable;

public class Gift implements Serializable {
   public String id;
   public String name;
   public String rrange; //礼包使用范围
   public String rcondition;//礼包使用条件
   public String profile;//礼包使用细则
   public String begintime; //礼包开始时间
   public String endtime;   //礼包有效时间
   /**
    * amount and surplus are ints, so a surplus of 0 cannot be told apart from an unset value.
    */
   public int amount; //礼包金额
   public int surplus;// 剩余数量
   public String method; //礼包兑换方式
   /**
    * 礼包状态
    * 1.可领取，2.已领取，3.已领完，4.暂未开始
    */
   public GiftInfo giftInfo;//礼包状态
}
