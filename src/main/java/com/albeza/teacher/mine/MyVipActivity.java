/*
 * Shows the user's VIP state, the VIP products for sale and the user's VIP orders, each from its
 * own request. All three requests run in onResume, so the screen is refreshed on first show and
 * again on return from VipPayActivity. Tapping a product opens VipPayActivity with that product's
 * id. Failed requests are silent and leave the last shown values.
 */
package com.albeza.teacher.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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
import com.albeza.teacher.httpresponse.mine.MyVipInfoEntry;
import com.albeza.teacher.httpresponse.mine.VipOrderEntry;
import com.albeza.teacher.httpresponse.mine.VipProductEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的VIP: the user's VIP state, the VIP products (a tap opens VipPayActivity for it) and the
 * user's VIP orders. All three are read again on every resume, so a payment attempt shows on return.
 */
public class MyVipActivity extends BaseActivity {
	private TextView tv_vip_state;
	private TextView tv_empty_orders;
	private ListView lv_products;
	/**
	 * The product list's positions match the ListView's, which is what lets the click handler read
	 * the tapped product by position.
	 */
	private final List<VipProductEntry.DataBean> products = new ArrayList<>();
	private final List<VipOrderEntry.DataBean> orders = new ArrayList<>();
	private ProductAdapter productAdapter;
	private OrderAdapter orderAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_mine_myvip);
		initTitleWithLeftBack("我的VIP");
		tv_vip_state = (TextView) findViewById(R.id.tv_vip_state);
		tv_empty_orders = (TextView) findViewById(R.id.tv_empty_orders);
		lv_products = (ListView) findViewById(R.id.lv_products);
		lv_products.setAdapter(productAdapter = new ProductAdapter(this, products));
		((ListView) findViewById(R.id.lv_orders)).setAdapter(orderAdapter = new OrderAdapter(this, orders));
	}

	@Override
	protected void initAction() {
		lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyVipActivity.this, VipPayActivity.class);
				// Sent as "productId", which VipPayActivity uses to preselect this product.
				intent.putExtra("productId", products.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDataOnCreate() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		getVipState();
		getProducts();
		getOrders();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left_back) {
			finish();
		}
	}

	private void getVipState() {
		httpRequest(ParamsMine.getCommonParams(null, true), MyVipInfoEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				// On any other status, or a failed request, the state text keeps whatever it
				// showed before.
				if (result.getStatus() == 0) {
					// 只有 type 3 是VIP会员
					boolean isVip = ((MyVipInfoEntry) result).getData().getType() == 3;
					tv_vip_state.setText(isVip ? "您是VIP会员" : "您还不是VIP会员");
				}
			}

			@Override
			public void onRequestFailed(String msg) {
			}
		}, UrlMine.myVipInfo);
	}

	private void getProducts() {
		httpRequest(ParamsMine.getCommonParams(null, true), VipProductEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if (result.getStatus() == 0) {
					// Cleared and refilled on each reply, so repeated resumes don't duplicate
					// products.
					products.clear();
					if (((VipProductEntry) result).getData() != null) {
						products.addAll(((VipProductEntry) result).getData());
					}
					productAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestFailed(String msg) {
			}
		}, UrlMine.vipProducts);
	}

	private void getOrders() {
		// Only the first page, of up to 50 orders, is asked for, and there is no paging beyond it.
		httpRequest(ParamsMine.getMyDingdanParams(1, 50), VipOrderEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				if (result.getStatus() == 0) {
					orders.clear();
					if (((VipOrderEntry) result).getData() != null) {
						orders.addAll(((VipOrderEntry) result).getData());
					}
					orderAdapter.notifyDataSetChanged();
					// Unlike the product list, the orders list has an empty-text view, updated
					// only when the reply succeeds.
					tv_empty_orders.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onRequestFailed(String msg) {
			}
		}, UrlMine.myVipChongzhiJilu);
	}

	private class ProductAdapter extends SuperBaseAdapter<VipProductEntry.DataBean> {
		ProductAdapter(Context context, List<VipProductEntry.DataBean> data) {
			super(context, data, R.layout.item_mine_vip_product);
		}

		@Override
		public void conver(ViewHolder holder, VipProductEntry.DataBean item, int position) {
			holder.setText(R.id.tv_name, item.getName());
			holder.setText(R.id.tv_desc, item.getDays() + "天  " + (item.getDescription() == null ? "" : item.getDescription()));
			holder.setText(R.id.tv_price, "¥" + item.getPrice());
		}
	}

	private class OrderAdapter extends SuperBaseAdapter<VipOrderEntry.DataBean> {
		OrderAdapter(Context context, List<VipOrderEntry.DataBean> data) {
			// Reuses the order row layout, so the same view ids serve VIP orders.
			super(context, data, R.layout.item_mine_order);
		}

		@Override
		public void conver(ViewHolder holder, VipOrderEntry.DataBean item, int position) {
			holder.setText(R.id.tv_name, item.getProductName());
			// Writing the constant first keeps a null pay type from throwing. Any value other than
			// "weixin", null included, is labelled as Alipay.
			holder.setText(R.id.tv_price, "¥" + item.getPrice() + ("weixin".equals(item.getPayType()) ? "  微信支付" : "  支付宝支付"));
			holder.setText(R.id.tv_orderNo, "订单号: " + item.getOrderNo());
			holder.setText(R.id.tv_time, item.getCreateTime());
			holder.setText(R.id.tv_status, item.getStatus() == 1 ? "已支付" : "未支付");
		}
	}
}
