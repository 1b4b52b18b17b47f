/*
 * Lists the user's orders, loaded page by page into one growing list. The first request asks for
 * page 1. Tapping the footer asks for the next page, and the reply is appended. The footer shows
 * only while the last page came back full, and a failed request steps the page number back so the
 * next tap retries it.
 */
package com.albeza.teacher.mine;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.baseclass.SuperBaseAdapter;
import com.albeza.teacher.baseclass.ViewHolder;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.mine.MyDingdanEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: the user's micro-course orders, a page at a time; "加载更多" at the foot loads the next
 * page while the last one came back full.
 */
public class MyDingdanActivity extends BaseActivity {
	private static final int PAGE_SIZE = 20;
	private ListView lv_dingdan;
	private View tv_empty;
	private TextView footer;
	/**
	 * One-based: page 1 is the only page whose reply replaces the list instead of extending it.
	 */
	private int pageIndex = 1;
	private final List<MyDingdanEntry.DataBean> orders = new ArrayList<>();
	private OrderAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_mine_mydingdan);
		initTitleWithLeftBack("我的订单");
		lv_dingdan = (ListView) findViewById(R.id.lv_dingdan);
		tv_empty = findViewById(R.id.tv_empty);
		footer = new TextView(this);
		footer.setText("加载更多");
		footer.setPadding(0, 30, 0, 30);
		footer.setGravity(android.view.Gravity.CENTER);
		footer.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		lv_dingdan.addFooterView(footer);
		lv_dingdan.setAdapter(adapter = new OrderAdapter(this, orders));
	}

	@Override
	protected void initAction() {
		footer.setOnClickListener(this);
	}

	@Override
	protected void initDataOnCreate() {
		getOrders();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left_back) {
			finish();
		} else if (v == footer) {
			// The page number moves forward before the request, and onRequestFailed moves it back
			// if the request fails.
			pageIndex++;
			getOrders();
		}
	}

	private void getOrders() {
		httpRequest(ParamsMine.getMyDingdanParams(pageIndex, PAGE_SIZE), MyDingdanEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if (result.getStatus() == 0) {
					List<MyDingdanEntry.DataBean> data = ((MyDingdanEntry) result).getData();
					if (pageIndex == 1) {
						orders.clear();
					}
					if (data != null) {
						orders.addAll(data);
					}
					adapter.notifyDataSetChanged();
					// A full page means more may follow. With PAGE_SIZE 20, a reply of 20 orders
					// keeps the footer, while 7 orders or a null list hide it.
					footer.setVisibility(data != null && data.size() == PAGE_SIZE ? View.VISIBLE : View.GONE);
					tv_empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onRequestFailed(String msg) {
				// Undoing the increment makes the next footer tap ask for the same page again.
				// Page 1 is never taken below 1.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		}, UrlMine.myDingdan);
	}

	private class OrderAdapter extends SuperBaseAdapter<MyDingdanEntry.DataBean> {
		OrderAdapter(Context context, List<MyDingdanEntry.DataBean> data) {
			super(context, data, R.layout.item_mine_order);
		}

		@Override
		public void conver(ViewHolder holder, MyDingdanEntry.DataBean item, int position) {
			holder.setText(R.id.tv_name, item.getCourseName());
			holder.setText(R.id.tv_price, "¥" + item.getPrice());
			holder.setText(R.id.tv_orderNo, "订单号: " + item.getOrderNo());
			holder.setText(R.id.tv_time, item.getCreateTime());
			// Only status 1 counts as paid; any other value shows as unpaid.
			holder.setText(R.id.tv_status, item.getStatus() == 1 ? "已支付" : "未支付");
		}
	}
}
