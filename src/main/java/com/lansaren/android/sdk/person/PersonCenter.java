/*
 * Builds the person-center menu in code: a welcome header with the user name, then four inflated
 * rows stacked in a vertical LinearLayout inside this ScrollView. Every row uses this view as its
 * click listener, and onClick maps the tapped row back to one of the four PersonClickListener
 * callbacks by comparing it with the stored row views. Taps do nothing until
 * setOnPersonClickListener has been called.
 */
package com.lansaren.android.sdk.person;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansaren.android.sdk.util.ResourceUtil;

/**
 * 个人中心主页：帐号管理、个人资料、客服咨询、注销帐号
 */
public class PersonCenter extends ScrollView implements View.OnClickListener {
	private Activity activity;
	private PersonClickListener listener;
	/**
	 * Row views kept only so onClick can tell which row was tapped.
	 */
	private View btn_account, btn_info, btn_sq, btn_logout;

	public PersonCenter(Activity activity, String userName) {
		super(activity);
		this.activity = activity;
		LinearLayout body = new LinearLayout(activity);
		body.setOrientation(LinearLayout.VERTICAL);
		// Inflated with a null parent so it can go into body rather than into this ScrollView,
		// which may hold only one direct child.
		View welcome = inflate(activity, ResourceUtil.getLayoutId(activity, "eyu_person_center_welcome"), null);
		((TextView) welcome.findViewById(ResourceUtil.getId(activity, "eyu_person_center_welcome_text")))
				.setText("您好，" + userName);
		body.addView(welcome);
		btn_account = addItem(body, "eyu_person_center_eyu_iocn", "帐号管理");
		btn_info = addItem(body, "eyu_person_center_idcard_icon", "个人资料");
		btn_sq = addItem(body, "eyu_person_center_icon", "客服咨询");
		btn_logout = addItem(body, "eyu_person_center_logout_icon", "注销帐号");
		// body is the single direct child the ScrollView allows, so every row has to be added to
		// it first.
		addView(body);
	}

	/**
	 * Inflates one row, sets its left icon by drawable name, a fixed arrow on the right and the
	 * label, adds it full width to body, and returns it so the caller can keep it for click
	 * matching.
	 */
	private View addItem(LinearLayout body, String icon, String text) {
		View item = inflate(activity, ResourceUtil.getLayoutId(activity, "eyu_person_center_item"), null);
		((ImageView) item.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_ic_left")))
				.setImageResource(ResourceUtil.getDrawableId(activity, icon));
		((ImageView) item.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_ic_right")))
				.setImageResource(ResourceUtil.getDrawableId(activity, "eyu_person_center_arrow_icon"));
		((TextView) item.findViewById(ResourceUtil.getId(activity, "eyu_person_center_item_tv"))).setText(text);
		item.setOnClickListener(this);
		body.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return item;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, every tap is ignored.
		if (listener == null) {
			return;
		}
		// The tapped view is compared with each stored row in turn; a view that is none of the
		// four falls through with no callback.
		if (v.equals(btn_account)) {
			listener.onAccountClick(v);
		} else if (v.equals(btn_info)) {
			listener.onPersonInfoClick(v);
		} else if (v.equals(btn_sq)) {
			listener.onSQClick(v);
		} else if (v.equals(btn_logout)) {
			listener.onLogoutClick(v);
		}
	}

	public void setOnPersonClickListener(PersonClickListener listener) {
		this.listener = listener;
	}

	public interface PersonClickListener {
		void onSQClick(View v);

		void onPersonInfoClick(View v);

		void onLogoutClick(View v);

		void onAccountClick(View v);
	}
}
