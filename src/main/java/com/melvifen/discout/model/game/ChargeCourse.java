/*
 * One entry of a game's chargecourse list, with original, discount and level all kept as text.
 */
package com.melvifen.discout.model.game;

import java.io.Serializable;

public class ChargeCourse implements Serializable {
    public String original;
    public String discount;
    public String level;
}
