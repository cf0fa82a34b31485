/*
 * Looks up other installed packages by name, answering false or an empty path instead of throwing
 * when the name is empty or the package is not found.
 */
package com.melvifen.discout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class PackageUtils {

	
	public final static boolean isPackageInstalled(Context context , String packageName ) {
		boolean ret = false;
		try {
			if(TextUtils.isEmpty(packageName)) {
				return false;
			}
			
			// getPackageInfo throws NameNotFoundException for an unknown package, which the catch
			// turns into false.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if( packageInfo != null ) {
				ret = true;
			}
		}catch(Exception e) {
			
		}
		return ret;
	}
	
	public final static String getPackageApkPath(Context context , String packageName) {
		String ret = "";
		try {
			if(TextUtils.isEmpty(packageName)) {
				return ret;
			}
			
			if( !isPackageInstalled(context, packageName) ) {
				return ret;
			}
			
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			ApplicationInfo applicationInfo =  packageInfo.applicationInfo;
			// publicSourceDir is the path of the package's publicly readable APK.
			ret = applicationInfo.publicSourceDir;
			
		}catch(Exception e) {
			
		}
		return ret; 
	
	}
}
