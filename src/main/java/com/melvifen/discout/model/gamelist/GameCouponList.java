/*
 * Wraps a list of GameCoupon rows, which is null until filled.
 */
package com.melvifen.discout.model.gamelist;

import java.io.Serializable;
import java.util.List;

public class GameCouponList implements Serializable {
    public List<GameCoupon> rows;
}
