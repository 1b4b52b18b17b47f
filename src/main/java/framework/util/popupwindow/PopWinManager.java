/*
 * Inflates a layout into a focusable, outside-touchable PopupWindow and places it next to an
 * anchor view's on-screen position. showPopWin reads the anchor's measured size and screen
 * location, computes a point, and either shows the popup there at once or passes the point to
 * showRight, showTop or showTopRight. Those three need the popup's own size, so they first show it
 * invisibly to force a layout, poll on a background thread until the layout listener has stored
 * that size, then on the UI thread dismiss and reshow it shifted by the size. A dismiss() while
 * showing nulls the window, and later show calls only log.
 */
package framework.util.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.PopupWindow;

import com.albeza.teacher.R;

import framework.util.KeyboardService;

/**
 * 
 * @describe 弹出菜单　管理界面
 */
public class PopWinManager{
	
	public static int position;
	
	public enum ALineVertical { /** 边现对齐 */	
		TOP  				/** 上边 */
	   ,BUTTOM				/** 下边 */
		/** 系统默认*/
	   ,DEFAULT}
	
	public enum ALineHorizontal { /** 边现对齐 */	
		LEFT     			/** 左边 */
	   ,RIGHT				/** 右边 */
	   /** 系统默认*/
	   ,DEFAULT}
	
	/**
	 * Set to null by dismiss(); the runnables posted by the show helpers check for null because a
	 * dismiss can happen while they wait.
	 */
	private PopupWindow 	mWindows;
	/** 键盘的管理类 */
	private KeyboardService mKeyboardService;
	/**
	 * Its first layout fills popWidth and popHeight, which stay 0 until then; the waiting threads
	 * in the show helpers read them, which is why they are volatile.
	 */
	private View 			contentView;
	/** 宽度*/
	private volatile int popWidth;
	/** 高度*/
	private volatile int popHeight;
	/** 代替控件高度*/
	private int baseViewHeight;
	/** 代替控件 宽度*/
	private int baseViewWidth;
	/** 控件坐标*/
	private int[] location;

	private PopWinManager(){
		
	}
	
	public PopWinManager(Context context ,int ResId){
		this(context ,ResId , R.style.popupDialogTheme);
	}
	
	private PopWinManager(Context context ,int ResId ,int style){
		// Inflated with a null parent, so the root element's layout params are not applied; the
		// popup is sized by WRAP_CONTENT below instead.
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResId, null);
		
		mWindows = new PopupWindow();
		ViewTreeObserver bottomViewVto = contentView.getViewTreeObserver();
		
