/*
 * Holds one ad parsed from the server's JSON text and supplies the small logo bitmap drawn on ads.
 * parse fills an instance field by field, and ZennoraAdLayout then reads adType and showType to
 * choose a layout and adText for the label. The two logo bitmaps are static caches shared by every
 * instance: one for test mode and one for live mode, each filled on first use.
 */
package com.zennora.sdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdModel {
	private String adId;
	private String adText;
	private String adURL;
	private String clickURL;
	private int adType;
	private int showType;
	private String adLogo;
	private Context context;
	private static Bitmap testLogoBitmap = null;
	private static Bitmap logoBitmap = null;
	private boolean loaded = false;
	public AdModel(Context context){
		this.context = context;
	}
	/**
	 * Returns null for null input, for malformed JSON, or when any of the seven keys is absent,
	 * because getString throws JSONException for a missing key. A value that is empty or the
	 * literal text null is skipped and its field keeps the default: null for strings, 0 for adType
	 * and showType.
	 */
	public static AdModel parse(Context context,String adJsonString){
		AdModel adModel = null;
		if(adJsonString != null ){
			try{
				adModel = new AdModel(context);
				JSONObject jsonObject = new JSONObject(adJsonString);
				String tmp = jsonObject.getString("adID");
				if(tmp != null && !"".equals(tmp) && !tmp.equals("null")){
					adModel.setAdId(tmp);
				}
				tmp = jsonObject.getString("adText");
				if(tmp != null && !"".equals(tmp) && !tmp.equals("null")){
					adModel.setAdText(tmp);
				}
				tmp = jsonObject.getString("adURL");
				if(tmp != null && !"".equals(tmp) && !tmp.equals("null")){
					adModel.setAdURL(tmp);
				}
				tmp = jsonObject.getString("clickURL");
				if(tmp != null && !"".equals(tmp) && !tmp.equals("null")){
					adModel.setClickURL(tmp);
				}
				tmp = jsonObject.getString("adType");
				if(tmp != null && !"".equals(tmp) && !tmp.equals("null")){
					// getString turns a JSON number into text too, so both 1 and "1" give adType
					// 1, which ZennoraAdLayout treats as an image ad.
					adModel.setAdType(Integer.parseInt(tmp));
				}
				tmp = jsonObject.getString("showType");
				if(tmp != null && !"".equals(tmp) && !tmp.equals("null")){
					adModel.setShowType(Integer.parseInt(tmp));
				}
				tmp = jsonObject.getString("adLogo");
				if(tmp != null && !"".equals(tmp) && !tmp.equals("null")){
					adModel.setAdLogo(tmp);
				}
			}catch(JSONException e){
				adModel = null;
				Log.e("ZENNORA_SDK",e.getMessage());
			}
	  }
		
		return adModel;
	}
	public String getAdId() {
		return adId;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public String getAdText() {
		return adText;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public void setAdText(String adText) {
		this.adText = adText;
	}
	public String getAdURL() {
		return adURL;
	}
	public void setAdURL(String adURL) {
		this.adURL = adURL;
	}
	public String getClickURL() {
		return clickURL;
	}
	public void setClickURL(String clickURL) {
		this.clickURL = clickURL;
	}
	public int getAdType() {
		return adType;
	}
	public void setAdLogo(String adLogo) {
		this.adLogo = adLogo;
	}
	public int getShowType() {
		return showType;
	}
	public String getAdLogo() {
		return adLogo;
	}
	/**
	 * Returns the cached bitmap for the requested mode, or decodes the bundled PNG from the class
	 * path and caches it. If decoding yields null the cache stays empty and the next call tries
	 * again. Any exception is logged and null is returned.
	 */
	public static Bitmap getLogo(boolean isTesting){
		Bitmap logo = null;
		if(testLogoBitmap != null && isTesting){
			logo = testLogoBitmap;
		}else if(logoBitmap != null && !isTesting){
			logo = logoBitmap;
		}else{
			try{
				if(isTesting){
					try(InputStream stream = AdModel.class.getClassLoader().getResourceAsStream("com/zennora/sdk/model/testlogo.png")){
						logo = BitmapFactory.decodeStream(stream);
					}
					testLogoBitmap = logo;
				}else{
					try(InputStream stream = AdModel.class.getClassLoader().getResourceAsStream("com/zennora/sdk/model/logo.png")){
						logo = BitmapFactory.decodeStream(stream);
					}
					logoBitmap = logo;
				}
			}catch(Exception e){
				Log.e("ZENNORA_SDK","getLogo throws exception");
			}
		}
		return logo;
	}
}
