/*
 * Reads one string value from the application's own manifest meta-data, returning null whenever
 * the context, key, package info, meta-data bundle or value is missing.
 */
package com.melvifen.discout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {
	
	/**
	 * get the correspond metadata in AndroidMainfest.xml
	 * @param context
	 * @param key metadata key
	 * @return metadata value
	 */
	public static String readMetaData(Context context, String key){
		if(context == null || key == null )
			return null;
		
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo ai = null;
		try
		{
			ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		
		if(ai != null){
			Bundle meta = ai.metaData;	
			// Bundle.getString yields null both for an absent key and for a value stored as a
			// non-String, such as a numeric meta-data entry.
			return meta!=null?meta.getString(key):null;
		}
		
		return null;
	}

}
