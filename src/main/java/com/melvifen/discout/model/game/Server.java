package com.melvifen.discout.model.game;

import java.io.Serializable;

public class Server implements Serializable {
    public String begintime; //开服的开服时间
    /**
     * Codes are held as text, so compare against strings like "1", not ints.
     */
    public String type; //代表开服状态，0:正式服, 1:新服, 2:公测服, 3:体服, 4:活动服,5:满月服
    public String name;  //开服的开服服务器
}
