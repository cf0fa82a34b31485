/*
 * Resolves image paths against domains captured from DomainConfig when this class is first loaded;
 * later domain changes do not reach these constants.
 */
package com.melvifen.discout.utils;

public class UrlConfig {
	
	public final static String imageDomain = DomainConfig.getInstance().getImageDomain();
	public final static String payDomain = DomainConfig.getInstance().getPayDomain();
	
	public static String resolveUrl(String url)
	{
		// Both http and https urls pass through unchanged.
		if(url!=null && url.startsWith("http")){
			return url;
		}else{
			return imageDomain + url;
		}
	}
	
	
	public static final String accountUrl = payDomain+"/userpayview/myaccount.api?accessToken=";

}
