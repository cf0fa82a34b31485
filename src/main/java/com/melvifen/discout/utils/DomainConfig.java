/*
 * Holds service host settings in a lazily created singleton, caching each one in a field and
 * saving it through ObjectPrefs under a string key. The image and pay getters read the preference
 * only while the cached field is empty, and fall back to a built-in default. Each setter writes
 * the preference and then the field, so later reads are served from the field without touching
 * preferences.
 */
package com.melvifen.discout.utils;

import android.text.TextUtils;

public class DomainConfig {
    private static DomainConfig instance;
    private String domain;
    private String imageDomain;
    private String payDomain;
    private String downloadDomain;
    private String fallbackDomain;

    public static DomainConfig getInstance() {
        if (instance == null) {
            instance = new DomainConfig();
        }
        return instance;
    }

    public void setDomain(String domain) {
        ObjectPrefs.getInstance().putString("domain", domain);
        this.domain = domain;
    }

    public String getImageDomain() {
        if (TextUtils.isEmpty(imageDomain)) {
            imageDomain = ObjectPrefs.getInstance().getString("imdomian", "http://image.example/images");
        }
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        ObjectPrefs.getInstance().putString("imdomian", imageDomain);
        this.imageDomain = imageDomain;
    }

    public String getPayDomain() {
        if (TextUtils.isEmpty(payDomain)) {
            payDomain = ObjectPrefs.getInstance().getString("paydomian", "http://pay.example");
        }
        return payDomain;
    }

    public void setPayDomain(String payDomain) {
        ObjectPrefs.getInstance().putString("paydomian", payDomain);
        this.payDomain = payDomain;
    }

    public void setDownloadDomain(String downloadDomain) {
        ObjectPrefs.getInstance().putString("downdomain", downloadDomain);
        this.downloadDomain = downloadDomain;
    }

    /**
     * Kept only in memory; unlike the other setters, it writes no preference.
     */
    public void setFallbackDomain(String fallbackDomain) {
        this.fallbackDomain = fallbackDomain;
    }
}
