/*
 * One page of games: the rows, a page number as an int and a page size as a String.
 */
package com.melvifen.discout.model.gamelist;

import com.melvifen.discout.model.game.Game;

import java.io.Serializable;
import java.util.List;

public class GameList implements Serializable {
    public List<Game> rows;
    public int pageNum;
    public String pageSize;
}
