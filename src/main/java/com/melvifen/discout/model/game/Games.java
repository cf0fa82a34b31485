/*
 * Wraps a list of Game objects in one serializable object.
 */
package com.melvifen.discout.model.game;

import java.io.Serializable;
import java.util.List;

public class Games implements Serializable {
    public List<Game> games;
}
