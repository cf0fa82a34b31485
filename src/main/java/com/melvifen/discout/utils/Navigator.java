/*
 * Static helpers that build explicit Intents to open the app's screens, attaching the extras each
 * target reads under fixed keys such as "taskid", "type" and "code". Several helpers first check
 * the stored access token: an empty token shows a login prompt toast and opens the login screen
 * instead of the target. Helpers that use startActivityForResult report back to the caller's
 * onActivityResult with request code 100, 801 or 802, so the caller must match those numbers.
 */
package com.melvifen.discout.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvifen.discout.MainActivity;
import com.melvifen.discout.activity.AboutAsNewActivity;
import com.melvifen.discout.activity.CashOutAcitvity;
import com.melvifen.discout.activity.CombineDetailActivity;
import com.melvifen.discout.activity.EarnAppActivity;
import com.melvifen.discout.activity.FeedBackActivity;
import com.melvifen.discout.activity.LoginBindActivity;
import com.melvifen.discout.activity.LoginMainActivity;
import com.melvifen.discout.activity.LoginPhoneActivity;
import com.melvifen.discout.activity.MyTaskActivity;
import com.melvifen.discout.activity.PointRecountAcitvity;
import com.melvifen.discout.activity.RecountAcitvity;
import com.melvifen.discout.activity.ShareAppActivity;
import com.melvifen.discout.activity.TaskDownLoadActivity;
import com.melvifen.discout.activity.TaskImageActivity;
import com.melvifen.discout.activity.TaskImageCompleteActivity;
import com.melvifen.discout.activity.UserDetailInfoActivity;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.model.task.TaskBean;

public class Navigator {
	
	/***
	 * 打开main主页面
	 */
	public static void openMain(Activity context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}
	
	
	/***
	 * 打开记录界面，未登录时先去登录
	 */
	public static void openRecount(Activity activity,int tabIndex) {
		// UserSession returns an empty string, not null, when no token was ever saved, and isEmpty
		// covers both, so a logged-out user lands on the login screen and the record screen is not
		// opened.
		if(TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
			requireLogin(activity);
		} else {
			Intent intent = new Intent(activity, RecountAcitvity.class);
			// tabIndex travels as an int extra under "type", the same key openTaskImageComplete
			// uses for its status.
			intent.putExtra("type", tabIndex);
			activity.startActivity(intent);
		}

	}
	/***
	 * 打开earnapp
	 */
	public static void openEarnApp(Activity activity,Game game) {
		Intent intent = new Intent(activity, EarnAppActivity.class);
		// The Game object goes in through the Serializable or Parcelable overload of putExtra, so
		// the target reads it back under "game".
		intent.putExtra("game", game);
		activity.startActivity(intent);
	}
	
	/***
	 * 打开taskimage
	 */
	public static void openTaskImage(Activity activity,TaskBean taskBean) {
		Intent intent = new Intent(activity, TaskImageActivity.class);
		// Appending "" turns the task id into a String, matching the String extra the other
		// TaskImageActivity openers send under "taskid".
		intent.putExtra("taskid", taskBean.getTaskid()+"");
		activity.startActivity(intent);
	}
	
	/***
	 * 打开LoginPhoneActivity
	 */
	public static void openLoginPhone(Activity activity,String code) {
		Intent intent = new Intent(activity, LoginPhoneActivity.class);
		intent.putExtra("code", code);
		// Request code 100 is shared by openLoginPhone, openTaskImageComplete and openLoginBind,
		// so a caller that launches more than one of them cannot tell the results apart by code
		// alone.
		activity.startActivityForResult(intent, 100);
	}
	
	/***
	 * 打开TaskImageCompleteActivity
	 */
	public static void openTaskImageComplete(Activity activity,String taskId, int status) {
		Intent intent = new Intent(activity, TaskImageCompleteActivity.class);
		intent.putExtra("taskid", taskId);
		intent.putExtra("type", status);
		activity.startActivityForResult(intent, 100);
	}
	
	
	/***
	 * 打开LoginBindActivity
	 */
	public static void openLoginBind(Activity activity,String code,String phone,String registerToken) {
		Intent intent = new Intent(activity, LoginBindActivity.class);
		intent.putExtra("code", code);
		// The register token is stored under the shorter key "register", not "registerToken".
		intent.putExtra("register", registerToken);
		intent.putExtra("phone", phone);
		activity.startActivityForResult(intent, 100);
	}
	
