/*
 * Plays a video from the URL given in the intent in a full-screen, title-less view, replaying it
 * from the start whenever it ends. Tapping the video or the root view closes the screen, and a
 * playback error shows a toast.
 */
package com.albeza.teacher.circle;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.albeza.teacher.R;

import framework.view.MyVideoView;

/**
 * 小视频播放页面
 */
public class SmallVideoPlayActivity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {
	private MyVideoView vv;
	private String videoUrl;
	private View rootView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.video_small_play);
		videoUrl = getIntent().getStringExtra("url");
		vv = (MyVideoView) findViewById(R.id.vv_small);
		rootView=findViewById(R.id.root);
		vv.setOnClickListener(this);
		rootView.setOnClickListener(this);
		vv.setOnPreparedListener(this);
		vv.setOnCompletionListener(this);
		vv.setOnErrorListener(this);
		vv.setVideoPath(videoUrl);
		// start() is called right after setting the path, and onPrepared does nothing, so playback
		// depends on the view starting once it is prepared.
		vv.start();
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root:
			finish();
			break;
		case R.id.vv_small:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getApplicationContext(), "该视频无法播放", Toast.LENGTH_LONG).show();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion, which would restart the failing video.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The path is set again so the video restarts from the beginning, giving endless looping
		// until the user taps to close.
		vv.setVideoPath(videoUrl);
		vv.start();
	}
}
