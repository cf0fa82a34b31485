/*
 * Serializable record of a named game collection with its image, profile, download count and list
 * of Game entries. It has plain accessors that only store and return values.
 */
package com.melvifen.discout.model;

import com.melvifen.discout.model.game.Game;

import java.io.Serializable;
import java.util.List;

public class CombineBean implements Serializable {

    private String addtime;
    private String adduname;
    private int downcount;
    /**
     * games stays null until set. Callers should check it before iterating.
     */
    private List<Game> games;
    private int id;
    private String image;
    /**
     * These fields are typed Object, so they accept any value. Callers must check the runtime type
     * before casting.
     */
    private Object modifyTime;
    private String name;
    private Object ordernum;
    private String profile;
    private Object status;
    private Object type;

    public String getAddtime() {
        return addtime;
    }

    public String getAdduname() {
        return adduname;
    }

    public int getDowncount() {
        return downcount;
    }

    /**
     * Returns the stored list itself, so changes made through the result also change this bean.
     */
    public List<Game> getGames() {
        return games;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Object getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public Object getOrdernum() {
        return ordernum;
    }

    public String getProfile() {
        return profile;
    }

    public Object getStatus() {
        return status;
    }

    public Object getType() {
        return type;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAdduname(String adduname) {
        this.adduname = adduname;
    }

    public void setDowncount(int downcount) {
        this.downcount = downcount;
    }

    public void setGames(List<Game> games) {
        this.games = games;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setModifyTime(Object modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdernum(Object ordernum) {
        this.ordernum = ordernum;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
