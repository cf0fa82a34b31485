/*
 * Holds one coin record: amount, message, timestamp and the related member's id, name and avatar.
 * It has plain getters and setters and no checks.
 */
package com.melvifen.discout.model;

import java.io.Serializable;

public class CoinBean implements Serializable {

    /**
     * addtime and coinnum are strings, so the time and the amount stay as text and any arithmetic
     * needs parsing first.
     */
    private String addtime;
    private String coinnum;
    /**
     * The int ids default to 0 when they are never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int id;
    private int mcid;
    private int memberid;
    private String msg;
    private String relatedavatar;
    private int relatedid;
    private String relatedname;

    public String getAddtime() {
        return addtime;
    }

    public String getCoinnum() {
        return coinnum;
    }

    public int getId() {
        return id;
    }

    public int getMcid() {
        return mcid;
    }

    public int getMemberid() {
        return memberid;
    }

    public String getMsg() {
        return msg;
    }

    public String getRelatedavatar() {
        return relatedavatar;
    }

    public int getRelatedid() {
        return relatedid;
    }

    public String getRelatedname() {
        return relatedname;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setCoinnum(String coinnum) {
        this.coinnum = coinnum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMcid(int mcid) {
        this.mcid = mcid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRelatedavatar(String relatedavatar) {
        this.relatedavatar = relatedavatar;
    }

    public void setRelatedid(int relatedid) {
        this.relatedid = relatedid;
    }

    public void setRelatedname(String relatedname) {
        this.relatedname = relatedname;
    }
}
