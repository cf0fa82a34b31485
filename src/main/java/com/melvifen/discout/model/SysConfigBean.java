/*
 * Mutable holder for one configuration parameter row: an int id and scid, a string pscid, and a
 * parameter name paired with its value, read and written only through plain getters and setters
 * with no checks.
 */
package com.melvifen.discout.model;

public class SysConfigBean {

    private int id;
    private int scid;
    private String pscid;
    private String paramname;
    /**
     * The value is kept as raw text, so any numeric or flag meaning has to be parsed by the code
     * that reads it.
     */
    private String paramvalue;

    public int getId() {
        return id;
    }

    public int getScid() {
        return scid;
    }

    public String getPscid() {
        return pscid;
    }

    public String getParamname() {
        return paramname;
    }

    public String getParamvalue() {
        return paramvalue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public void setPscid(String pscid) {
        this.pscid = pscid;
    }

    public void setParamname(String paramname) {
        this.paramname = paramname;
    }

    public void setParamvalue(String paramvalue) {
        this.paramvalue = paramvalue;
    }
}
