/*
 * Keeps three string tags, from, source and modol, in one shared object that any caller can reach.
 * Each tag starts as "0". Callers change them through the setters and read them back through the
 * getters.
 */
package com.melvifen.discout.model;

public class NetWorkFrom {
    private static NetWorkFrom instance;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static NetWorkFrom getInstence() {
        if (instance == null) {
            instance = new NetWorkFrom();
        }
        return instance;
    }

    private String from = "0";

    private String source = "0";

    private String modol = "0";

    public String getFrom() {
        return from;
    }

    public String getSource() {
        return source;
    }

    public String getModol() {
        return modol;
    }

    public void setFrom(String s) {
        // Ignored; the value is set through setFromNew
    }

    /**
     * This is the only method that changes from, because setFrom discards its argument.
     */
    public void setFromNew(String from) {
        this.from = from;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setModol(String modol) {
        this.modol = modol;
    }
}
