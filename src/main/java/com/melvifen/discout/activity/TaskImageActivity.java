/*
 * Shows one task's details, fetched by the "taskid" intent extra, and lets the user apply for,
 * submit, resubmit or abandon it. loadTask requests the detail and, on success, stores it in task
 * and calls showTask to fill the views. The status string drives the button label, the cancel
 * button and the countdown. Applying and abandoning call the server, run the static refresh
 * callbacks of TaskFragment and MyTaskActivity, then call loadTask again, so showTask runs many
 * times and resets its own view state first. The video thumbnail is built on a background thread,
 * and onPause releases all videos.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.facebook.drawee.view.SimpleDraweeView;
import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.TaskStepsAdapter;
import com.melvifen.discout.callback.EventCallback;
import com.melvifen.discout.callback.ResultCallback;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.callback2.ProgressDialogCallback;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.task.TaskBean;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.SessionManager;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.UrlConfig;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.discout.view.MyVideo;
import com.melvifen.discout.view.SnapUpCountDownTimerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TaskImageActivity extends SwipeBackActivity {

	@BindView(R.id.rl_back)
	RelativeLayout rl_back;

	@BindView(R.id.rl_get_task)
	RelativeLayout rl_get_task;


	@BindView(R.id.textHeadTitle)
	TextView top_title;

	@BindView(R.id.game_name)
	TextView game_name;

	@BindView(R.id.tv_count)
	TextView tv_count;

	@BindView(R.id.ll_intro)
	LinearLayout ll_intro;

	@BindView(R.id.ll_intro_s)
	LinearLayout ll_intro_s;

	@BindView(R.id.tv_intro)
	WebView tv_intro;

	@BindView(R.id.tv_intro_s)
	WebView tv_intro_s;

	@BindView(R.id.tv_cancel)
	TextView tv_cancel;

	@BindView(R.id.tv_intro_tips)
	TextView tv_intro_tips;

	@BindView(R.id.tv_get_task)
	TextView tv_get_task;

	@BindView(R.id.tv_intro_size)
	TextView tv_intro_size;

	@BindView(R.id.tv_desc)
	TextView tv_desc;


	@BindView(R.id.time_git)
	SnapUpCountDownTimerView time_git;

	private Activity activity;

	@BindView(R.id.game_icon)
	SimpleDraweeView game_icon;

	/**
	 * Null until the first detail response arrives; it is replaced on each reload and changed
	 * locally when the countdown finds the task expired (status set to "9").
	 */
	private TaskBean task;

	@BindView(R.id.recycler_steps)
	RecyclerView recycler_steps;

	private TaskStepsAdapter stepAdapter;
	@BindView(R.id.jz_video)
	MyVideo jz_video;

	/**
	 * Same value as the only request code that onActivityResult handles.
	 */
	public final int requestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_image);
		ButterKnife.bind(this);
		activity=this;
		loadTask();
		setListeners();
		DiscountApi.saveAccessLog("20");
	}


	/**
	 * 将网页加载数据设置为自适应屏幕宽度
	 */
	private String wrapHtml(String bodyHTML) {
		// The viewport meta and the img style keep wide images within the screen width; the body
		// is inserted unchanged between the tags.
		bodyHTML="<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>"+bodyHTML+"</body></html>";
		return bodyHTML;
	}

	@Override
	public void onBackPressed() {
		//判断是否为全屏，触发全屏事件后，点返回键退出全部屏功能
		if (!Jzvd.backPress()) {
			//super.onBackPressed()会自动调用finish()方法,关闭
			//当前Activity.若有special需求,请重写该方法.
			super.onBackPressed();
		}
	}

	private void loadTask(){
		// The request is asynchronous, so setListeners runs before any result arrives. On error
		// the screen shows a toast and closes itself.
		DiscountApi.getTaskDetail(this, getIntent().getStringExtra("taskid"), new BaseCallback<OKResponse<TaskBean>>() {
			@Override
			public void onError(ApiCall<OKResponse<TaskBean>> call) {
				ToastUtils.show("请求失败");
				finish();
			}

			@Override
			public void onSuccess(ApiCall<OKResponse<TaskBean>> call) {
				task=call.body().data;
				showTask();
			}
		});
	}

	private void showTask(){
		top_title.setText("任务详情");
		game_name.setText(task.getTaskname());
		game_icon.setImageURI(UrlConfig.resolveUrl(task.getIcon()));
		// For example, an authcoin of 5 shows as "+5  ".
		tv_count.setText("+"+task.getAuthcoin()+"  ");
		// An empty score or "0" hides the line; the text is set either way, so a score of "10"
		// gives "+10积分".
		if(TextUtils.isEmpty(task.getScore()) || task.getScore().equalsIgnoreCase("0")) tv_desc.setVisibility(View.GONE);
		tv_desc.setText("+"+task.getScore()+"积分");

		// Nested scrolling is off so the step list scrolls together with the outer page instead of
		// on its own.
		recycler_steps.setNestedScrollingEnabled(false);
		recycler_steps.setLayoutManager(new LinearLayoutManager(activity));
		stepAdapter=new TaskStepsAdapter(task);
		recycler_steps.setAdapter(stepAdapter);
		stepAdapter.appendSteps(task.getWorkflows());

		// Reset first so a reload after cancelling does not leave the cancel button or timer
		// showing, an old countdown expiring the task or an expired one's button untappable.
		tv_cancel.setVisibility(View.GONE);
		time_git.setVisibility(View.GONE);
		time_git.setTimeListener(null);
		rl_get_task.setClickable(true);
		// An empty status means the task has not been applied for. "0" is in progress, with
		// submit, cancel and a countdown. "1", "2" and "9" get a dimmed label, and "3" offers
		// resubmission.
		if(!TextUtils.isEmpty(task.getTaskstatus())){
			if(task.getTaskstatus().equalsIgnoreCase("0")) {
				tv_get_task.setText("提交任务");
				tv_cancel.setVisibility(View.VISIBLE);
				//设置倒计时，若倒计时结束 任务过期
				startCountdown();
			} else if(task.getTaskstatus().equalsIgnoreCase("1")){
				tv_get_task.setText("任务已完成");
				tv_get_task.setAlpha(0.5f);
			}else if(task.getTaskstatus().equalsIgnoreCase("2")){
				tv_get_task.setText("任务待审核");
				tv_get_task.setAlpha(0.5f);
			}else if(task.getTaskstatus().equalsIgnoreCase("9")){
				tv_get_task.setText("任务已过期");
				tv_get_task.setAlpha(0.5f);
			} else if(task.getTaskstatus().equalsIgnoreCase("3")){
				tv_get_task.setText("重新提交");
			}
		}else {
			tv_get_task.setText("申请任务");
		}

		if(!TextUtils.isEmpty(task.getVodurl())){
			jz_video.setVisibility(View.VISIBLE);
			tv_intro_size.setVisibility(View.VISIBLE);
			// The video is set up with an empty title, and the view count is shown beside it.
			jz_video.setUp(task.getVodurl(),"",Jzvd.NORMAL_ORIENTATION);
			tv_intro_size.setText("浏览次数  "+task.getVodcount());
			// The first frame is fetched from the video URL off the main thread (it downloads), then
			// shown; a null result leaves an empty thumbnail.
			String vodurl=task.getVodurl();
			new Thread(() -> {
				Bitmap bitmap=createVideoThumbnail(vodurl);
				runOnUiThread(() -> jz_video.thumbImageView.setImageBitmap(bitmap));
			}).start();
		}
		if(!TextUtils.isEmpty(task.getDetail())) {
			tv_intro.setVisibility(View.VISIBLE);
			// With a null base URL, relative links in the HTML have nothing to resolve against.
			tv_intro.loadDataWithBaseURL(null, wrapHtml(task.getDetail()), "text/html", "utf-8", null);
			WebSettings webSettings = tv_intro.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setJavaScriptEnabled(true);
			tv_intro.setBackgroundColor(0);
		}
		if(!TextUtils.isEmpty(task.getAuditinfo())){
			ll_intro_s.setVisibility(View.VISIBLE);
			tv_intro_s.loadDataWithBaseURL(null, wrapHtml(task.getAuditinfo()), "text/html", "utf-8", null);

			WebSettings webSettings = tv_intro_s.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setJavaScriptEnabled(true);
			tv_intro_s.setBackgroundColor(0);
		}
		// The intro section is hidden only when both the video and the detail are empty; the audit
		// section was already handled on its own.
		if(TextUtils.isEmpty(task.getVodurl()) && TextUtils.isEmpty(task.getDetail())){
			ll_intro.setVisibility(View.GONE);
		}
		// Each click on the video sends a view record through recordView.
		jz_video.setVideoClickListener(new EventCallback(){
			@Override
			public void execute() {
				recordView();
			}
		});

	}

	private void setListeners(){
		rl_back.setOnClickListener(view -> {
			finish();
		});
		rl_get_task.setOnClickListener(view -> {
			// Without an access token, the handler registers a listener that reloads the task once
			// login succeeds, then opens the login flow.
			if(TextUtils.isEmpty(UserSession.getInstance().getAccessToken())){
				SessionManager.getInstance().setLoginListener(new ResultCallback() {
					@Override
					public void execute() {
						loadTask();
					}
				});
				Navigator.requireLogin(activity);
			}else {
					// Taps made before the first detail has loaded do nothing.
					if(task!=null){
						if(!TextUtils.isEmpty(task.getTaskstatus())){
							if(task.getTaskstatus().equalsIgnoreCase("0")) {
								//前往提交任务
								Navigator.openTaskImageComplete(activity,""+task.getTaskid(),0);
							} else if(task.getTaskstatus().equalsIgnoreCase("1")){
								ToastUtils.show("任务已完成");
							}else if(task.getTaskstatus().equalsIgnoreCase("2")){
								ToastUtils.show("任务待审核");
							}else if(task.getTaskstatus().equalsIgnoreCase("9")){
								ToastUtils.show("任务已过期");
							}else if(task.getTaskstatus().equalsIgnoreCase("3")){
								tv_get_task.setText("重新提交");
								Navigator.openTaskImageComplete(activity,""+task.getTaskid(),1);
							}
						}else {
							tv_get_task.setText("申请任务");
							applyForTask();
						}

					}

			}
		});
		tv_cancel.setOnClickListener(view -> {
			//取消
			DiscountApi.abandonTask(activity, task.getReceiveid()+"", new ProgressDialogCallback<OKResponse>(activity) {
				@Override
				public void onError(ApiCall<OKResponse> call) {
					ToastUtils.show("请求失败");
					finish();
				}

				@Override
				public void onSuccess(ApiCall<OKResponse> call) {
					if(call.body().resultCode.equalsIgnoreCase("success")){
						ToastUtils.show(call.body().resultMsg);
						if (TaskFragment.refreshCallback != null) {
							TaskFragment.refreshCallback.execute();
						}
						if(MyTaskActivity.taskRefresher!=null) {
							MyTaskActivity.taskRefresher.execute();
						}
						loadTask();
					}else {
						ToastUtils.show(call.body().resultMsg);
					}

				}
			});
		});
	}


	/**
	 * 申请任务
	 */
	private void applyForTask(){
		// After a successful application, the reload picks up whatever status the server now
		// reports, usually leading into the "0" branch of showTask.
		DiscountApi.receiveTask(this, task.getTaskid()+"", new ProgressDialogCallback<OKResponse>(activity) {
			@Override
			public void onError(ApiCall<OKResponse> call) {
				ToastUtils.show("请求失败");
				finish();
			}

			@Override
			public void onSuccess(ApiCall<OKResponse> call) {
				if(call.body().resultCode.equalsIgnoreCase("success")){
					ToastUtils.show(call.body().resultMsg);
					if (TaskFragment.refreshCallback != null) {
						TaskFragment.refreshCallback.execute();
					}
					if(MyTaskActivity.taskRefresher!=null) {
						MyTaskActivity.taskRefresher.execute();
					}
					loadTask();
				}else {
					ToastUtils.show(call.body().resultMsg);
				}
			}
		});
	}

	/**
	 * 记录浏览次数
	 */
	private void recordView(){
		// Fire-and-forget: both outcomes are ignored, and the activity does not refresh the shown
		// count.
		DiscountApi.playTask(this, task.getTaskid()+"", new BaseCallback<OKResponse>() {
			@Override
			public void onError(ApiCall<OKResponse> call) {
			}

			@Override
			public void onSuccess(ApiCall<OKResponse> call) {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops and releases every player so playback does not continue while the screen is
		// paused.
		Jzvd.releaseAllVideos();
	}



	/**
	 * 开始倒计时
	 */
	public void startCountdown() {
		Date now=null;
		Date received=null;
		// Both server times are parsed with the same pattern. If either fails, its date stays null
		// and the whole countdown is skipped, leaving the submit label in place.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			now = sdf.parse(task.getCurrentTime());
			received = sdf.parse(task.getReceiveTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(now!=null && received!=null){
			//当前时间点
			long nowMs= now.getTime();
			//领取任务时间点
			long receivedMs= received.getTime();
			long elapsedMs=nowMs-receivedMs;
			//转换为秒
			long elapsedSeconds=elapsedMs/1000;
			//任务允许的倒计时时长
			long limit=task.getLimittime()*60;
			// Worked example: a limittime of 30 gives 1800 s; a receive time of 10:00:00 and a
			// current time of 10:20:00 give 1200 s elapsed, so 600 s remain.
			long remainingSeconds=limit-elapsedSeconds;
			if(remainingSeconds>0){
				// A false return from setCountdownSeconds is treated the same as no time left.
				if(time_git.setCountdownSeconds(remainingSeconds)) {
					time_git.setVisibility(View.VISIBLE);
					time_git.start();
					time_git.setTimeListener(() -> {
						tv_get_task.setText("任务已过期");
						task.setTaskstatus("9");
						// After expiry the button stops taking taps until a reload; the other
						// expiry paths leave it clickable, and status "9" only shows a toast.
						rl_get_task.setClickable(false);
					});
				}else {
					tv_get_task.setText("任务已过期");
					task.setTaskstatus("9");
				}
			}else {
				tv_get_task.setText("任务已过期");
				task.setTaskstatus("9");
			}
		}
	}

	/**
	 * 获取视频的第一张图片
	 */
	public static Bitmap createVideoThumbnail(String videoPath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// An empty header map lets the retriever read the video from a network URL, which can
			// block, so callers run this off the main thread.
			retriever.setDataSource(videoPath, new HashMap<String, String>());
			// Returns null if no frame can be extracted; the caller then shows an empty thumbnail.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // release() throws since API 29
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request 100 with RESULT_OK closes this screen too; any other request code
		// or result is ignored.
		switch (requestCode) {
			case 100:
				if(resultCode==RESULT_OK){
					finish();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task list refreshes each time this screen is destroyed, whether or not anything
		// changed.
		if (TaskFragment.refreshCallback != null) {
			TaskFragment.refreshCallback.execute();
		}
	}
}
