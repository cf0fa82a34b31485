/*
 * Two public string fields, key and coin, with no accessors or checks.
 */
package com.melvifen.discout.model;

public class GiftGetBean {
    public String key;
    public String coin;
}
