/*
 * Hosts a single CloudEnterFragment for one cloud class and turns the screen to follow how the
 * phone is held. initView builds the fragment with classId and isDemo from the intent. initAction
 * creates the handler and an accelerometer listener that converts gravity into an angle and posts
 * it to the handler. The listener is registered only from onResume to onPause, and the four
 * SensorCallBack methods each lock one fixed screen orientation.
 */
package com.albeza.teacher.school.yunclassroom;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseFragmentActivity;
import com.albeza.teacher.school.yunclassroom.fragment.CloudEnterFragment;

import framework.util.sensor.ChangeOrientationHandler;

/**
 * 一个云班级:承载 CloudEnterFragment(课表、进入课堂)。canZhuanPing 为 true 时按手机方向自动横竖屏
 */
public class CloudListActivity extends BaseFragmentActivity implements ChangeOrientationHandler.SensorCallBack {

    private static final String TAG_ENTER = "cloud_enter";

    /**
     * 是否跟随重力感应转屏
     */
    public boolean canZhuanPing = true;

    private CloudEnterFragment enterFragment;
    private ChangeOrientationHandler orientationHandler;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_cloud_list);
        TextView title = (TextView) findViewById(R.id.tv_title);
        String className = getIntent().getStringExtra("className");
        title.setText(className == null ? "云课堂" : className);
        findViewById(R.id.btn_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // classId and isDemo default to 0 when the intent lacks them.
        enterFragment = new CloudEnterFragment();
        Bundle args = new Bundle();
        args.putInt("classId", getIntent().getIntExtra("classId", 0));
        args.putInt("isDemo", getIntent().getIntExtra("isDemo", 0));
        enterFragment.setArguments(args);
        addFragment(R.id.fl_cloud_container, enterFragment, TAG_ENTER);
        commit();
        setCurrentFramentByTag(TAG_ENTER);
    }

    @Override
    protected void initAction() {
        orientationHandler = new ChangeOrientationHandler(this, this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // 由重力加速度算出手机转过的角度(0~359),交给 ChangeOrientationHandler
                float x = -event.values[0];
                float y = -event.values[1];
                float z = -event.values[2];
                // The phone counts as lying flat when the horizontal gravity is under half of the
                // vertical part, i.e. x²+y² < z²/4; such readings are dropped, so no rotation is
                // requested.
                if (4 * (x * x + y * y) < z * z) {
                    return; // 手机接近平放,方向不定
                }
                // Worked numbers: held upright, values ≈ (0, 9.8, 0) gives x 0, y -9.8, atan2(9.8,
                // 0) = 90°, angle 0; turned onto its side with values ≈ (9.8, 0, 0), atan2(0,
                // -9.8) = 180°, angle -90, which the loops below wrap to 270.
                int angle = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
                // The two loops bring the angle into 0..359.
                while (angle >= 360) {
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }
                // The angle travels as arg1 of a message whose what is 888.
                Message msg = orientationHandler.obtainMessage(888, angle, 0);
                orientationHandler.sendMessage(msg);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a device without an accelerometer nothing is registered, so the screen never rotates
        // on its own.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause stops sensor callbacks while the screen is hidden; onResume
        // registers the listener again.
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    protected void onDestroy() {
        // The fragment's receiver is released before the activity is torn down.
        enterFragment.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void orientationPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void orientationLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void orientationReversePortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    }

    @Override
    public void orientationReverseLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }
}
