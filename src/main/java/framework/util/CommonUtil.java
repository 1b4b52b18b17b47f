/*
 * Static helpers for a teaching app, covering grade-level names, date parsing and formatting,
 * live-lesson start-up, chat payloads for live rooms, view inflation, video frames and HTML text
 * with network images. Most methods are independent and read shared app state through the
 * application singleton, the user manager and the cache manager. The live flow runs in a fixed
 * order: it probes the camera, stores the stream settings in CameraPreferences, then starts
 * CourseLiveActivity with the ids as intent extras. HTML loading parses and fetches images on a
 * worker thread and hands the result to the main handler.
 */
package framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.nordarex.live.util.CameraPreferences;
import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.httprequest.HttpRequest;
import com.albeza.teacher.httprequest.ParamsSchool;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlSchool;
import com.albeza.teacher.httpresponse.school.GradTableEntry;
import com.albeza.teacher.manager.CacheManager;
import com.albeza.teacher.manager.ListenerManager;
import com.albeza.teacher.manager.UserManangerr;
import com.albeza.teacher.message.expression.ExpressionUtil;
import com.albeza.teacher.mydb.MessageBean;
import com.albeza.teacher.school.livecourses.CourseConstants;
import com.albeza.teacher.school.livecourses.live.CourseLiveActivity;

