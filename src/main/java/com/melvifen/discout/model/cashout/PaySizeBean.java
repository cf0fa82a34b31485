package com.melvifen.discout.model.cashout;

/**
 * One withdrawal option from user/withdraw/options.api: its id and its amount in coins.
 */
public class PaySizeBean {

    private int id;
    private int coin;

    public int getId() {
        return id;
    }

    public int getCoin() {
        return coin;
    }
}
