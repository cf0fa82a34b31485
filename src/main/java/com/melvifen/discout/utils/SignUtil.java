/*
 * Signs request parameters. buildQueryString joins the first value of each parameter in sorted key
 * order, signWithKey appends "&key=" and URL-encodes the whole string as UTF-8, and md5 turns that
 * into a 32-character lowercase hex digest.
 */
package com.melvifen.discout.utils;

import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtil {
    private static Logger log = LoggerFactory.getLogger(SignUtil.class);

    public SignUtil() {
    }

    public static String md5(String data) {
        String result = "";
        if (data == null) {
            result = null;
        } else {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset.
                messageDigest.update(data.getBytes());
                byte[] digest = messageDigest.digest();
                StringBuffer strBuffer = new StringBuffer("");

                for (int i = 0; i < digest.length; ++i) {
                    int c = digest[i];
                    // Maps the signed byte to 0..255 and pads it to two digits. For example, -1
                    // becomes 255, which gives "ff", and 10 gives "0a".
                    if (c < 0) {
                        c += 256;
                    }

                    if (c < 16) {
                        strBuffer.append("0");
                    }

                    strBuffer.append(Integer.toHexString(c));
                }

                result = strBuffer.toString();
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    private static String signWithKey(String data, String key) {
        StringBuilder sb = new StringBuilder(data);
        sb.append("&key=").append(key);

        String encode = null;
        try {
            // The key is appended before encoding, so "&" and "=" are hashed as %26 and %3D. If
            // encoding fails, md5 receives null and returns null.
            encode = URLEncoder.encode(sb.toString(), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            log.error("URLEncoder Unsupport {}", "UTF-8");
        }

        return md5(encode);
    }

    public static String sign(String signKey, Map<String, List<String>> params) {
        String queryString = buildQueryString(params);

        return signWithKey(queryString, signKey);
    }

    public static String buildQueryString(Map<String, List<String>> params) {
        int cnt = 0;
        StringBuilder sb = new StringBuilder();
        ArrayList keyList = new ArrayList(params.keySet());
        // Keys are sorted in natural String order, so the result does not depend on the map's
        // iteration order.
        Collections.sort(keyList);

        for (int i = 0; i < keyList.size(); ++i) {
            String key = (String) keyList.get(i);
            List value = params.get(key);
            // Skips blank keys and keys whose first value is missing or blank, and uses only the
            // first value. For example, {b:[2], a:[1], c:[" "]} gives "a=1&b=2".
            if (isNotBlank(key) && hasNonBlankValue(value)) {
                // cnt counts the pairs already written, so "&" goes only between pairs and never
                // first.
                sb.append((cnt == 0 ? "" : "&") + key + "=" + value.get(0));
                ++cnt;
            }
        }

        return sb.toString();
    }

    private static boolean hasNonBlankValue(List<String> values) {
        return values != null && values.size() != 0 ? !"".equals(values.get(0).trim()) : false;
    }

    private static boolean isNotBlank(String str) {
        return str != null && !"".equals(str.trim());
    }

}
