/*
 * Extends the fixed-amount recharge screen with a grid of amounts built from
 * Constant.ALIPAY_MONEY, each shown with a currency suffix. Picking a cell sets the inherited
 * renminbi amount, updates the tips text and calls getRatio; the first amount is preset when the
 * views are looked up.
 */
package com.lansaren.android.sdk.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.lansaren.android.sdk.util.Constant;
import com.lansaren.android.sdk.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 自选金额充值：在金额表中选金额，支付方式和下单与定额充值相同
 */
public class RechargeActivity extends RechargeByQuotaActivity {
	private GridView gv_money;

	@Override
	protected void loadViewLayout() {
		setContentView("eyu_recharge_activity");
	}

	@Override
	protected void findViewById() {
		// The parent's lookups run first, so tv_eyu_recharge_quota_tips exists before the grid
		// listener uses it.
		super.findViewById();
		ArrayList<String> amounts = new ArrayList<String>();
		for (int money : Constant.ALIPAY_MONEY) {
			amounts.add(money + "元");
		}
		gv_money = (GridView) findViewById("eyu_recharge_grid_seletor_gv");
		gv_money.setAdapter(new ArrayAdapter<String>(this, ResourceUtil.getLayoutId(this, "eyu_recharge_money_item_layout"),
				ResourceUtil.getId(this, "eyu_recharge_money_item"), amounts));
		gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same array the labels were built from, so cell 2 maps to
				// ALIPAY_MONEY[2].
				renminbi = Constant.ALIPAY_MONEY[position];
				tv_eyu_recharge_quota_tips.setText("充值金额：" + renminbi + "元");
				getRatio();
			}
		});
		// ALIPAY_MONEY needs at least one entry, or this line throws
		// ArrayIndexOutOfBoundsException.
		renminbi = Constant.ALIPAY_MONEY[0];
	}
}
