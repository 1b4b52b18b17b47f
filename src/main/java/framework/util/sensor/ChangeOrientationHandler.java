/*
 * Maps a device rotation angle, carried in arg1 of messages whose what is 888, to one of four
 * orientation callbacks, only while the activity's canZhuanPing flag is set. Angles in the gaps
 * between the four ranges trigger no callback.
 */
package framework.util.sensor;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.albeza.teacher.school.yunclassroom.CloudListActivity;

/**
 *  
 * @describe 改变屏幕横竖屏方向的方法
 *
 */
public class ChangeOrientationHandler extends Handler {
		public Activity activity;
		public SensorCallBack callBack;
		public interface SensorCallBack{
			public void orientationPortrait();
			public void orientationLandscape();
			public void orientationReversePortrait();
			public void orientationReverseLandscape();
		}
		public ChangeOrientationHandler(Activity ac ,SensorCallBack callBack){
			this.activity = ac;
			this.callBack = callBack;
		}
		
		/** 自动转屏，根据arg1的角度范围判断竖屏横屏 */
		@Override
		public void handleMessage(Message msg) {
			// what is tested first, so the cast runs only for 888 messages; it throws if the
			// activity is not a CloudListActivity.
			if(msg.what == 888 && ((CloudListActivity)activity).canZhuanPing){
				int orientation = msg.arg1;
				if(orientation > 65 && orientation < 115){ //反向横屏
					callBack.orientationReverseLandscape();
				}else if(orientation > 155 && orientation < 205){ //反向竖屏
					callBack.orientationReversePortrait();
				}else if(orientation > 245 && orientation < 295){ //横屏
					callBack.orientationLandscape();
				}else if(orientation > 325 && orientation < 360 || orientation > 0 && orientation < 35){ //竖屏
					callBack.orientationPortrait();
				}
	        }
			super.handleMessage(msg);
		}   
		  
	}
