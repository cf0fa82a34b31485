/*
 * Plain holder of four public string fields with no logic or validation.
 */
package com.melvifen.discout.model;

public class WxInfo {
    public String wxcode;
    public String wxopenavatar;
    public String wxopennikename;
    public String wxlogin;
}
