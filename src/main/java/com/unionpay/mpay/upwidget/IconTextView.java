/*
 * Lays out an optional icon followed by a text label in a horizontal row, and routes styling, text
 * and click handling to that label. The create factory applies the default text size and colour
 * state list after construction. The setters afterwards touch only the label, never the icon.
 */
package com.unionpay.mpay.upwidget;

import android.content.Context;
import android.view.Gravity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.mpay.global.UiMetrics;
import com.unionpay.uppay.util.StateDrawables;

public final class IconTextView extends LinearLayout {
	private Context context = null;
	private TextView textView = null;

	private IconTextView(Context context, Drawable drawable) {
		super(context);
		this.context = context;
		setOrientation(HORIZONTAL);

		// With no drawable, no icon view is added and the label sits flush left with no spacing
		// margin.
		if (drawable != null) {
			ImageView iconView = new ImageView(this.context);
			iconView.setBackgroundDrawable(drawable);
			int iconSize = UiMetrics.iconSize;
			LayoutParams p = new LayoutParams(iconSize, iconSize);
			p.gravity = Gravity.CENTER_VERTICAL;
			addView(iconView, p);
		}

		textView = new TextView(this.context);
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		if (drawable != null) {
			p.leftMargin = UiMetrics.iconTextSpacing;
		}
		addView(textView, p);
	}

	public static IconTextView create(Context context, Drawable drawable) {
		IconTextView iconText = new IconTextView(context, drawable);
		iconText.resetTextSize();
		// The colour state list is built from two fixed colour values. resetTextColor later
		// restores only the first of them, as a single colour.
		iconText.setLabelColor(StateDrawables.createColorStateList(new int[] { -16758391, -65536 }));
		return iconText;
	}

	public final void resetTextSize(){
		if (textView != null) {
			textView.setTextSize(16);
		}
	}

	public final void setLabelColor(ColorStateList colorStateList) {
		if (textView != null) {
			textView.setTextColor(colorStateList);
		}
	}

	public final void setLabelTypeface(Typeface typeface) {
		if (textView != null) {
			// Italic style is always applied together with the given typeface.
			textView.setTypeface(typeface, Typeface.ITALIC);
		}
	}

	public final void setLabelText(CharSequence text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	/**
	 * The string is parsed as HTML, so tags such as <u> become styled spans on the label.
	 */
	public final void setHtmlText(String text) {
		setLabelText(Html.fromHtml(text));
	}

	public final void resetTextColor() {
		if (textView != null) {
			textView.setTextColor(-16758391);
		}
	}

	/**
	 * Overridden so that clicks register on the label only. The icon and the rest of the row do
	 * not get this listener, because the superclass method is not called.
	 */
	@Override
	public final void setOnClickListener(OnClickListener onClickListener) {
		if (textView != null) {
			textView.setOnClickListener(onClickListener);
		}
	}
}