	/**
	 * 打开登录界面
	 */
	public static void openLoginMain(Context context) {
		Intent intent = new Intent(context, LoginMainActivity.class);
		// Unlike requireLogin, this shows no toast and checks no token, so it opens the login
		// screen even for a signed-in user.
		context.startActivity(intent);
	}
	
	/***
	 * 打开taskimage
	 */
	public static void openTaskImageFromContext(Context context,String taskId) {
		Intent intent = new Intent(context, TaskImageActivity.class);
		intent.putExtra("taskid", taskId);
		context.startActivity(intent);
	}
	
	/***
	 * 打开登录界面并等待结果
	 */
	public static void openLoginMainForResult(Activity activity) {
		Intent intent = new Intent(activity, LoginMainActivity.class);
		// 802 is the request code callers check in onActivityResult to know the login screen
		// returned.
		activity.startActivityForResult(intent,802);
	}

	/***
	 * 打开合币详情界面
	 */
	public static void openCombineDetail(Activity activity, String combineId) {
		Intent intent = new Intent(activity, CombineDetailActivity.class);
		intent.putExtra("combineId", combineId);
		activity.startActivity(intent);
	}

	/**
	 * Shared fallback for the token-gated helpers: shows the login prompt toast, then opens the
	 * login screen without waiting for a result.
	 */
	public static void requireLogin(Activity activity) {
		ToastUtils.show("请先登录");
		Intent intent = new Intent(activity, LoginMainActivity.class);
		activity.startActivity(intent);
	}

	public static void openTaskDownLoad(Activity activity, String taskId) {
		Intent intent = new Intent(activity, TaskDownLoadActivity.class);
		intent.putExtra("taskid", taskId);
		activity.startActivity(intent);
	}
	
	public static void openShareApp(Activity activity) {
		Intent intent = new Intent(activity, ShareAppActivity.class);
		activity.startActivity(intent);
	}
	
	/***
	 * 打开taskimage并等待结果
	 */
	public static void openTaskImageForResult(Activity activity,String taskId) {
		Intent intent = new Intent(activity, TaskImageActivity.class);
		intent.putExtra("taskid", taskId);
		// 801 identifies a result from the task image screen, distinct from 802 for login and 100
		// for the other result-returning screens.
		activity.startActivityForResult(intent,801);
	}
	
	
	public static void openFeedBack(Activity activity) {
		Intent intent = new Intent(activity, FeedBackActivity.class);
		activity.startActivity(intent);
	}
	
	/***
	 * 打开用户详细资料页面
	 */
	public static void openUserDetailInfo(Activity activity) {
		if(TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
			requireLogin(activity);
		} else {
			Intent intent = new Intent(activity, UserDetailInfoActivity.class);
			activity.startActivity(intent);
		}
		
	}
	
	
	/***
	 * 打开关于我们界面
	 */
	public static void openAboutUs(Activity activity) {
		Intent intent = new Intent(activity, AboutAsNewActivity.class);
		activity.startActivity(intent);
	}
	
	
	/***
	 * 打开我的任务界面
	 */
	public static void openMyTask(Activity activity) {
		if(TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
			requireLogin(activity);
		} else {
			Intent intent = new Intent(activity, MyTaskActivity.class);
			activity.startActivity(intent);
		}
		
	}
	
	
	/***
	 * 打开提现界面
	 */
	public static void openCashOut(Activity activity) {
		if(TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
			requireLogin(activity);
		} else {
			Intent intent = new Intent(activity, CashOutAcitvity.class);
			activity.startActivity(intent);
		}
		
	}
	
	
	/**
	 * 打开PointRecountAcitvity
	 */
	public static void openPointRecount(Activity activity) {
		Intent intent = new Intent(activity, PointRecountAcitvity.class);
		activity.startActivity(intent);
	}
}
