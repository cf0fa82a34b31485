/*
 * Runs a countdown on a java.util.Timer thread and reports start, ticks and finish to a listener.
 * onStart is always posted to the main looper, while deferTicks and deferFinish choose whether
 * ticks and finish are posted there too (codes 2 and 1) or called directly on the timer thread.
 */
package com.melvifen.discout.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public final class SecondsCountDownTimer {  
	private long millisLeft;  
	private long interval;  
	private Timer timer = new Timer();  
	private Handler handler;  
	private CountDownListener listener;  
	public boolean deferTicks;
	public boolean deferFinish;
	public SecondsCountDownTimer(Context context) {  
		handler = createHandler();
	}  
	private Handler createHandler() {  
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					listener.onStart();
					break;
				case 1:
					listener.onFinish();
					break;
				case 2:
					listener.onTick();
					break;
					
				}
				
			}
		};  
	}  
	public void cancel() {  
		timer.cancel();  
	}  
	public void start(long millisFuture, long interval, CountDownListener listener) {  
		this.millisLeft = millisFuture;  
		this.interval = interval;  
		this.listener = listener;  
		// The period is interval seconds and the first run has no delay; a Timer stopped by cancel
		// or by finishing cannot be scheduled again, so each instance runs one countdown.
		timer.scheduleAtFixedRate(new TickTask(), 0, interval * 1000);  
		if (this.listener != null) {  
			handler.sendEmptyMessage(0);  
		}  
	}  
	public interface CountDownListener {  
		/**  
		 * Callback fired on regular interval.  
		 */  
		public void onTick();  
		/**  
		 * Callback fired when the time is up.  
		 */  
		public void onFinish();  
		/**  
		 * Callback fired when count down start();  
		 */  
		public void onStart();   
	}  
	private class TickTask extends TimerTask {  
		@Override
		public void run() {  
			if (millisLeft > 0) {
				if(deferTicks)
				{
					handler.sendEmptyMessage(2); 
				}
				else
				{
					listener.onTick();
				}  
			} else {  
				timer.cancel();
				if(deferFinish)
				{
					handler.sendEmptyMessage(1);
				}
				else
				{
					listener.onFinish();
				}  
			}  
			// millisLeft drops by interval after each run, so start(3, 1, l) ticks at 0, 1 and 2
			// seconds and finishes at 3.
			millisLeft -= interval;  
		}  
	}  
	  
}
