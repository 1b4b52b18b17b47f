/*
 * Shows a bottom popup over an activity in which the user records a short voice clip, plays it
 * back and hands its file path and length to a listener. A single state field moves through idle,
 * recording, ended and playing. The record button, the cancel text, the dismiss listener, the
 * audio-prepared callback and playback completion each read it and move it on. A one-second
 * handler timer shows elapsed time and counts recorded seconds, a background thread measures
 * recording length in tenths, and 22 bar views run random vertical scale animations while
 * recording. show dims the activity and dismissing restores it.
 */
package com.albeza.teacher.school.livecourses.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.app.IAppclication;
import com.albeza.teacher.message.voicerecord.AudioManager;
import com.albeza.teacher.message.voicerecord.MediaManager;
import com.albeza.teacher.school.livecourses.adapter.LivingCheckXitiAdapter;

import framework.dialog.ToastUtil;
import framework.util.CommonUtil;

import java.util.ArrayList;
import java.util.Random;

public class AppraiseRecorderPopupWindow extends PopupWindow{

    private  ImageView iv_recorder_action;
    private  TextView tv_cancle;
    private TextView tv_upload;
    private TextView tv_voice_time;
    private TextView tv_tips;

    private RecyclerView rv_xiti;
    private LivingCheckXitiAdapter livingCheckXitiAdapter;

    private ArrayList<ImageView> imges;

    private Activity mActivity;

    /**
     * Time of the last accepted tap on the record button; zero means none yet.
     */
    private long lastClickRecorderActionTvTime;

    private static int STATE_IDEL=0;//初始化
    private static int STATE_RECORDING=1;//录音中
    private static int STATE_END=2;//结束
    private static int STATE_PLAYING=3;//播放中
    /**
     * Read and written on the UI thread, and polled by the thread running mGetRecordTimeRunnable,
     * which ends once it leaves STATE_RECORDING.
     */
    private int state=STATE_IDEL;
    /**
     * Set only when a recording ends, from the audio manager's current file; playback and upload
     * need it non-empty.
     */
    private String voicePath;

    private  ImageView iv_left_animation1;
    private  ImageView iv_left_animation2;
    private  ImageView iv_left_animation3;
    private  ImageView iv_left_animation4;
    private  ImageView iv_left_animation5;
    private  ImageView iv_left_animation6;
    private  ImageView iv_left_animation7;
    private  ImageView iv_left_animation8;
    private  ImageView iv_left_animation9;
    private  ImageView iv_left_animation10;
    private  ImageView iv_left_animation11;
    private  ImageView iv_left_animation12;
    private  ImageView iv_right_animation1;
    private  ImageView iv_right_animation2;
    private  ImageView iv_right_animation3;
    private  ImageView iv_right_animation4;
    private  ImageView iv_right_animation5;
    private  ImageView iv_right_animation6;
    private  ImageView iv_right_animation7;
    private  ImageView iv_right_animation8;
    private  ImageView iv_right_animation9;
    private  ImageView iv_right_animation10;
    private  ImageView iv_right_animation11;
    private  ImageView iv_right_animation12;

    private AudioManager audioManager;
    /**
     * Recording length in seconds, raised by 0.1 every 100 ms on a background thread, reset to 0
     * in wellPrepared and compared with 0.6 to reject short takes.
     */
    private float mTime;
    /**
     * Seconds shown in tv_voice_time, counted by timerRunnable and reset to 0 when the timer chain
     * ends.
     */
    private int time;
    /**
     * Seconds counted only on timer ticks while recording; sent as a string to the upload
     * listener.
     */
    private   int voiceTime;
    // 录音准备完毕
    private boolean mReady;
    /**
     * Set on dismissal; the next timer tick then ends the chain instead of posting itself again.
     */
    private boolean isDissmis;
    /**
     * Stop request from stopTimer; the next timer tick clears it, zeroes time and does not post
     * itself again.
     */
    private boolean isStop;

