package com.unionpay.uppay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.PaymentState;

public final class CacheCleaner {
	/**
	 * Removes the saved bound-card entries, then clears the state's texts. The context must be a
	 * PayActivity, or the cast throws. In mode 3, tencentWid is kept across clearTexts.
	 */
	public static void clearCardCache(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"union_pay_cache_data.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("hasBindingCard");
		editor.remove("cardInfo_index");
		editor.remove("cardInfo_name");
		editor.remove("cardInfo_type");
		editor.remove("cardInfo_logoPath");
		editor.remove("cardInfo_uniqueID");
		editor.commit();

		PaymentState state = (PaymentState) ((PayActivity) context)
				.getModel();
		if (state.uiState.invokePluginMethod == 0x03) {
			String tencentWid = state.tencentWid;

			state.clearTexts();
			state.tencentWid = tencentWid;
		}
	}
}
