/*
 * Builds a fixed-height row with a text label pinned to the left and an optional icon pinned to
 * the right, both vertically centred and inset by the row padding. The background is a selector
 * that combines the first drawable with a generated background. The second drawable only supplies
 * the right-hand icon.
 */
package com.unionpay.mpay.upwidget;

import android.content.Context;
import android.view.Gravity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.mpay.global.UiMetrics;
import com.unionpay.mpay.utils.StyleUtils;

public final class LabelRowView extends RelativeLayout {
	private TextView textView = null;

	private LabelRowView(Context context, Drawable drawable1, Drawable drawable2){
		super(context);

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// The label's height is the shared row height, which sets the row's height whatever the
		// text size.
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, UiMetrics.rowHeight);
		p.leftMargin = UiMetrics.rowPadding;
		p.addRule(CENTER_VERTICAL, TRUE);
		p.addRule(ALIGN_PARENT_LEFT, TRUE);
		addView(textView, p);

		if(drawable2 != null){
			ImageView iconView = new ImageView(context);
			iconView.setBackgroundDrawable(drawable2);
			LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p2.rightMargin = UiMetrics.rowPadding;
			p2.addRule(CENTER_VERTICAL, TRUE);
			p2.addRule(ALIGN_PARENT_RIGHT, TRUE);
			addView(iconView, p2);
		}

		// The first drawable is passed to the selector as given. Only the second drawable decides
		// whether an icon view exists.
		setBackgroundDrawable(StyleUtils.createSelector(
				drawable1, StyleUtils.createBackground(false)));
	}

	public static LabelRowView create(Context context, Drawable drawable1, Drawable drawable2) {
		LabelRowView labelRow = new LabelRowView(context, drawable1, drawable2);
		// The default label size is applied in the factory, not in the constructor.
		labelRow.setLabelTextSize(16);
		return labelRow;
	}

	public final void setLabelTextSize(float size) {
		if (textView != null) {
			textView.setTextSize(size);
		}
	}

	public final void setLabelText(CharSequence text){
		if (textView != null) {
			textView.setText(text);
		}
	}
}
