/*
 * Lets the user buy a VIP product. It loads the products into a single-choice list and preselects
 * one, then shows the price of the ticked product. Paying sends the product id to the WeChat or
 * Alipay endpoint, chosen by the radio group. The screen closes only when the reply says the order
 * was paid.
 */
package com.albeza.teacher.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.teacher.R;
import com.albeza.teacher.baseclass.BaseActivity;
import com.albeza.teacher.httprequest.ParamsMine;
import com.albeza.teacher.httprequest.ResponseCallBack;
import com.albeza.teacher.httprequest.UrlMine;
import com.albeza.teacher.httpresponse.BaseEntry;
import com.albeza.teacher.httpresponse.mine.VipPayEntry;
import com.albeza.teacher.httpresponse.mine.VipProductEntry;

import framework.dialog.DialogUtil;
import framework.dialog.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通VIP: pick a VIP product and Alipay or WeChat Pay; the pay path makes the order and answers
 * whether it was paid. A product can come preselected with the "productId" extra.
 */
public class VipPayActivity extends BaseActivity {
	private ListView lv_products;
	private RadioGroup rg_payway;
	private TextView tv_total;
	/**
	 * Product list kept in step with names: the same index gives a product and its row text, so
	 * checked positions map straight back to products.
	 */
	private final List<VipProductEntry.DataBean> products = new ArrayList<>();
	private final List<String> names = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_mine_vippay);
		initTitleWithLeftBack("开通VIP");
		lv_products = (ListView) findViewById(R.id.lv_products);
		rg_payway = (RadioGroup) findViewById(R.id.rg_payway);
		tv_total = (TextView) findViewById(R.id.tv_total);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
		lv_products.setAdapter(adapter);
	}

	@Override
	protected void initAction() {
		findViewById(R.id.btn_pay).setOnClickListener(this);
		lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTotal();
			}
		});
	}

	@Override
	protected void initDataOnCreate() {
		httpRequest(ParamsMine.getCommonParams(null, true), VipProductEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				// A reply with null data is ignored whole, leaving any earlier lists in place.
				if (result.getStatus() == 0 && ((VipProductEntry) result).getData() != null) {
					products.clear();
					names.clear();
					products.addAll(((VipProductEntry) result).getData());
					int wanted = getIntent().getIntExtra("productId", -1);
					// The first product is ticked by default, and a product whose id equals the
					// extra overrides it. For example, if the extra is 5 and the product at index
					// 2 has id 5, row 2 is ticked. With no extra (-1) or no match, row 0 stays
					// ticked. If several ids match, the last one wins.
					int checked = products.isEmpty() ? -1 : 0;
					for (int i = 0; i < products.size(); i++) {
						names.add(products.get(i).getName() + "  ¥" + products.get(i).getPrice());
						if (products.get(i).getId() == wanted) {
							checked = i;
						}
					}
					adapter.notifyDataSetChanged();
					if (checked >= 0) {
						lv_products.setItemChecked(checked, true);
					}
					// Called after the check is set so the total shows without a tap.
					showTotal();
				}
			}

			@Override
			public void onRequestFailed(String msg) {
				ToastUtil.showShort(msg);
			}
		}, UrlMine.vipProducts);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left_back) {
			finish();
		} else if (v.getId() == R.id.btn_pay) {
			pay();
		}
	}

	private void showTotal() {
		int position = lv_products.getCheckedItemPosition();
		// With nothing checked the total is blank rather than a stale price.
		tv_total.setText(position == ListView.INVALID_POSITION ? "" : "应付: ¥" + products.get(position).getPrice());
	}

	private void pay() {
		int position = lv_products.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION) {
			ToastUtil.showShort("请选择VIP套餐");
			return;
		}
		// Only rb_weixin picks the WeChat endpoint; any other choice, including none, goes to
		// Alipay. Both use the same parameters.
		String url = rg_payway.getCheckedRadioButtonId() == R.id.rb_weixin ? UrlMine.buyVipbyWeixin : UrlMine.buyVipbyZhifubao;
		DialogUtil.showRequestDialog(this, "");
		httpRequest(ParamsMine.getBuyVipParams(products.get(position).getId()), VipPayEntry.class, new ResponseCallBack() {
			@Override
			public void onRequestSucess(BaseEntry result, String jsonData) {
				DialogUtil.dissmissRequestDialog();
				if (result.getStatus() == 0) {
					VipPayEntry entry = (VipPayEntry) result;
					// A status of 0 only means the request went through. The order counts as paid
					// only when its own status is 1. Anything else keeps the screen open so the
					// user can try again.
					if (entry.getData() != null && entry.getData().getStatus() == 1) {
						ToastUtil.showShort("支付成功");
						finish();
					} else {
						ToastUtil.showShort("支付未完成");
					}
				} else {
					ToastUtil.showShort(result.getMessage());
				}
			}

			@Override
			public void onRequestFailed(String msg) {
				DialogUtil.dissmissRequestDialog();
				ToastUtil.showShort("支付失败,请重试");
			}
		}, url);
	}
}
