/*
 * Holds the fields of one advertisement record through plain getters and setters, with no
 * validation or defaults beyond Java's zero, false and null.
 */
package com.melvifen.discout.model;

import java.io.Serializable;

/**
 * Implementing Serializable allows instances to be passed through Java serialization, for example
 * inside an Intent or Bundle.
 */
public class AdvertBean implements Serializable {

    /**
     * The int fields here are codes and counts that this class only stores. Their meaning is not
     * defined in this class.
     */
    private int filetype;
    private String fileurl;
    private int id;
    private boolean isclose;
    private String link;
    private String linktext;
    private int linktype;
    private int showfreq;
    private int showtime;
    private int showtype;
    private String title;

    public int getFiletype() {
        return filetype;
    }

    public String getFileurl() {
        return fileurl;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getLinktext() {
        return linktext;
    }

    public int getLinktype() {
        return linktype;
    }

    public int getShowfreq() {
        return showfreq;
    }

    public int getShowtime() {
        return showtime;
    }

    public int getShowtype() {
        return showtype;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Boolean field isclose gets an accessor with the is prefix added in front of the field name,
     * which is why the name repeats "Is".
     */
    public boolean isIsclose() {
        return isclose;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsclose(boolean isclose) {
        this.isclose = isclose;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinktext(String linktext) {
        this.linktext = linktext;
    }

    public void setLinktype(int linktype) {
        this.linktype = linktype;
    }

    public void setShowfreq(int showfreq) {
        this.showfreq = showfreq;
    }

    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