import framework.dialog.DialogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class CommonUtil {

	public static int BITMAP_SCALE=3;
	/**
	 * eduId, 1，高中，2，初中，3，小学
	 * 
	 * @param eduId
	 * @return
	 */
	public static String getPeriodById(int eduId) {
		// Any id other than 1, 2 or 3 (including 0 or negatives) falls through the switch and
		// returns the empty string.
		String period = "";
		switch (eduId) {
		case 1:
			period = "高中";
			break;
		case 2:
			period = "初中";
			break;
		case 3:
			period = "小学";
			break;
		}
		return period;
	}
	
	/**
	 * The request is asynchronous; the parsed GradTableEntry or the failure reaches the caller
	 * only through callBack.
	 */
	public static void getGradTable(ResponseCallBack callBack){
		HttpRequest.getInstance().request(ParamsSchool.getGradListParams(),
				GradTableEntry.class, callBack, UrlSchool.getGradeList);
	}

	/*
	 * 将时间转换为时间戳
	 */
	public static long strTimeChangeToMillimTime(String strTime, String date) {
		// Returns 0 when strTime is empty or does not match the pattern in date, so callers cannot
		// tell a parse failure from the epoch.
		long millimTime = 0;
		if (TextUtils.isEmpty(strTime)) {

		} else {
			try {
				Calendar calendar = Calendar.getInstance();
				// The pattern is applied in the device's default time zone and locale, so the same
				// text can give different millis on devices set to different zones.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(date);
				calendar
						.setTime(simpleDateFormat.parse(strTime));
				millimTime = calendar.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return millimTime;
	}
	
	
	/**
	 * 获取当前的系统时间
	 * 
	 * @param formatstr
	 *            例如:YYYY-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getTime(String formatstr) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat(formatstr);
		return format.format(calendar.getTime());
	}

	public static String getTimeByMillim(long time, String formatstr) {// 时间单位：毫秒
		// Shifts the instant back eight hours before formatting in the default zone; for example,
		// time = 28,800,000 becomes Date(0) and is printed as the epoch in the local zone.
		Date date = new Date(time - 8 * 60 * 60 * 1000);// 减去8小时
		SimpleDateFormat format = new SimpleDateFormat(formatstr);
		return format.format(date);
	}
	
	/**
	 * 广播刷新列表
	 */
	public static void refreshLiveList(){
		// 508 is the event id that observers registered with ListenerManager must match; the empty
		// string is the payload.
		ListenerManager.getInstance().postObserver(508, "");
	}
	
	/**
	 * 初始化直播设置并开启直播
	 * @param mActivity
	 * @param liveReAddr
	 * @param pushAddr
	 * @param liveid
	 * @param kid
	 * @param periodid
	 * @param subjectid
	 */
	public static void initAndGoLive(Activity mActivity, 
			String liveReAddr, String pushAddr, 
			String liveid, String kid,String periodid,String subjectid){
		DialogUtil.showRequestDialog(mActivity, "");
		/**分辨率格式: (高)宽*高*fps*码率*/
		int fps=24;
		int kbps=1350;
		
		//使用手机屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int W = dm.widthPixels;
        int H = dm.heightPixels;
        // For a 1080x1920 screen the string is "(高)1080*1920*24*1350".
        String resolution = "(高)"+W+"*"+H+"*"+fps+"*"+kbps;
        System.out.println(resolution);
        
        // 试开摄像头以检查权限
        Camera camera;
        try {    
            // Opening camera 0 is a permission probe: if it throws, the dialog is dismissed, a
            // toast is shown and no activity is started.
            camera = Camera.open(0);    
        } catch (Exception e) {    
        	DialogUtil.dissmissRequestDialog();
        	Toast.makeText(mActivity,"请打开摄像头权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // The probe camera must be released before the live activity starts so that it can open
        // the camera itself.
        camera.release();
        
		// These preferences must be written before startActivity, because the live screen gets the
		// push address and resolution from them and not from the intent.
		CameraPreferences.getInstance(mActivity).setCurrentResolution(resolution);
		CameraPreferences.getInstance(mActivity).setLiveUrl(pushAddr);
		

		DialogUtil.dissmissRequestDialog();
		
		// The intent keys are strings that CourseLiveActivity must read under the same names.
		Intent in = new Intent(mActivity, CourseLiveActivity.class);
		Log.e("zf", "liveid = "+liveid);
		in.putExtra("intent_key_live_id", liveid);
		in.putExtra("intent_key_live_edu", periodid);
		in.putExtra("intent_key_live_subjects", subjectid);
		in.putExtra("intent_key_live_knowledgeids", kid);
		in.putExtra("intent_key_live_re_addr", liveReAddr);
		mActivity.startActivity(in);
	}
	
	/**
	 * 获取通过计算的虚拟按键高度
	 * @param activity
	 * @return
	 */
	public static int getVirtualBarHeigh(Context activity) {  
	    int vh = 0;  
	    WindowManager windowManager = (WindowManager) activity  
	            .getSystemService(Context.WINDOW_SERVICE);  
	    Display display = windowManager.getDefaultDisplay();  
	    DisplayMetrics dm = new DisplayMetrics();  
	    try {  
	        @SuppressWarnings("rawtypes")  
	        Class c = Class.forName("android.view.Display");  
	        @SuppressWarnings("unchecked")  
	        Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);  
	        method.invoke(display, dm);  
	        L.e("临时 heightPixels = "+dm.heightPixels);
	        L.e("临时 windowManager.getDefaultDisplay().getHeight() = "+windowManager.getDefaultDisplay().getHeight());
	        // Real panel height minus the usable display height; for example, 2340 - 2210 gives
	        // 130 pixels for the navigation bar.
	        vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return vh;  
	}
	
	
	/**
	 * Builds a live-room chat message from the logged-in user and returns it as JSON; the text is
	 * prefixed with the user type and a comma, e.g. type "1" and "hi" give "1,hi".
	 */
	public static String initLiveMsgBean(String msg,String liveId){
		MessageBean messageBean = new MessageBean();
		// A random UUID with its dashes removed gives a 32-character hex message id.
		messageBean.setMessageid(UUID.randomUUID().toString().replace("-", ""));
		messageBean.setReceived("2");
		messageBean.setFrom(UserManangerr.getUserId());
		messageBean.setHead(UserManangerr.getUserIcon());
		messageBean.setNick(UserManangerr.getUserName());
		messageBean.setTime(IDateUtil.getCurrentTime());
		messageBean.setRoomId(liveId);
		messageBean.setType(CourseConstants.MSG_TYPE_LIVE_ROOM);
		messageBean.setMessage(UserManangerr.getUserMessage().getType()+","+msg);
		messageBean.setRedPocketId("");
		messageBean.setUserType(UserManangerr.getUserMessage().getType());
		String s = new Gson().toJson(messageBean);
		L.e("liveMsg = "+s);
		return s;
	}
	
	/**
	 * Same shape as initLiveMsgBean, but the text is the fixed exercise command and chatType is
	 * set to 0.
	 */
	public static String initSetLiveMsgBean(String liveId){
		MessageBean messageBean = new MessageBean();
		messageBean.setMessageid(UUID.randomUUID().toString().replace("-", ""));
		messageBean.setReceived("2");
		messageBean.setFrom(UserManangerr.getUserId());
		messageBean.setHead(UserManangerr.getUserIcon());
		messageBean.setNick(UserManangerr.getUserName());
		messageBean.setTime(IDateUtil.getCurrentTime());
		messageBean.setRoomId(liveId);
		messageBean.setType(CourseConstants.MSG_TYPE_LIVE_ROOM);
		messageBean.setMessage(CourseConstants.MSG_TYPE_TEACHER_SET_ZUOYE+","+"做习题");
		messageBean.setRedPocketId("");
		messageBean.setUserType(UserManangerr.getUserMessage().getType());
		messageBean.setChatType(0);
		String s = new Gson().toJson(messageBean);
		L.e("liveMsg = "+s);
		return s;
	}

	public static void setDecodeAndBiaoqingText(TextView tv, String content){
		// Decoding comes first, so '+' becomes a space and %XX escapes are resolved before the
		// &apos; replacement and the expression scan.
		String title = URLDecoder.decode(content);
		// Matches one bracketed token with no nested brackets, such as "[smile]", which
		// ExpressionUtil replaces with an expression image.
		String zhengze = "\\[([^\\[\\]]+)\\]";
		title = title.replace("&apos;", "'");
		SpannableString titleSpannableString = ExpressionUtil
				.getExpressionString(IAppclication.getInstance(), title, zhengze);
		tv.setText(titleSpannableString);
	}
	
	
	/**
	 * Returns true at most once per three days and records the time when it does, so the update
	 * prompt is throttled even if the caller never shows it.
	 */
	public static boolean isDoAutoUpdate(){
		boolean doAutoUpdate = false;
		long lastTime = CacheManager.getInstance().getLong("KEY_LAST_TIME_SHOW_UPDATE_WINDOW_4_TEACHER", 0L);
		L.e("临时 新版 上次弹窗时间 lastTime = "+lastTime);
		long currentTime = System.currentTimeMillis();
		L.e("临时 当前时间 currentTime = "+currentTime);
		// 1000 * 60 * 60 * 24 * 3 = 259,200,000 ms; with no stored value lastTime is 0, so the
		// first call always returns true.
		long fixTime = 1000L*60L*60L*24L*3L;//三天
		if((currentTime - lastTime) > fixTime){
			L.e("临时 3天内没弹出过 showWindow ");
			CacheManager.getInstance().putLong("KEY_LAST_TIME_SHOW_UPDATE_WINDOW_4_TEACHER", System.currentTimeMillis());
			doAutoUpdate = true;
		}
		return doAutoUpdate;
	}

	/**
	 * 获取本地软件的版本号
	 */
	public static int getVersionCode() {
		// -1 is returned when the package lookup fails.
		int versionCode = -1;
		try {
			versionCode = IAppclication.getInstance().getPackageManager()
					.getPackageInfo("com.albeza.teacher", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("lzm", "获取本地版本号失败:" + e.getMessage());
		}
		return versionCode;
	}
	
	public static Context getContext(){
		return IAppclication.getInstance().getApplicationContext();
	}
	
	
	/**
	 * Created lazily from the application context and then reused by every createView call.
	 */
	private static LayoutInflater layoutInflater;
	/**
	 * 通过xmlID 获取View对象
	 * @param xmlId
	 * @param parent
	 * @return
	 */
	public static View createView(int xmlId, ViewGroup parent) {
		if (layoutInflater == null) {
			layoutInflater = LayoutInflater.from(getContext());
		}
		// attachToRoot is false, so parent only supplies layout params and the caller must add the
		// view itself.
		return layoutInflater.inflate(xmlId, parent, false);
	}
	
	/**
	 * currentWeiMiao is in microseconds; OPTION_CLOSEST picks the frame nearest that time, not
	 * just the nearest key frame.
	 */
	public static Bitmap getVideoFrameBitmap(String url,long currentWeiMiao){
		//创建MediaMetadataRetriever，它是一个初始化好的对象，可以调用里面的getFrameAtTime方法
		MediaMetadataRetriever rev=new MediaMetadataRetriever();
		try {
		//setDataSource需要传入的参数是视频地址,路径,URL地址
		rev.setDataSource(url, new HashMap<String,String>());
		L.e("截取第 "+currentWeiMiao+" 微秒的截图");
		//获取第currentWeiMiao微秒的frame(帧)。

		return rev.getFrameAtTime(currentWeiMiao,MediaMetadataRetriever.OPTION_CLOSEST);
		} finally {
			try {
				// The frame is fetched before this finally block runs, so releasing the retriever
				// does not affect the returned bitmap.
				rev.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	/**
	 * Blocking network fetch that returns null on a malformed URL or any IO error; it must not run
	 * on the main thread.
	 */
	public static Drawable getImageFromNetwork(String imageUrl){
		Drawable drawable = null;
		URL myFileUrl=null;
		try    {
			myFileUrl = new URL(imageUrl);
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return drawable;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			drawable= Drawable.createFromStream(is, null);
			is.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	public static void loadHtmlText(final TextView textView ,String date){
		// Underline tags become parentheses, so "<u>x</u>" is shown as "(x)".
		final String finalHtml=date.replace("</u>", ")").replace("<u>", "(");
		new Thread(new Runnable(){  
			  
            @Override  
            public void run() {  
            	// Parsing happens on the worker thread because the ImageGetter downloads each
            	// image synchronously.
            	final Spanned spanned = Html.fromHtml(finalHtml, new Html.ImageGetter() {  
  
                    @Override  
                    public Drawable getDrawable(String source) {  
                    	Drawable drawable = getImageFromNetwork(source);
                        if (drawable == null)
					    {
                        	  // A failed download falls back to a bundled bitmap, so fromHtml
                        	  // always gets a drawable.
                        	  Bitmap mBitmap = BitmapFactory.decodeResource(IAppclication.getInstance().getResources(), R.drawable.touming);
                        	  drawable = new BitmapDrawable(mBitmap);
						}

						int dw0 = drawable.getIntrinsicWidth();
						L.e("临时 drawable width = "+drawable.getIntrinsicWidth());
						// Bounds are set to three times the intrinsic size, e.g. 20x10 becomes
						// 60x30.
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*3, drawable.getIntrinsicHeight()*3);
						L.e("临时 drawable width = "+drawable.getIntrinsicWidth());
						int dw1 = drawable.getIntrinsicWidth();
						// If the intrinsic width did not change, the Rect returned by getBounds is
						// edited directly: right grows by the width and bottom by the height, so
						// 60x30 becomes 120x60, six times the original.
						if(dw1==dw0) {
							drawable.getBounds().right=drawable.getBounds().right+(drawable.getBounds().right-drawable.getBounds().left)*1;
							int dh1 = (drawable.getBounds().top-drawable.getBounds().bottom)*1;
							drawable.getBounds().bottom=drawable.getBounds().bottom-dh1;
						}
						return drawable;  
                    }  
                }, null);
			 
            	// setText must run on the UI thread, so the parsed text is posted to the main
            	// handler.
            	IAppclication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						textView.setText(spanned);
					}
				});
            }
		}).start();
	}
}
