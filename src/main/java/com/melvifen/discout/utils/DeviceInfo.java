/*
 * Gathers device identifiers as strings: a hardware address from the eth1 or wlan0 interface, the
 * IMSI, and a combined imei/imsi/androidId string. Each lookup catches its own failures and
 * returns a fixed placeholder instead of throwing.
 */
package com.melvifen.discout.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;

public final class DeviceInfo {
    public static String getMacAddress() {
        StringBuffer macStr = new StringBuffer();
        try {
            // Tries eth1 first and falls back to wlan0 only when eth1 does not exist.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                // The same fixed address is returned when there is no interface, no hardware
                // address, or a SocketException.
                return "02:00:00:00:00:02";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr == null) {
                return "02:00:00:00:00:02";
            }
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits plus a colon. For example, bytes 0x0A
                // and 0xFF give "0A:FF:", and the trailing colon is removed below.
                macStr.append(String.format("%02X:", b));
            }
            if (macStr.length() > 0) {
                macStr.deleteCharAt(macStr.length() - 1);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
        return macStr.toString();
    }

    public static String getDeviceInfo(Context context) {
        String imei = DeviceUtils.getDeviceId(context);
        String imsi = getImsi(context);

        String androidId = null;
        try {
            // If this throws, androidId stays null and appears as the text "null" in the result.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        // Produces "imei=<id>|imsi=<id>|androidId=<id>" with the values in that order.
        String deviceInfo = "imei=" + imei + "|imsi=" + imsi + "|androidId=" + androidId;

        if (deviceInfo == null) {
            deviceInfo = "1";
        }

        return deviceInfo;
    }

    public static String getImsi(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String imsi = "";
        try {
            // Any exception, including a missing permission or a null manager, leaves imsi empty.
            // An empty or null value becomes sixteen 1s.
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(imsi) ? "1111111111111111" : imsi;
    }


    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
