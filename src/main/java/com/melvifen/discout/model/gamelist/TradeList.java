/*
 * One page of trades; unlike GameList, pageNum here is a String.
 */
package com.melvifen.discout.model.gamelist;

import java.io.Serializable;
import java.util.List;

public class TradeList implements Serializable {
    public List<Trade> rows;
    public String pageNum;
    public String pageSize;
}
