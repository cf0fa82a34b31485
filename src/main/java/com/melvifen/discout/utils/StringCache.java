/*
 * Lazily created in-memory map from string keys to string values, lost when the process ends.
 */
package com.melvifen.discout.utils;

import java.util.HashMap;

public class StringCache {

	private static StringCache instance;
	
	public static StringCache getInstance()
	{
		if(instance == null)
		{
			instance = new StringCache();
		}
		return instance;
	}
	
	private HashMap<String,String> map = new HashMap<>();
	
	public String get(String key)
	{
		return map.get(key);
	}
	
	/**
	 * The value comes first and the key second.
	 */
	public void put(String value,String key)
	{
		map.put(key, value);
	}
	
}
