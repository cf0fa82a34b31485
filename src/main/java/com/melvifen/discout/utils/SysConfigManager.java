/*
 * Holds server-supplied configuration in a lazily created singleton: fetchConfig requests the
 * config list and, on a "success" result, loadConfig copies known parameters into fields that the
 * getters return. Until a successful load the getters return null, or 0 for the countdown.
 */
package com.melvifen.discout.utils;

import com.network.http.model.ApiCall;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.SysConfigBean;
import com.melvifen.discout.model.res.OKResponse;

import java.util.List;

public class SysConfigManager {

	private static SysConfigManager instance;
	// 图片基础域名
	private String imageDomain;
	// 主域名
	private String mainDomain;
	// 支付相关域名
	private String payDomain;
	// 教程页地址
	private String courseUrl;
	// 第一栏菜单跳转url
	private String menu1Url;
	// 第一栏菜单标题
	private String menu1Text;
	// 新手页地址
	private String xinshouUrl;
	// 倒计时间
	private int coinCountdown;
	// 签到奖励积分
	private String signPoint;
	// 配置表
	private List<SysConfigBean> configList;

	public static SysConfigManager getInstance() {
		if (instance == null) {
			instance = new SysConfigManager();
		}
		return instance;
	}

	public void loadConfig(List<SysConfigBean> configBeans) {
		// Each entry is compared case-insensitively against every known name, and when a name
		// repeats the later entry wins.
		for (int i = 0; i < configBeans.size(); i++) {
			if (configBeans.get(i).getParamname().equalsIgnoreCase("imagedomain"))
				imageDomain = configBeans.get(i).getParamvalue();

			if (configBeans.get(i).getParamname().equalsIgnoreCase("maindomain"))
				mainDomain = configBeans.get(i).getParamvalue();

			if (configBeans.get(i).getParamname().equalsIgnoreCase("paydomain"))
				payDomain = configBeans.get(i).getParamvalue();

			if (configBeans.get(i).getParamname().equalsIgnoreCase("courseurl"))
				courseUrl = configBeans.get(i).getParamvalue();

			if (configBeans.get(i).getParamname().equalsIgnoreCase("menu1url"))
				menu1Url = configBeans.get(i).getParamvalue();

			if (configBeans.get(i).getParamname().equalsIgnoreCase("xinshouurl"))
				xinshouUrl = configBeans.get(i).getParamvalue();

			if (configBeans.get(i).getParamname().equalsIgnoreCase("menu1text"))
				menu1Text = configBeans.get(i).getParamvalue();

			if (configBeans.get(i).getParamname().equalsIgnoreCase("coin_countdown"))
				coinCountdown = Integer.parseInt(configBeans.get(i).getParamvalue());

			if (configBeans.get(i).getParamname().equalsIgnoreCase("sign_point"))
				signPoint = configBeans.get(i).getParamvalue();
		}
		// The whole list is kept, including entries whose names match no field.
		this.configList = configBeans;
	}

	public String getImageDomain() {
		return imageDomain;
	}

	public String getMainDomain() {
		return mainDomain;
	}

	public String getPayDomain() {
		return payDomain;
	}

	public String getMenu1Url() {
		return menu1Url;
	}

	public String getXinshouUrl() {
		return xinshouUrl;
	}
	
	public String getMenu1Text() {
		return menu1Text;
	}
	
	public int getCoinCountdown()
	{
		return coinCountdown;
	}

	public String getSignPoint() {
		return signPoint;
	}

	public void fetchConfig() {
		DiscountApi.getSystemConfig(new BaseCallback<OKResponse<List<SysConfigBean>>>() {

			@Override
			public void onSuccess(ApiCall<OKResponse<List<SysConfigBean>>> response) {

				// Any other result code leaves previously loaded values in place; no failure
				// handler is overridden here.
				if (response.body().resultCode.equalsIgnoreCase("success")) {
					// Goes through getInstance, which is this same object once the singleton
					// exists.
					getInstance().loadConfig(response.body().data);
				}
			}

		});
	}
}
