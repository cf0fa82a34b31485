package com.melvifen.discout.model.user;

import java.io.Serializable;

/**
 * The signed-in member as user/detail.api and the login calls return it. Stored with Java
 * serialization by UserSession. The counts are text, shown as they come.
 */
public class User implements Serializable {

    public String id;
    public String username;
    public String phone;
    public String balance;
    public String couponcount;
    public String goldCoin;
    public String pointMonth;
    public String pointTotal;
    public String taskCount;
    public String userCode;
    public String vipLevel;
    private boolean hasWx;
    private String wxavatar;
    private String wxnickname;
    private String inviteUsername;

    public boolean isHasWx() {
        return hasWx;
    }

    public String getWxavatar() {
        return wxavatar;
    }

    public String getWxnickname() {
        return wxnickname;
    }

    public String getInviteUsername() {
        return inviteUsername;
    }
}
