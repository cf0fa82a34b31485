/*
 * Special-topic entry with id, name, image and profile text.
 */
package com.melvifen.discout.model.gamelist;

import java.io.Serializable;

/**
 * 游戏专题
 */
public class Special implements Serializable {
    public String id;
    public String name;
    public String image;
    public String profile; //描述
}
