package com.melvifen.discout.utils;

import com.melvifen.discout.callback.ResultCallback;

/**
 * Holds one action to run after the next successful login. The login screens run it with
 * execute() and then set it back to null.
 */
public class SessionManager {
    private static SessionManager instance;

    private ResultCallback loginListener;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public ResultCallback getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ResultCallback loginListener) {
        this.loginListener = loginListener;
    }
}
