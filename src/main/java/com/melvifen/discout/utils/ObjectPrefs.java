/*
 * Stores primitives, strings and whole objects in one private SharedPreferences file named "yoyu",
 * with objects turned into Base64 text through Java serialization. Every getter starts from the
 * caller's default (or null for objects) and falls back to it if any exception occurs, and every
 * setter writes synchronously with commit and only logs failures. Reading an object reverses
 * putObject: the stored string is Base64-decoded and read back with ObjectInputStream, so a class
 * must stay deserializable in the same shape to be recovered.
 */
package com.melvifen.discout.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import com.melvifen.discout.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ObjectPrefs{
	
	/**
	 * The instance is created eagerly here, so the null check in getInstance and initInstance only
	 * matter if this field is ever cleared.
	 */
	private static ObjectPrefs instance = new ObjectPrefs();
	
	public static ObjectPrefs getInstance()
	{
		if(instance == null)
			initInstance();
		return instance;
	}
	
	/** 
     * 对象序列化为string 
     * @param object Object对象 
     * @return 返回序列化后的字符串 
     */  
    @SuppressWarnings("resource") 
    public static String serialize(Object object)  
    {  
        ObjectOutputStream objectOutputStream = null;  
        ByteArrayOutputStream byteArrayOutputStream = null;  
        try  
        {  
            byteArrayOutputStream = new ByteArrayOutputStream();  
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);  
            objectOutputStream.writeObject(object);  
            byte[] bytes = byteArrayOutputStream.toByteArray();  
            // Base64.DEFAULT inserts line breaks, and deserialize decodes with the same flag so
            // the text round-trips.
            return new String(Base64.encode(bytes, Base64.DEFAULT));  
        }  
        catch (IOException e)  
        {  
            e.printStackTrace();  
        }  
        finally  
        {  
            try  
            {  
                if (byteArrayOutputStream != null)  
                {  
                    byteArrayOutputStream.close();  
                }  
                if (objectOutputStream != null)  
                {  
                    objectOutputStream.close();  
                }  
            }  
            catch (IOException e)  
            {  
            	 e.printStackTrace();  
            }  
        }  
        // Reached only after an IOException, for example when the object or one of its fields is
        // not Serializable; putObject then stores this empty string, which getObject treats as
        // absent and answers with null.
        return "";  
    }  
  
    /** 
     * string 反序列化为序列化对象 
     * @param string 序列化对象的字符串 
     * @param <T> Object对象 
     * @return 返回反序列化后的实例对象 
     */  
    @SuppressWarnings("resource") 
    public static <T> T deserialize(String string)  
    {  
        T t = null;  
        ObjectInputStream objectInputStream = null;  
        ByteArrayInputStream byteArrayInputStream = null;  
        try  
        {  
            // Invalid Base64 makes decode throw IllegalArgumentException, which is not caught here
            // but by the catch-all in getObject.
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);  
            byteArrayInputStream = new ByteArrayInputStream(bytes);  
            objectInputStream = new ObjectInputStream(byteArrayInputStream);  
            // The cast is unchecked: a stored object of the wrong type fails only later, with
            // ClassCastException where the caller uses it as T.
            t = (T) objectInputStream.readObject();  
        }  
        catch (StreamCorruptedException e)  
        {  
            e.printStackTrace();  
        }  
        catch (IOException e)  
        {  
            e.printStackTrace();  
        }  
        catch (ClassNotFoundException e)  
        {  
            e.printStackTrace();  
        }  
        finally  
        {  
            try  
            {  
                if (byteArrayInputStream != null)  
                {  
                    byteArrayInputStream.close();  
                }  
                if (objectInputStream != null)  
                {  
                    objectInputStream.close();  
                }  
            }  
            catch (IOException e)  
            {  
            	 e.printStackTrace();  
            }  
        }  
        // Null after any caught failure, so callers cannot tell a stored null from a corrupt or
        // missing value.
        return t;  
    }  
	
	
    
    
    private static synchronized void initInstance() {
        // Checked again inside the lock so two threads entering together create only one instance.
        if (instance == null) {
        	instance = new ObjectPrefs();
        }
    }

    private SharedPreferences getPrefs() {
        // Fetched on every call rather than cached; the framework returns the same
        // SharedPreferences object for the same name.
        return AppContext.getInstance().getSharedPreferences("yoyu", Context.MODE_PRIVATE);
	}
    
    public int getInt(String key, int defaultValue) {
        int value = defaultValue;
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                value = prefs.getInt(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    
    public long getLong(String key, long defaultValue) {
        long value = defaultValue;
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                value = prefs.getLong(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public <T> T getObject(String key) {
    	T object = null;
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
            	String str = prefs.getString(key, null);
            	// Both a missing key (null) and the empty string from a failed serialize are
            	// skipped, leaving the result null.
            	if(!TextUtils.isEmpty(str))
            	{
            		object = deserialize(str);
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getString(String key, String defaultValue) {
    	String value = defaultValue;
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                value = prefs.getString(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void putObject(String key, Object value) {
    	
    	// Serialization happens before the preferences are touched, and its "" result on failure
    	// is still written, overwriting any earlier value under the key.
    	String str = serialize(value);
    	
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                Editor editor = prefs.edit();
                editor.putString(key,str);
                // commit writes to disk before returning, so this blocks the calling thread; its
                // success flag is not checked.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void putInt(String key, int value) {

        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                Editor editor = prefs.edit();
                editor.putInt(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void putLong(String key, long value) {

        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                Editor editor = prefs.edit();
                editor.putLong(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void putString(String key, String value) {

        try {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
