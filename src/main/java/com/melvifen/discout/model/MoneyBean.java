/*
 * Account balance record holding coin totals, balance, invite code, rate and flags, with plain
 * accessors. Unlike most beans here it does not implement Serializable.
 */
package com.melvifen.discout.model;

public class MoneyBean {

    /**
     * Coin totals and the balance are strings, so callers must parse them before doing any
     * arithmetic.
     */
    private String allCoin;
    private String balance;
    private String goldCoin;
    /**
     * hasPayWord and payDefault are ints that this class only stores. It gives no meaning to their
     * values.
     */
    private int hasPayWord;
    private int id;
    private String inviteCode;
    private String leaderExchangecoin;
    private String leaderTaskcoin;
    private int memberId;
    private int payDefault;
    /**
     * rate is the only float field. Float arithmetic on it can show rounding error.
     */
    private float rate;
    private String todayCoin;
    /**
     * version is an int here, while RecourdBean stores version as a String.
     */
    private int version;

    public String getAllCoin() {
        return allCoin;
    }

    public String getBalance() {
        return balance;
    }

    public String getGoldCoin() {
        return goldCoin;
    }

    public int getHasPayWord() {
        return hasPayWord;
    }

    public int getId() {
        return id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getLeaderExchangecoin() {
        return leaderExchangecoin;
    }

    public String getLeaderTaskcoin() {
        return leaderTaskcoin;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getPayDefault() {
        return payDefault;
    }

    public float getRate() {
        return rate;
    }

    public String getTodayCoin() {
        return todayCoin;
    }

    public int getVersion() {
        return version;
    }

    public void setAllCoin(String allCoin) {
        this.allCoin = allCoin;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setGoldCoin(String goldCoin) {
        this.goldCoin = goldCoin;
    }

    public void setHasPayWord(int hasPayWord) {
        this.hasPayWord = hasPayWord;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setLeaderExchangecoin(String leaderExchangecoin) {
        this.leaderExchangecoin = leaderExchangecoin;
    }

    public void setLeaderTaskcoin(String leaderTaskcoin) {
        this.leaderTaskcoin = leaderTaskcoin;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setPayDefault(int payDefault) {
        this.payDefault = payDefault;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setTodayCoin(String todayCoin) {
        this.todayCoin = todayCoin;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
