/*
 * Holds one cash record with amount and coin values, its cash, check and open status fields, and
 * device and network details. It has plain accessors and does no validation. Unlike most beans
 * here it does not implement Serializable.
 */
package com.melvifen.discout.model;

public class RecourdBean {

    /**
     * addTime and checkTime are kept as strings and not parsed into dates.
     */
    private String addTime;
    private int amount;
    private String cashDes;
    private int cashId;
    private String cashRespMsg;
    /**
     * cashStatus, checkStatus and openType are int codes that this class only stores.
     */
    private int cashStatus;
    private String checkMsg;
    private int checkStatus;
    private String checkTime;
    private int checkUser;
    /**
     * coin, coinLogId and reCoinLogId are ints that default to 0 when never set.
     */
    private int coin;
    private int coinLogId;
    private int deviceType;
    private String deviceno;
    private int id;
    private String ip;
    /**
     * memberId is a String here, while MoneyBean, PointBean and CoinBean store member ids as ints.
     */
    private String memberId;
    /**
     * The open fields are all strings except openType, so their content is stored without parsing.
     */
    private String openLogId;
    private String openResp;
    private int openType;
    private String openUserId;
    private int reCoinLogId;
    /**
     * verifyStr is only stored and returned. Nothing in this class checks it.
     */
    private String verifyStr;
    /**
     * version is a String here, while MoneyBean's version is an int.
     */
    private String version;

    public String getAddTime() {
        return addTime;
    }

    public int getAmount() {
        return amount;
    }

    public String getCashDes() {
        return cashDes;
    }

    public int getCashId() {
        return cashId;
    }

    public String getCashRespMsg() {
        return cashRespMsg;
    }

    public int getCashStatus() {
        return cashStatus;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public int getCheckUser() {
        return checkUser;
    }

    public int getCoin() {
        return coin;
    }

    public int getCoinLogId() {
        return coinLogId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getOpenLogId() {
        return openLogId;
    }

    public String getOpenResp() {
        return openResp;
    }

    public int getOpenType() {
        return openType;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public int getReCoinLogId() {
        return reCoinLogId;
    }

    public String getVerifyStr() {
        return verifyStr;
    }

    public String getVersion() {
        return version;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCashDes(String cashDes) {
        this.cashDes = cashDes;
    }

    public void setCashId(int cashId) {
        this.cashId = cashId;
    }

    public void setCashRespMsg(String cashRespMsg) {
        this.cashRespMsg = cashRespMsg;
    }

    public void setCashStatus(int cashStatus) {
        this.cashStatus = cashStatus;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckUser(int checkUser) {
        this.checkUser = checkUser;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCoinLogId(int coinLogId) {
        this.coinLogId = coinLogId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Takes a String to match the memberId field's type.
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setOpenLogId(String openLogId) {
        this.openLogId = openLogId;
    }

    public void setOpenResp(String openResp) {
        this.openResp = openResp;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public void setReCoinLogId(int reCoinLogId) {
        this.reCoinLogId = reCoinLogId;
    }

    public void setVerifyStr(String verifyStr) {
        this.verifyStr = verifyStr;
    }

    /**
     * Stores the version text exactly as given, without parsing it.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
