/*
 * Application subclass that runs once per process to set up shared services and expose them
 * through static getters. attachBaseContext installs MultiDex before onCreate runs. onCreate
 * stores the instance and builds the thread pool, main-thread handler and activity list. It then
 * initialises image loading, crash handling, the video engine, location, the vibrator, the map
 * SDK, WeChat registration and screen adaptation. The static getters return null until onCreate
 * has run.
 */
package com.albeza.teacher.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yatoooon.screenadaptation.ScreenAdapterTools;
import com.albeza.teacher.school.yunclassroom.EngineAgent;

import framework.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IAppclication extends Application{

	/**
	 * Created empty in onCreate and handed out as is. It is a plain ArrayList with no
	 * synchronisation.
	 */
	private static List<Activity> activitys;
	private static Executor threadPool;
	private static IAppclication instance;
	private static Handler mMainThreadHandler;
	private static Looper mMainThreadLooper;
	private EngineAgent mEngineAgent;
	public LocationService locationService;//百度定位
	public Vibrator mVibrator;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because the image loader configuration a few lines below is built from it.
		instance = this;
		activitys = new ArrayList<Activity>();
		// Fixed pool of 10 threads; tasks submitted while all 10 are busy wait in the pool's
		// queue.
		threadPool = Executors.newFixedThreadPool(10);
		// Constructed on the main thread inside onCreate, so the no-argument constructor binds it
		// to the main looper.
		mMainThreadHandler = new Handler();
		
		mMainThreadLooper = getMainLooper();
		
		ImageLoaderConfiguration configuration= ImageLoaderConfiguration.createDefault(instance);
		ImageLoader.getInstance().init(configuration);
		CrashHandler crashHandler=CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		//初始化视频引擎
		mEngineAgent = EngineAgent.getInstance();
		mEngineAgent.mRecreateBySystem = false;
		startEngine();

		// 百度定位
		locationService = new LocationService(getApplicationContext());
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

		SDKInitializer.initialize(getApplicationContext());

		// 微信分享
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		// appid 来自微信开放平台
		api.registerApp("YOUR_WECHAT_APP_ID");

		/**
		 屏幕适配
		 */
		ScreenAdapterTools.init(this);
	}
	//启动引擎
	private Boolean startEngine(){
		// Gives true only when the engine reports 0; any nonzero code gives false.
		int ret = mEngineAgent.startEngine(IAppclication.this);
		if (ret != 0) {
			return false;
		}
		return true;
	}
	public static List<Activity> getActivityList(){
		return activitys;
	}
	
	public static Executor getThreadPool(){
		return threadPool;
	}
	
	public static IAppclication getInstance(){
		return instance;
	}
	
	public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    /*
    * 单个应用大于65535个方法解决方案
    * */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate initialises the SDKs.
        MultiDex.install(this);
    }
}
