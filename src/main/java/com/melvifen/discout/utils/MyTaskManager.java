/*
 * Lazily created shared holder in which setTask stores one TaskMyBean, replacing whatever bean was
 * set before.
 */
package com.melvifen.discout.utils;

import com.melvifen.discout.model.TaskMyBean;

public class MyTaskManager {

	public static MyTaskManager instance;
	private TaskMyBean task;
	
	public static MyTaskManager getInstance()
	{
		if(instance == null)
		{
			instance = new MyTaskManager();
		}
		return instance;	
	}
	
	public void setTask(TaskMyBean bean)
	{
		task = bean;
			
	}
}
