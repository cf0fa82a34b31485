/*
 * Keeps the distribution channel in memory. It reads the value from ObjectPrefs under "channel"
 * first, and otherwise from MetaDataReader's YYCM_CHANNEL value, which it then saves back to
 * prefs.
 */
package com.melvifen.discout.utils;

import android.text.TextUtils;

import com.melvifen.discout.AppContext;

public class ChannelManager {
    private static ChannelManager instance;

    public static ChannelManager getInstance(){
        if(instance==null){
            instance = new ChannelManager();
        }
        return instance;
    }

    private String channel;

    public void loadChannel(){
        channel = ObjectPrefs.getInstance().getString("channel","");
        if(TextUtils.isEmpty(channel)){
            channel = MetaDataReader.readMetaData(AppContext.getInstance(),"YYCM_CHANNEL");
            ObjectPrefs.getInstance().putString("channel",channel);
        }
    }

    public String getChannel(){
        // An empty cached value triggers a new lookup on every call, so a channel that stays empty
        // is looked up again each time.
        if(TextUtils.isEmpty(channel)){
            loadChannel();
        }
        return channel;
    }
}
