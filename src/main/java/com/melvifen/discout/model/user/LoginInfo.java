package com.melvifen.discout.model.user;

/**
 * What the login and WeChat bind calls return: the user and the token for later requests.
 */
public class LoginInfo {
    public User user;
    public String accessToken;
}
