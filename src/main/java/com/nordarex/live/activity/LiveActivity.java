/*
 * Runs a landscape camera screen that pushes a live stream to the URL held in CameraPreferences
 * through the CameraPreviewInterface singleton. Accelerometer readings reach the main-thread
 * handler, which buckets them into a rotation that turns the buttons and is passed to start. Two
 * flags form the stream state: preparedStart (start requested) and isLiving (connection confirmed
 * in onInfo). The start button, camera switch, onInfo, onStop and the network receiver all read
 * and reset them. While live, a self-reposting handler message blinks the recording indicator
 * until stopAnimation cancels it.
 */
package com.nordarex.live.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordarex.live.ui.RotateView;
import com.nordarex.live.util.CameraPreferences;
import com.nordarex.livelib.R;

import nativeInterface.CameraPreviewInterface;

@SuppressLint("NewApi")
public class LiveActivity extends Activity implements CameraPreviewInterface.NetInfoListener {

	private final static int CREATE_CODE = 131;
	private CameraPreviewInterface cameraPreviewInterface;
	private SurfaceView surfaceView;
	private LinearLayout live_contains_live;
	private RotateView btnStart, btnCloseVoice, btnlight, live_cancle;
	private RotateView btnSwitchCapture;
	private ImageView live_red;
	private Sensor sensor;
	private SensorManager sm;
	/**
	 * Last bucketed screen rotation, one of 0, 90, 180 or 270; it starts at 0 and changes only
	 * when a sensor reading falls inside one of the handler's open ranges.
	 */
	private int roration = 0;
	private OrientationSensorListener listener;
	public static final int REQUEST_CODE = 119;
	public static final int RESULT_CODE = 120;
	private static final int START_ANIMATION = 132;

