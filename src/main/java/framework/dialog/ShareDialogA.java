/*
 * Builds a bottom-anchored dialog with a grid of share targets and a cancel button. Tapping a cell
 * dismisses the dialog and reports the cell's position to an OnShareItemListener. The type
 * argument picks which parallel icon and title arrays fill the grid: 0 gives five targets and 1
 * gives six. The adapter reads both arrays by the same index, so they must keep the same length
 * and order, and a caller maps positions to targets by that order.
 */
package framework.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.teacher.R;

import framework.util.IDisplayUtil;

//分享
public class ShareDialogA extends Dialog {
	private String[] titles;
	private int[] images;
	private Activity activitys;
	/**
	 * The arrays are filled first because the adapter attached below reads them for both its count
	 * and its cells.
	 */
	public ShareDialogA(int type, Activity activity,final OnShareItemListener onShareListener) {
		super(activity, R.style.BaseDialog);
		this.activitys = activity;
		if(type == 0){
			images = new int[] { R.drawable.share_weixin_haoyou,
					R.drawable.share_wenxin_pengyouquan,
					R.drawable.share_qq_haoyou, R.drawable.share_qq_kongjian,
					R.drawable.share_sina_weibo };

			// For type 0, positions 0 to 4 are the order that ShareUtil's switch maps to WeChat,
			// Moments, QQ, QZone and Sina Weibo.
			titles = new String[] { "微信", "朋友圈", "QQ", "QQ空间", "新浪微博" };
		}else if(type == 1){
			images = new int[] { R.drawable.share_weixin_haoyou,
					R.drawable.share_wenxin_pengyouquan,
					R.drawable.share_qq_haoyou, R.drawable.share_qq_kongjian,
					R.drawable.tab_find_ed,R.drawable.tab_message_ed };

			titles = new String[] { "微信", "朋友圈", "QQ", "QQ空间", "企乐动态","企乐好友" };
		}
		
		View dialog_view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
		share_gridview = (GridView) dialog_view.findViewById(R.id.myshare_gridview);
		cancel_btn = (Button) dialog_view.findViewById(R.id.myshare_cancel);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialogA.this.dismiss();
			}
		});
		share_gridview.setAdapter(new ShareAdapter(activity));
		share_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dismisses before notifying, so the dialog is already closed even if the listener
				// throws or opens another screen.
				ShareDialogA.this.dismiss();
				if (onShareListener != null) {
					onShareListener.onShareItem(position);
				}
			}
		});
		setCanceledOnTouchOutside(true);
		setContentView(dialog_view);

		// Window attributes are changed after setContentView. The width is set to
		// IDisplayUtil.SCREEN_W, the window is pinned to the bottom, and PopupAnimation drives its
		// enter and exit.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = IDisplayUtil.SCREEN_W;
		dialogWindow.setAttributes(p);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.PopupAnimation);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private GridView share_gridview;
	private Button cancel_btn;

	class ShareAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public ShareAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a new cell and ignores convertView, which is why lint's ViewHolder
		 * warning is suppressed here.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.item_share_dialog, null);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.share_item_img);
			TextView txt = (TextView) convertView
					.findViewById(R.id.share_item_text);

			img.setImageResource(images[position]);
			txt.setText(titles[position]);
			return convertView;
		}

	}
	
	public interface OnShareItemListener {
		abstract void onShareItem(int position);
	}
}
