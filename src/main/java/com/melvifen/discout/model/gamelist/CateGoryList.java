/*
 * Wraps one paged GameList, so its rows sit one level deeper than in GameList itself.
 */
package com.melvifen.discout.model.gamelist;

import java.io.Serializable;

public class CateGoryList implements Serializable {
    public GameList gamelist;
}