    public AppraiseRecorderPopupWindow(final Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        final View rootView = LayoutInflater.from(mActivity).inflate(R.layout.pop_appraise_recorder, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        // Runs on every dismissal, both taps outside and dismiss() from the cancel text, so an
        // active recording is cancelled or playback released here too, and the activity's alpha
        // goes back to 1 to undo show.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                isDissmis=true;
                if(state==STATE_RECORDING){
                    audioManager.cancel();
                    stopAnimation();
                    state=STATE_IDEL;
                }else if(state==STATE_PLAYING){
                    stopPlayVoice();
                    state=STATE_END;
                }
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mActivity.getWindow().setAttributes(lp);
            }
        });

        initView(rootView);
        initAnimationView(rootView);
        String rootPath= Environment.getExternalStorageDirectory()+"/appraise_recorder_audios";
        // getInstance is reached through the field and takes rootPath, the external-storage folder
        // for the recorded audio files.
        audioManager=audioManager.getInstance(rootPath);
        //录音监听
        audioManager.setOnAudioStageListener(new AudioManager.AudioStageListener() {

            // Recording only counts as started once the audio manager reports it is prepared. The
            // state switches here, before the tenth-counter thread starts, because that thread
            // loops only while the state is recording.
            @Override
            public void wellPrepared() {
                state=STATE_RECORDING;
                mTime=0;
                new Thread(mGetRecordTimeRunnable).start();
                startTimer();
                startAnimation();
            }
        });


    }

    private void initView(final View rootView) {
        iv_recorder_action = (ImageView) rootView.findViewById(R.id.iv_recorder_action);
        tv_cancle = (TextView) rootView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each state is wound down before closing: a recording is cancelled with its
                // animation, playback is released, and the timer gets a stop request.
                if(state==STATE_IDEL){
                    dismiss();
                }else if(state==STATE_RECORDING){
                        audioManager.cancel();
                        stopTimer();
                        stopAnimation();
                        state=STATE_IDEL;
                        dismiss();
                }else if(state==STATE_PLAYING){
                    stopPlayVoice();
                    stopTimer();
                    state=STATE_END;
                    dismiss();
                }else if(state==STATE_END){
                    dismiss();
                }
            }
        });
        tv_upload = (TextView) rootView.findViewById(R.id.tv_upload);
        tv_voice_time = (TextView) rootView.findViewById(R.id.tv_voice_time);
        tv_tips = (TextView) rootView.findViewById(R.id.tv_tips);
        iv_recorder_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap counts if 600 ms or more have passed since the last accepted
                // tap, or if there was none. For example, accepted taps at 1000 ms and then 1400
                // ms leave the second ignored.
                if(System.currentTimeMillis()-lastClickRecorderActionTvTime>=600|| lastClickRecorderActionTvTime==0){
                    lastClickRecorderActionTvTime=System.currentTimeMillis();
                    if(state==STATE_IDEL){
                        // The state stays idle here; it becomes recording only in wellPrepared.
                        mReady=true;
                        audioManager.prepareAudio();
                        iv_recorder_action.setImageResource(R.drawable.icon_recording_voice);
                        tv_tips.setText("点击停止录音");
                    }else if(state==STATE_RECORDING){
                        stopAnimation();
                        // mTime grows in 0.1 steps, so a stop tap before about six ticks (under
                        // 0.6 s) discards the take and returns to idle.
                        if (mTime<0.6f) {
                            ToastUtil.showShort("录音时间太短");
                            audioManager.cancel();
                            stopTimer();
                            iv_recorder_action.setImageResource(R.drawable.icon_start_voice);
                            state=STATE_IDEL;
                            tv_tips.setText("点击开始录音");
                        }else{
                            stopRecord();
                        }

                    }else if(state==STATE_END){
                        // State is set to playing right after playVoice; its completion listener
                        // later sets it back to ended.
                        playVoice();
                        state=STATE_PLAYING;
                        iv_recorder_action.setImageResource(R.drawable.icon_recording_voice);
                        startTimer();
                        tv_tips.setText("点击停止播放");
                    }else if(state==STATE_PLAYING){
                        stopPlayVoice();
                        state=STATE_END;
                        iv_recorder_action.setImageResource(R.drawable.icon_play_voice);
                        stopTimer();
                        tv_voice_time.setText("00:00");
                        tv_tips.setText("点击播放");
                    }
                }
            }
        });
        tv_upload = (TextView) rootView.findViewById(R.id.tv_upload);
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading needs a finished file. An empty path or an ongoing recording shows a
                // toast; otherwise the path and voiceTime go to the listener, if one is set.
                if(TextUtils.isEmpty(voicePath)||state==STATE_RECORDING){
                    ToastUtil.showShort("请先录制语音");
                }else{
                    if(getVioceInfoListener!=null)
                        getVioceInfoListener.getVioceInfoListener(voicePath,voiceTime+"");
                }

            }
        });
    }

    private GetVioceInfoListener getVioceInfoListener;

    /**
     * Receives the local file path and the recorded seconds as a decimal string when upload is
     * tapped.
     */
    public interface GetVioceInfoListener {
         void getVioceInfoListener(String localPath, String voiceTime);
    }

    public void setGetVioceInfoListener(GetVioceInfoListener getVioceInfoListener) {
        this.getVioceInfoListener = getVioceInfoListener;
    }

    /**
     * Collects the left and right bar views into imges, the list that startAnimation and
     * stopAnimation walk.
     */
    private void initAnimationView(View rootView) {
        imges = new ArrayList<>();
        imges.add(iv_left_animation1 = (ImageView) rootView.findViewById(R.id.iv_left_animation1));
        imges.add(iv_left_animation2 = (ImageView) rootView.findViewById(R.id.iv_left_animation2));
        imges.add(iv_left_animation3 = (ImageView) rootView.findViewById(R.id.iv_left_animation3));
        imges.add(iv_left_animation4 = (ImageView) rootView.findViewById(R.id.iv_left_animation4));
        imges.add(iv_left_animation5 = (ImageView) rootView.findViewById(R.id.iv_left_animation5));
        imges.add(iv_left_animation6 = (ImageView) rootView.findViewById(R.id.iv_left_animation6));
        imges.add(iv_left_animation7 = (ImageView) rootView.findViewById(R.id.iv_left_animation7));
        imges.add(iv_left_animation8 = (ImageView) rootView.findViewById(R.id.iv_left_animation8));
        imges.add(iv_left_animation9 = (ImageView) rootView.findViewById(R.id.iv_left_animation9));
        imges.add(iv_left_animation10 = (ImageView) rootView.findViewById(R.id.iv_left_animation10));
        imges.add(iv_left_animation11 = (ImageView) rootView.findViewById(R.id.iv_left_animation11));
        imges.add(iv_right_animation1 = (ImageView) rootView.findViewById(R.id.iv_right_animation1));
        imges.add(iv_right_animation2 = (ImageView) rootView.findViewById(R.id.iv_right_animation2));
        imges.add(iv_right_animation3 = (ImageView) rootView.findViewById(R.id.iv_right_animation3));
        imges.add(iv_right_animation4 = (ImageView) rootView.findViewById(R.id.iv_right_animation4));
        imges.add(iv_right_animation5 = (ImageView) rootView.findViewById(R.id.iv_right_animation5));
        imges.add(iv_right_animation6 = (ImageView) rootView.findViewById(R.id.iv_right_animation6));
        imges.add(iv_right_animation7 = (ImageView) rootView.findViewById(R.id.iv_right_animation7));
        imges.add(iv_right_animation8 = (ImageView) rootView.findViewById(R.id.iv_right_animation8));
        imges.add(iv_right_animation9 = (ImageView) rootView.findViewById(R.id.iv_right_animation9));
        imges.add(iv_right_animation10 = (ImageView) rootView.findViewById(R.id.iv_right_animation10));
        imges.add(iv_right_animation11 = (ImageView) rootView.findViewById(R.id.iv_right_animation11));
    }


    /**
     * Polls state every 100 ms on its own thread and exits once the state leaves recording.
     */
    private Runnable mGetRecordTimeRunnable =new Runnable() {
        @Override
        public void run() {
            while (state == STATE_RECORDING) {
                try {
                    Thread.sleep(100);
                    mTime+=0.1f;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Gives each bar its own thread that sleeps 0 to 99 ms and then posts to the main handler with
     * a further 0 to 599 ms delay, so bars start out of step. Each bar gets a target height of 0.0
     * to 0.5 of its size; for example, nextInt(6) returning 3 gives k = 0.3.
     */
    private void startAnimation() {

        for (final ImageView img : imges) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(new Random().nextInt(100));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    IAppclication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int i = new Random().nextInt(6);
                            float k = i / 10f;
                            img.startAnimation(getAnimation(1, k));
                        }
                    }, new Random().nextInt(600));
                }
            }).start();

        }
    }


    /**
     * 创建竖直方向往复缩放的动画
     */
    private ScaleAnimation getAnimation(float toX,float toY) {

        // The parameter named toX is the starting vertical scale and toY the end; width stays at
        // 1. For example, getAnimation(1, 0.3) shrinks a bar about its centre to 30% height and
        // back. At 300 ms per pass, 200 repeats give 201 passes, about 60.3 seconds.
        ScaleAnimation sa = new ScaleAnimation(1, 1, toX, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(300);
        sa.setFillAfter(false);
        sa.setRepeatMode(Animation.REVERSE);
        sa.setRepeatCount(200);
        return sa;

    }

    /**
     * Clears every bar's animation on the main thread after a random 0 to 599 ms delay.
     */
    private void stopAnimation() {
        IAppclication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (ImageView img : imges) {
                    img.clearAnimation();
                }
            }
        }, new Random().nextInt(600));
    }

    /**
     * Does nothing without a path. On completion the listener returns the popup to the ended state
     * and resets the time display and tips.
     */
    private   void playVoice() {
        if(!TextUtils.isEmpty(voicePath)){
            MediaManager.playSound(voicePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state=STATE_END;
                    iv_recorder_action.setImageResource(R.drawable.icon_play_voice);
                    stopTimer();
                    tv_voice_time.setText("00:00");
                    tv_tips.setText("点击播放");
                }
            });
        }
    }

    private void stopPlayVoice() {
        MediaManager.release();
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the popup, so timer ticks run on
     * that thread.
     */
    private Handler timeHandler=new Handler();
    Runnable timerRunnable=new Runnable(){
        // Ticks once a second and reschedules itself until a pending stop or dismissal ends the
        // chain. While recording, a tick that finds time at 60 ends the recording as stopRecord
        // does. Because that check comes before the increment, this is the 61st tick, after 01:00
        // has been shown. Otherwise time rises by one and is shown as mm:ss; for example, time 5
        // passes 5000 ms.
        public void run() {
            if(isDissmis||isStop){
                isStop=false;
                time=0;
            }else{
                if(state==STATE_RECORDING&&time==60){
                    audioManager.release();
                    state=STATE_END;
                    voicePath=audioManager.getCurrentFilePath();
                    iv_recorder_action.setImageResource(R.drawable.icon_play_voice);
                    tv_tips.setText("点击播放");
                    stopAnimation();
                    time=0;
                }else{
                    time++;
                    // 只统计录音时长，播放时不累加
                    if(state==STATE_RECORDING)
                        voiceTime++;
                    String tiemStr= CommonUtil.getTimeByMillim(time*1000,"mm:ss");
                    Log.e("zf", "录音播放timer线程运行中"+tiemStr);
                    tv_voice_time.setText(tiemStr);
                    timeHandler.postDelayed(this,1000);
                }
            }
        }
    };

    private void startTimer(){

        // The first tick comes after one second, when the display moves to 00:01.
        timeHandler.postDelayed(timerRunnable,1000);
    }

    /**
     * Releases the recorder, keeps its file path for playback and upload, and asks the timer to
     * stop. The caller has already stopped the animation.
     */
    private void stopRecord() {
        audioManager.release();
        state = STATE_END;
        voicePath=audioManager.getCurrentFilePath();
        iv_recorder_action.setImageResource(R.drawable.icon_play_voice);
        tv_tips.setText("点击播放");
        stopTimer();
    }

    private void stopTimer() {
        // Only sets a flag; the pending tick reads it and stops, so the display keeps its last
        // value until then.
        isStop=true;
    }

    /**
     * Anchors the popup at the bottom, raised by the virtual bar height, then dims the activity to
     * half alpha; the dismiss listener sets it back to 1.
     */
    public  void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, CommonUtil.getVirtualBarHeigh(mActivity));
        // 刷新状态
        update();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }
}
