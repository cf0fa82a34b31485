/*
 * One entry of a game's commoncourse list; all five fields are plain strings.
 */
package com.melvifen.discout.model.game;

import java.io.Serializable;

public class CommonCourse implements Serializable {
   public String addtime;
   public String category;
   public String type;
   public String title;
   public String url;
}
