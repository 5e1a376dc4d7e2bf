/*
 * Backs the account dropdown of a login form, where each row shows a saved UserData name with a
 * delete icon. Tapping a name copies it into the username field, and also copies the password when
 * that account's checked flag is set, then closes the popup. Deleting an account removes it
 * through AppUtil and from the list, and refills the form if the form showed that account. When
 * only one account remains, it hides the selector icon and puts that account into the form. The
 * adapter writes to the caller's list and views directly, so changes show up in the caller's
 * screen.
 */
package com.lansaren.android.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansaren.android.sdk.model.UserData;
import com.lansaren.android.sdk.util.AppUtil;
import com.lansaren.android.sdk.util.ResourceUtil;

import java.util.ArrayList;

public class LoginAdapter extends BaseAdapter {
	private static final String TAG = "LoginAdapter";
	private Context context;
	private ArrayList<UserData> mUsers = new ArrayList<UserData>();
	private TextView mUserName, mPassword;
	private CheckBox cb_mindPassword;
	private ImageView mAccountSelect;
	private PopupWindow popView;

	/**
	 * Keeps the caller's list object itself, so removals made by the delete button also change the
	 * caller's list. The views passed in are the form fields that row clicks write to.
	 */
	public LoginAdapter(Context context, ArrayList<UserData> users, TextView mUserName, TextView mPassword,
			CheckBox cb_mindPassword, ImageView mAccountSelect, PopupWindow popView) {
		this.mUsers = users;
		this.context = context;
		this.mUserName = mUserName;
		this.mPassword = mPassword;
		this.cb_mindPassword = cb_mindPassword;
		this.popView = popView;
		this.mAccountSelect = mAccountSelect;
	}
	
	/**
	 * Row listeners read this field when clicked, so a new popup also applies to rows that are
	 * already bound.
	 */
	public void setPopView(PopupWindow popView) {
		this.popView = popView;
	}

	// 获取个数
	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is used as the id, so ids shift down after a delete.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;// (保证可见数量ViewItem不重复创建，说白了就是内存优化)
		// A row is inflated only when no recycled view is offered; its two child views are cached
		// in the tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId(context, "eyu_login_dropdown_item"),
					null);

			holder.deleteButton = (ImageView) convertView.findViewById(
					ResourceUtil.getId(context, "eyu_login_dropdown_delete"));
			holder.nameText = (TextView) convertView.findViewById(
					ResourceUtil.getId(context, "eyu_login_dropdown_text"));
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		final UserData userData = mUsers.get(position);
		holder.nameText.setText(userData.getUserName());
		// Listeners are set again on every bind, so each one captures the row's current position
		// and UserData.
		holder.nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mUserName.setText(userData.getUserName());
				if (userData != null && userData.getUserName() != null) {
					if (userData.getChecked()) {
						mPassword.setText(userData.getPassword());
						cb_mindPassword.setChecked(true);
					} else {
						mPassword.setText(null);
						cb_mindPassword.setChecked(false);
					}
				}
				popView.dismiss();
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mUsers != null && mUsers.size() > 1) {
					// The stored account is deleted before the row is removed, because it reads the
					// entry at the same position.
					AppUtil.deleteUserData(mUsers.get(position));
					// If the deleted account is the one in the username field, the form is
					// refilled from AppUtil.getUserData(), or emptied when that returns null.
					if (mUsers.get(position).getUserName().equals(mUserName.getText().toString())) {
						UserData popUserData = AppUtil.getUserData();
						mUserName.setText(popUserData == null ? "" : popUserData.getUserName());
						mPassword.setText(popUserData == null ? "" : popUserData.getPassword());
					}

					mUsers.remove(position);
					// With one account left the dropdown is no longer needed. The loop leaves
					// lastUser as that account, which is saved again, put into the form, and the
					// popup closed.
					if (mUsers.size() <= 1) {
						UserData lastUser = null;
						for (int i = 0; i < mUsers.size(); i++) {
							lastUser = mUsers.get(i);
						}
						mAccountSelect.setVisibility(View.INVISIBLE);
						AppUtil.saveDatatoFile(lastUser);
						mUserName.setText(lastUser.getUserName());
						mPassword.setText(lastUser.getPassword());
						popView.dismiss();
					}
					// Rebinding rows after a removal gives every listener its shifted position.
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView deleteButton;
		private TextView nameText;
	}


}
