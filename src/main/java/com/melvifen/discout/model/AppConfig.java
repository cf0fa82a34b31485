/*
 * Serializable record of app version data and domain addresses, stored in public fields that
 * callers read and write directly.
 */
package com.melvifen.discout.model;

import java.io.Serializable;

public class AppConfig implements Serializable {
    public int id;

    //类型
    public int type;

    //版本编号
    public int versionid;

    //版本号
    public String version;

    //描述
    public String content;

    /**
     * status is text, unlike the numeric id, type and versionid.
     */
    public String status;

    //主域名
    public String maindomain;

    //图片域名
    public String imagedomain;

    //支付域名
    public String paydomain;

    //下载域名
    public String downdomain;

    //教程
    public String courseUrl;


}
