/*
 * Keeps the application context in a static field so other classes can reach it, reads the app key
 * from resources, and sets up the video SDK, the image loader and the map SDK at process start;
 * getContext returns null until onCreate has run.
 */
package net.solsaro.android.talos.activity;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.openapi.EZOpenSDK;

import net.solsaro.android.talos.R;

public class TalosApplication extends Application {
	private static Context context;
	public static String AppKey;

	@Override
	public void onCreate() {
		super.onCreate();
		TalosApplication.context = getApplicationContext();
		AppKey = TalosApplication.getContext().getResources().getString(R.string.appKey);
		initSDK();
		// 创建默认的ImageLoader配置参数
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(configuration);
		SDKInitializer.initialize(getApplicationContext());
	}

	public static Context getContext() {
		return TalosApplication.context;
	}

	public static EZOpenSDK getOpenSDK() {
		return EZOpenSDK.getInstance();
	}

	private void initSDK() {
		// Turns the video SDK's logging off and its P2P mode on before any other code uses
		// getOpenSDK.
		EZOpenSDK.showSDKLog(false); // 是否打开萤石sdk日志
		EZOpenSDK.enableP2P(true); // 是否启用p2p模式
	}
}
