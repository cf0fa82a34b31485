/*
 * Serializable wrapper around a single profile string.
 */
package com.melvifen.discout.model.game;

import java.io.Serializable;

public class Profile implements Serializable{
    public String profile;
}