		// 首次布局完成后记录弹出框的宽高
		bottomViewVto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the size is captured only once, on the first
				// layout; later changes to the content size are not seen by the show helpers.
				contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				popHeight = contentView.getHeight();
				popWidth =contentView.getWidth();
				Log.e("popupwindow", "pop height = " +popHeight);
				Log.e("popupwindow", "pop width = " +popWidth);
			}
		});
		
		mWindows.setContentView(contentView);
		mWindows.setWidth(LayoutParams.WRAP_CONTENT);
		mWindows.setHeight(LayoutParams.WRAP_CONTENT);

		mWindows.setFocusable(true);
		mWindows.setOutsideTouchable(true);
		
		// A non-null background is what lets outside touches and the back key dismiss the popup on
		// older platform versions.
		mWindows.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * 因为上下边关系：设置弹出框对于代替控件
	 * @param baseView 代替控件
	 * @param alineHorizontal 左右边关系  默认设置左对齐
	 * @param alineVertical 上下边关系  默认设置下对齐
	 * @param distanceX  在x方向上和alineHorizontal做行为动作，并返回距离代替控件偏差的距离,  < 0 代表反向做动作
	 * @param distanceY  在y方向上和alineVertical做行为动作，并返回距离代替控件偏差的距离, 如果alineVertical=TOP。> 0代表反向做动作
	 * @return
	 */
	public PopWinManager showPopWin(View baseView ,ALineHorizontal alineHorizontal
			,ALineVertical alineVertical ,int distanceX ,int distanceY){
		if(mWindows != null){
			measureBaseView(baseView);
			int x = 0 ,y = 0;
			
			// Example: anchor at (100,400), size 200x50, BUTTOM with RIGHT, distanceX 10,
			// distanceY 5 gives y = 400+50+5 = 455 and x = 100+200-10 = 290; showRight then moves
			// left by the popup width, so its right edge sits at 290.
			if(ALineVertical.BUTTOM == alineVertical 
			   || ALineVertical.DEFAULT == alineVertical){//下 -- 默认
				y = location[1] + baseViewHeight;
			}else if(ALineVertical.TOP == alineVertical
					 && ALineHorizontal.RIGHT == alineHorizontal){//上 右
				// x is the anchor's right edge and y its top; showTopRight subtracts the popup's
				// width and height so its bottom-right corner lands on this point.
				x = location[0] + baseViewWidth - distanceX;
				y = location[1] - distanceY;				
				showTopRight(baseView, x, y);
				return this;
			}else if(ALineVertical.TOP == alineVertical){//上 左
				// The left edge lines up with the base view's left edge, moved by distanceX.
				x = location[0] - distanceX;
				y = location[1] - distanceY;
				showTop(baseView, x, y);
				return this;
			}
			// Added only on the below path, while the TOP paths subtract it, so a positive
			// distanceY moves the popup away from the anchor in both cases.
			y += distanceY; 
			
			if(ALineHorizontal.LEFT == alineHorizontal 
			   || ALineHorizontal.DEFAULT == alineHorizontal){//左
				// The left edge needs no popup size, so this case is shown immediately without the
				// invisible pre-show.
				x = location[0] - distanceX;
				mWindows.showAtLocation(baseView, Gravity.NO_GRAVITY, x, y);
			}else{//右
				x = location[0] + baseViewWidth - distanceX;
				showRight(baseView, x, y);
			}
		}else{
			Log.e("popupwindow", "mWindows == null , please check it out");
		}
		return this;
	}
	
	/**
	 * 控件测绘
	 * @param baseView
	 */
	private void measureBaseView(View baseView){
		// Both are 0 if the anchor has not been measured yet, which puts the popup at the anchor's
		// top-left.
		baseViewWidth = baseView.getMeasuredWidth();
		baseViewHeight = baseView.getMeasuredHeight();
		location = new int[2];
		baseView.getLocationOnScreen(location);
	}
	
	/**
	 * 图形在方框右边
	 * @param baseView
	 * @param popX  x坐标
	 * @param popY	y坐标
	 */
	public void showRight(final View baseView ,final int popX ,final int popY){
		// Shown invisible first so the content gets laid out and the layout listener can record
		// the width without a visible flash at the drop-down spot.
		contentView.setVisibility(View.INVISIBLE);
		mWindows.showAsDropDown(baseView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends only once a nonzero width is stored; on later calls it is already
				// set, so the loop exits at once.
				while (popWidth == 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				contentView.post(new Runnable() {
					@Override
					public void run() {
						if (mWindows == null) {
							return;
						}
						mWindows.dismiss();
						contentView.setVisibility(View.VISIBLE);
						// Shifting x left by the width puts the popup's right edge at popX.
						mWindows.showAtLocation(baseView , Gravity.NO_GRAVITY, popX - popWidth, popY);
					}
				});
			}
		}).start();
	}
	
	/**
	 * 图形在方框上
	 * @param baseView
	 * @param popX
	 * @param popY
	 */
	public void showTop(final View baseView ,final int popX ,final int popY){
		contentView.setVisibility(View.INVISIBLE);
		mWindows.showAsDropDown(baseView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (popHeight == 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				contentView.post(new Runnable() {
					@Override
					public void run() {
						if (mWindows == null) {
							return;
						}
						mWindows.dismiss();
						contentView.setVisibility(View.VISIBLE);
						// Shifting y up by the height puts the popup's bottom edge at popY.
						mWindows.showAtLocation(baseView , Gravity.NO_GRAVITY, popX ,popY - popHeight);
					}
				});
			}
		}).start();
	}
	
	/**
	 * 图形在方框右上角
	 * @param baseView
	 * @param popX
	 * @param popY
	 */
	public void showTopRight(final View baseView ,final int popX ,final int popY){
		contentView.setVisibility(View.INVISIBLE);
		mWindows.showAsDropDown(baseView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Waits for both sizes because both coordinates are shifted.
				while (popHeight == 0 || popWidth == 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				contentView.post(new Runnable() {
					@Override
					public void run() {
						if (mWindows == null) {
							return;
						}
						mWindows.dismiss();
						contentView.setVisibility(View.VISIBLE);
						mWindows.showAtLocation(baseView , Gravity.NO_GRAVITY, popX - popWidth ,popY - popHeight);
					}
				});
			}
		}).start();
	}
	
	/**
	 * 为控件设置点击监听
	 * @param listener　需要监听的事件   默认　click
	 * @param resId 需要监听的控件id
	 * @return
	 */
	public PopWinManager setCallBack(OnClickListener listener ,int...resId){
		View view = null;
		for(int i : resId){
			view = contentView.findViewById(i);
			// Each id must exist in the content view; an id that is not found yields null here and
			// the call throws. Returns this for chaining.
			view.setOnClickListener(listener);
		}
		return this;
	}
	
	/**
	 * 消失
	 */
	public void dismiss(){
		// Does nothing if the popup is not showing, so the window is kept and can be shown again.
		if(mWindows != null && mWindows.isShowing()){
			mWindows.dismiss();
			mWindows = null;
		}
	}
	
	/**
	 * 得到控件
	 * @param ResId
	 * @return
	 */
	public View getView(int ResId){
		return contentView!=null ? contentView.findViewById(ResId):null;
	}

	/**
	 * 得到主界面
	 * @return
	 */
	public View getContentView(){
		return contentView;
	}
	
}
