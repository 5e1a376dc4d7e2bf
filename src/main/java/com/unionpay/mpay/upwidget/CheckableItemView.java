/*
 * Builds a horizontal row whose first child is a checkbox that starts checked, then lets callers
 * append link or icon-text items after it. Each appended item is vertically centred and set apart
 * from the item before it by the shared item padding. Callers read or restore the checked state
 * through the row rather than through the checkbox.
 */
package com.unionpay.mpay.upwidget;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.unionpay.mpay.global.UiMetrics;
import com.unionpay.mpay.resource.DrawableProvider;

public final class CheckableItemView extends LinearLayout {
	private Context context = null;
	private CheckBox checkBox = null;
	DrawableProvider resources = null;

	/**
	 * Private so that rows come only from create. The checkbox is added here, before anything
	 * else, so it stays the leftmost child.
	 */
	private CheckableItemView(Context context, String label) {
		super(context);
		this.context = context;
		resources = DrawableProvider.getInstance(this.context);
		setOrientation(HORIZONTAL);

		checkBox = new CheckBox(this.context);
		checkBox.setChecked(true);
		// Adds the item padding on top of the checkbox's own left padding and leaves the other
		// three sides as they were.
		checkBox.setPadding(
				checkBox.getPaddingLeft() + UiMetrics.itemPadding,
				checkBox.getPaddingTop(),
				checkBox.getPaddingRight(),
				checkBox.getPaddingBottom());
		checkBox.setText(label);
		// The button drawable is requested at a square size, with both sides taken from the shared
		// checkbox icon size.
		checkBox.setButtonDrawable(resources.getDrawable(2004, UiMetrics.checkBoxIconSize, UiMetrics.checkBoxIconSize));
		checkBox.setTextSize(16);
		addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public static CheckableItemView create(Context context, String label) {
		return new CheckableItemView(context, label);
	}

	public final void addLinkItem(LinkItemView child){
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		p.leftMargin = UiMetrics.itemPadding;
		addView(child, p);
	}

	public final void addIconItem(IconTextView child){
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		p.leftMargin = UiMetrics.itemPadding;
		addView(child, p);
	}

	/**
	 * Reports false rather than throwing if no checkbox is present.
	 */
	public final boolean isChecked(){
		return (checkBox != null)? checkBox.isChecked(): false;
	}

	public final void check() {
		if (checkBox != null) {
			checkBox.setChecked(true);
		}
	}
}
