package com.melvifen.discout.model;

/**
 * One row of the "about us" list: a label, a type code and a value. The server rows come from
 * common/mine/menu/list.api; the version row is built locally.
 */
public class AboutAsBean {

    private String name;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
