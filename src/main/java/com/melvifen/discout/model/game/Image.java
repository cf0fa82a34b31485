/*
 * Pair of image and file URL strings, used in both a game's image list and a trade's image list.
 */
package com.melvifen.discout.model.game;

import java.io.Serializable;

public class Image implements Serializable{
    public String imageurl;
    public String fileurl;
}