	/**
	 * Takes START_ANIMATION, reposted by startAnimation itself, and 888 from
	 * OrientationSensorListener with the angle in arg1; every message, each animation tick
	 * included, ends by re-applying roration to the three rotating buttons.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_ANIMATION:
				startAnimation();
				break;
			case 888:
				int or = msg.arg1;
				// The ranges are open, so a reading of exactly 0, 45, 135, 225 or 315, or the -1
				// sent for an untrusted reading, keeps the previous roration. Example: arg1 100
				// gives 180, 270 gives 0, 200 gives 270, 20 gives 90.
				if (or > 45 && or < 135) {
					roration = 180;
				} else if (or > 225 && or < 315) {
					roration = 0;
				} else if (or > 135 && or < 225) {
					roration = 270;
				} else if ((or > 315 && or < 360) || (or > 0 && or < 45)) {
					roration = 90;
				}
				break;
			default:
				break;
			}
			btnCloseVoice.setOrientation(roration, true);
			btnSwitchCapture.setOrientation(roration, true);
			btnlight.setOrientation(roration, true);
			setViewRotation(roration);

		}
	};

	public void setViewRotation(int rotation) {
		switch (rotation) {
		case 90:
			rotation = 360 - rotation;
			break;
		case 270:
			rotation = 360 - rotation;
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: initUI must find the views before listeners are attached and before init
	 * receives the surface. The sensor is registered here, which is why onResume skips
	 * re-registering on the first start.
	 */
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 应用运行时，保持屏幕高亮，不锁屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout stays landscape; device turns are tracked by the accelerometer and shown only
		// by rotating single views.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.live_main);
		cameraPreviewInterface = CameraPreviewInterface.getInstance(this);
		cameraPreferences = CameraPreferences.getInstance(this);
		initUI();
		initListener();
		initSensor();
		cameraPreviewInterface.init(surfaceView);
		cameraPreviewInterface.setNetInfoListener(this);
		// 注册网络监听广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the current
		// network state at once, and the mobile-data prompt can appear right after launch.
		registerReceiver(mReceiverPlay, mFilter);
		mReceiverPlay_isRegister = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after an earlier onStop, which unregistered the sensor and may have stopped
		// the stream, so the listener and the preview are set up again here.
		if (fromStopLiveing) {
			fromStopLiveing = false;
			sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
			cameraPreviewInterface.unPrepared();
			cameraPreviewInterface.onPrepared();
		}
	}

	/**
	 * Leaving the screen ends any pending or live stream and returns the start button to idle, so
	 * streaming must be started again by hand; the flag set last tells onResume to redo setup.
	 */
	protected void onStop() {
		super.onStop();
		if (isLiving || preparedStart) {
			cameraPreviewInterface.stop();
			stopAnimation();
			isLiving = false;
			btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
			preparedStart = false;
		}
		sm.unregisterListener(listener);
		fromStopLiveing = true;
	};

	/**
	 * Lays out the indicator for rot, the rotation saved when start was pressed: 90 turns the
	 * container to 270 and 270 turns it to 90, and 90 and 180 pin it bottom-left with 50 px
	 * margins. Any other rot keeps the current params. It then hides the cancel button and fades
	 * live_red from opaque to clear over 1000 ms. Posting START_ANIMATION 1200 ms later calls this
	 * method again, so the blink repeats until stopAnimation removes the pending message.
	 */
	private void startAnimation() {
		switch (rot) {
		case 0:
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(50, 50, 50, 50);
			live_contains_live.setLayoutParams(lp);
			live_contains_live.setRotation(rot);
			live_contains_live.setVisibility(View.VISIBLE);
			break;
		case 90:
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(50, 50, 50, 50);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			live_contains_live.setLayoutParams(lp2);
			live_contains_live.setRotation(360 - rot);
			live_contains_live.setVisibility(View.VISIBLE);
			break;
		case 180:
			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp3.setMargins(50, 50, 50, 50);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			live_contains_live.setLayoutParams(lp3);
			live_contains_live.setRotation(rot);
			live_contains_live.setVisibility(View.VISIBLE);
			break;
		case 270:
			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp4.setMargins(50, 50, 50, 50);
			live_contains_live.setLayoutParams(lp4);
			live_contains_live.setRotation(360 - rot);
			live_contains_live.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		live_contains_live.setVisibility(View.VISIBLE);
		live_cancle.setVisibility(View.INVISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1000);
		animationSet.addAnimation(alphaAnimation);
		live_red.startAnimation(animationSet);
		// 1.2秒后再次播放动画
		handler.sendEmptyMessageDelayed(START_ANIMATION, 1200);
	}

	/**
	 * Set by onStop and cleared by the next onResume, so onResume can tell a return from the
	 * background apart from the first start after onCreate.
	 */
	private boolean fromStopLiveing = false;

	/**
	 * Removing the queued START_ANIMATION is what ends the blink loop; if nothing is queued, the
	 * call just leaves the views in their idle state.
	 */
	private void stopAnimation() {
		live_contains_live.setVisibility(View.INVISIBLE);
		live_cancle.setVisibility(View.VISIBLE);
		handler.removeMessages(START_ANIMATION);
	}

	private int rot = 0;

	/**
	 * Releases the camera interface first, then unregisters the receiver only if onCreate
	 * registered it; any exception from unregistering is ignored.
	 */
	protected void onDestroy() {
		super.onDestroy();
		cameraPreviewInterface.doDestroy();
		if (mReceiverPlay_isRegister) {
			try {
				unregisterReceiver(mReceiverPlay);
				mReceiverPlay_isRegister = false;
			} catch (Exception e) {
			}
		}
	}

	private void initUI() {
		live_contains_live = (LinearLayout) findViewById(R.id.live_contains_live);
		live_red = (ImageView) findViewById(R.id.live_red);
		btnStart = (RotateView) findViewById(R.id.btnStartCapture);
		btnCloseVoice = (RotateView) findViewById(R.id.btnCloseVoice);
		btnlight = (RotateView) findViewById(R.id.btnlight);
		live_cancle = (RotateView) findViewById(R.id.live_cancle);
		btnSwitchCapture = (RotateView) findViewById(R.id.btnSwitch);
		surfaceView = (SurfaceView) findViewById(R.id.camera_surfaceview);
		initSetLiveName();
	}

	/**
	 * 取消直播
	 */
	private void initSetLiveName() {
		// Cancel only finishes the activity; onStop and onDestroy then stop any stream and release
		// the camera. startAnimation hides this button while the indicator shows.
		live_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each flag gives the value the next click passes: voiceClose to setNoVoice, isOpen to
	 * openLight; both start true and flip after every click.
	 */
	boolean voiceClose = true, isOpen = true;

	private void initListener() {
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When idle (both flags false), a click starts pushing with the current rotation
				// and marks the start as pending. Once preparedStart is true, whether still
				// connecting or already live, a click takes the stop path back to idle. isLiving
				// becomes true only in onInfo.
				if (!preparedStart) {
					if (!isLiving) {
						Log.d("LIVE", "地址推送确认=" + cameraPreferences.getLiveUrl());
						cameraPreviewInterface.start(cameraPreferences.getLiveUrl(), roration);
						// Saved so the blinking indicator matches the orientation the stream
						// started with.
						rot = roration;
						btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_prepared));
					} else {
						cameraPreviewInterface.stop();
						stopAnimation();
						isLiving = false;
						btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
					}
					preparedStart = true;
				} else {
					cameraPreviewInterface.stop();
					stopAnimation();
					isLiving = false;
					btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
					preparedStart = false;
				}
			}
		});
		btnCloseVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: the first click calls setNoVoice(true) and shows volumeoff; the second
				// calls setNoVoice(false) and restores the volume icon.
				cameraPreferences.setNoVoice(voiceClose);
				if (voiceClose) {
					btnCloseVoice.setImageDrawable(getResources().getDrawable(R.drawable.volumeoff));
				} else {
					btnCloseVoice.setImageDrawable(getResources().getDrawable(R.drawable.volume));
				}
				voiceClose = !voiceClose;
			}
		});
		btnlight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraPreviewInterface.openLight(isOpen);
				if (isOpen) {
					btnlight.setImageDrawable(getResources().getDrawable(R.drawable.lighoff));
				} else {
					btnlight.setImageDrawable(getResources().getDrawable(R.drawable.light));
				}
				isOpen = !isOpen;
			}
		});
		btnSwitchCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果是没有准备开播，或者是正在开播的时候就允许切换
				if (!preparedStart || isLiving) {
					// The button stays disabled until doAfterSwitch runs, so repeated taps cannot
					// start overlapping switches.
					btnSwitchCapture.setClickable(false);
					cameraPreviewInterface.switchCamera(new CameraPreviewInterface.SwitchCameraListener() {

						@Override
						public void switchCamera() {
							// 重新开播
							if (isLiving) {
								// Both flags stay true here, so when onInfo reports the new
								// connection it restarts the indicator that stopAnimation just
								// hid.
								stopAnimation();
								cameraPreviewInterface.start(cameraPreferences.getLiveUrl(), roration);
								btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_prepared));
							}
						}

						@Override
						public void doAfterSwitch() {
							btnSwitchCapture.setClickable(true);
						}
					});
				}
			}
		});
	}

	private boolean isLiving = false;

	/**
	 * On a successful connection, the stream goes live only if the start is still pending; if the
	 * user cancelled meanwhile, the late connection is stopped at once. A timeout unconditionally
	 * resets to idle, and the toast appears only if the user was still waiting. Other codes are
	 * ignored.
	 */
	@Override
	public void onInfo(int code) {
		switch (code) {
		case CameraPreviewInterface.NOTIFY_CONNECT_OK:
			if (preparedStart) {
				isLiving = true;
				btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_ing));
				startAnimation();
			} else {
				cameraPreviewInterface.stop();
				stopAnimation();
				isLiving = false;
				btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
				preparedStart = false;

			}
			break;
		case CameraPreviewInterface.NOTIFY_CONNECT_TIMEOUT:
			cameraPreviewInterface.stop();
			stopAnimation();
			isLiving = false;
			btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
			if (preparedStart) {
				Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
			}
			preparedStart = false;
			break;
		}

	}

	private boolean preparedStart = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private CameraPreferences cameraPreferences;

	/**
	 * Uses the default accelerometer at UI rate; onStop unregisters this listener and onResume
	 * registers the same one again.
	 */
	private void initSensor() {
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new OrientationSensorListener(handler);
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Turns raw accelerometer values into a screen angle from 0 to 359, or -1 when the reading is
	 * too flat to trust, and posts it as message 888 with the angle in arg1.
	 */
	public class OrientationSensorListener implements SensorEventListener {
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;
		public static final int ORIENTATION_UNKNOWN = -1;
		private Handler rotateHandler;

		public OrientationSensorListener(Handler handler) {
			rotateHandler = handler;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			int orientation = ORIENTATION_UNKNOWN;
			float X = -event.values[_DATA_X];
			float Y = -event.values[_DATA_Y];
			float Z = -event.values[_DATA_Z];
			// magnitude is the squared in-plane pull; the angle is used only when four times it
			// reaches Z squared, that is, when the in-plane pull is at least half the pull along
			// Z. Lying flat, values (0, 0, 9.8) give 0 >= 96.04, which fails, so -1 is sent.
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the y
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				// atan2 returns radians and the constant converts them to degrees. Example: values
				// (9.8, 0, 0) give X -9.8 and Y 0, so angle 180 and orientation 90 - 180 = -90,
				// normalized to 270, which the handler maps to roration 0.
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - (int) Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			if (rotateHandler != null) {
				rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
			}
		}
	}

	public boolean mReceiverPlay_isRegister = false;
	/**
	 * Reacts to every connectivity change: an available network whose type name is not exactly
	 * WIFI opens a prompt about streaming on mobile data, and no network shows a toast.
	 */
	public BroadcastReceiver mReceiverPlay = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d("mark", "网络状态已经改变");
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					if (info.getTypeName().equals("WIFI")) {
						Log.d("mark", "当前网络名称：is_wifi");
					} else {
						Log.d("mark", "当前网络名称：mobile");
						// 对话框
						AlertDialog.Builder dialog = new AlertDialog.Builder(LiveActivity.this);
						// The positive button is labelled No and finishes the activity; the
						// negative, Yes, only closes the dialog so streaming goes on.
						// setCancelable(false) forces one of the two.
						dialog.setTitle("网络检测").setMessage("检测当前非Wifi环境,继续直播可能产生超额流量费,继续播放?").setPositiveButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).setCancelable(false).show();
					}
				} else {
					Log.d("mark", "没有可用网络");
					// 状态：中断
					Toast.makeText(LiveActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
					// Only a live stream is stopped here, and it returns to idle.
					if (isLiving) {
						cameraPreviewInterface.stop();
						stopAnimation();
						isLiving = false;
						btnStart.setBackground(getResources().getDrawable(R.drawable.startlive_normal));
						preparedStart = false;
					}
				}
			}
		}
	};

}
