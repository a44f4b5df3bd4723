/*
 * Callbacks that a ZennoraAdView's host receives when the first ad or a later ad arrives or fails,
 * each passed that view.
 */
package com.zennora.sdk.helper;

import com.zennora.sdk.view.ZennoraAdView;

public interface AdListener {
	
	/**
	 * 当成功接收到第一条广告是触发此方法
	 */
	void onSuccessFirstReceiveAd(ZennoraAdView adView);
	
	/**
	 * 当请求接收第一条广告失败是触发此方法
	 */
	void onFailedFirstReceiveAd(ZennoraAdView adView);
	
	/**
	 * 当成功接收到广告是触发此方法
	 */
	void onSuccessReceiveAd(ZennoraAdView adView);
	
	/**
	 * 当请求接收后续广告失败是触发此方法
	 */
	void onFailedReceiveAd(ZennoraAdView adView);
	
	
}
