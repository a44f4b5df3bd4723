/*
 * Collects device and app details into static fields shared across the whole process, and offers
 * helpers that read build data, network type and carrier and that hash strings. Each instance
 * keeps a Context and owns a DriverDataThread built from it. ZennoraAdView.init creates one
 * instance and starts that thread. getNetworkType also records the last type it found in the
 * static networkType field.
 */
package com.zennora.sdk.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;

import unnamed.DriverDataThread;

public class DriverDataModel {
	public static String sdkKey;
	public static int screenWidth;
	public static int screenHeight;
	public static String packageName;
	public static String appName;
	public static String sdkVersion = "1.0";
	public static String androidId;
	public static String ipAddress;
	public static String networkType = null;
	public static String macAddress;
	public static String operator;
	public static String userAgent;
	public static String deviceId;
	public static String testing = "false";
	public Context context;


	public DriverDataModel(Context context){
		this.context = context;
	}
	public static String getBuildId(){
		return android.os.Build.ID;
	}
	public static String getOsVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	/**
	 * Returns "" when the permission is missing, the service is absent or background data is off,
	 * and null only when no network is available; ZennoraAdView treats only null as no network.
	 */
	public static String getNetworkType(Context context)
	{
		if(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED){
			return "";
		}
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if((connectivityManager == null)||(!connectivityManager.getBackgroundDataSetting())){
			return "";
		}
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if ((activeNetInfo != null) && (activeNetInfo.isAvailable())){
			// Side effect: the static field keeps the last type found. Every other return path
			// leaves it unchanged.
			networkType = activeNetInfo.getTypeName();
			return activeNetInfo.getTypeName();
		}
		return null;
	}
	public static String getDeviceModel(){
		return android.os.Build.MODEL;
	}

	/**
	 * Prefixes are matched in order, and a null IMSI or any other prefix gives OTHER.
	 */
	public String getOperatorName(String imsi){
		 String retName = "OTHER";
		 if(imsi != null){
		        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")){  
		            //中国移动  
		            retName = "CMCC";  
		        }else if(imsi.startsWith("46001")){  
		            //中国联通  
		            retName ="UNICOM";  
		        }else if(imsi.startsWith("46003")){  
		            //中国电信  
		            retName = "TELECOM";  
		        }  
		 }
        return retName;  
	}
	/**
	 * Returns the 32-character lowercase hex MD5 of the text's bytes in the platform default
	 * charset, or null if hashing throws.
	 */
	public static String md5(String content){
		char[] strDigit = {'0', '1', '2', '3', '4', '5',  '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		String hexDigest = null;
		try{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(content.getBytes());
			byte[] bufferBytes = digest.digest();
			int length = bufferBytes.length;
			char[] buffer = new char[length * 2];
			int j = 0;
			int index = 0;
			while (index < length){
				byte b = bufferBytes[index];
				// Shifting before masking cancels sign extension. Byte 0xAB is -85 and widens to
				// 0xFFFFFFAB; that shifts to 0x0FFFFFFA and masks to 10, giving a. The low nibble
				// then gives b.
				buffer[j++] = strDigit[(0xF & b >>> 4)];
				buffer[j++] = strDigit[(b & 0xF)];
				index++;
			}
			hexDigest = new String(buffer);
		}catch (Exception e){
		}
		return hexDigest;
	}
	/**
	 * Field initializers run before the constructor body, so this thread is built before context
	 * is assigned; creating it does not start it.
	 */
	public Thread dataThread = new DriverDataThread(this);
}
