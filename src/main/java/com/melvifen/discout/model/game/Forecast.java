/*
 * Forecast attached to a game, with publish time and attention count both held as strings.
 */
package com.melvifen.discout.model.game;

import java.io.Serializable;

public class Forecast implements Serializable {
   public String publishtime; //发布时间
   public String attention;// 关注人数
}
