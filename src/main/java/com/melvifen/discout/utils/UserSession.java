/*
 * Keeps the signed-in user, access token and phone in memory and writes each through to
 * ObjectPrefs when set, so getUser and getAccessToken can reload them lazily after a restart.
 */
package com.melvifen.discout.utils;

import android.text.TextUtils;

import com.melvifen.discout.model.user.User;

public class UserSession {

	private static UserSession instance;
	private User user;
	private String accessToken;
	private String phone;

	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public void setUser(User user) {
		ObjectPrefs.getInstance().putObject("user_info", user);
		this.user = user;
	}
	
	public void setAccessToken(String token){
		ObjectPrefs.getInstance().putString("access_Token", token);
		accessToken = token;
	}

	public User getUser() {
		if (user == null) {
			user = ObjectPrefs.getInstance().getObject("user_info");

		}

		return user;
	}

	public void setPhone(String phone) {
		ObjectPrefs.getInstance().putString("phone", phone);
		FileStorage.writeStoredText(phone, "phone.data");
		this.phone = phone;
	}

	public String getAccessToken() {
		if (TextUtils.isEmpty(accessToken)) {
			// The "" default means a never-saved token reads as empty, which the login checks in
			// Navigator rely on.
			accessToken = ObjectPrefs.getInstance().getString("access_Token", "");
		}
		
		return accessToken;
	}

}
