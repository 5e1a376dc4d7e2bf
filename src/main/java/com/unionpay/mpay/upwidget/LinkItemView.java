/*
 * Wraps an icon-text view as an underlined link built from a JSON entry, and keeps the target href
 * for whoever handles the click. fromJson reads the "label" and "href" keys. The click listener
 * goes to the inner label, and getHref returns the stored target.
 */
package com.unionpay.mpay.upwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.unionpay.mpay.utils.JsonUtils;
import com.unionpay.uppay.util.StateDrawables;

import org.json.JSONObject;

public final class LinkItemView extends LinearLayout {
	private String href = null;
	private IconTextView contentView = null;

	private LinkItemView(Context context, String text, String href, Drawable drawable) {
		super(context);
		setOrientation(HORIZONTAL);
		this.href = href;
		contentView = IconTextView.create(context, drawable);
		// The text is wrapped in <u> tags and parsed as HTML, which gives the underline. Any
		// markup inside the label text is parsed as well.
		contentView.setHtmlText(String.format("<u>%s</u>", text));
		// Replaces the default colours set by IconTextView.create with link colours.
		contentView.setLabelColor(StateDrawables.createColorStateList(new int[] { -13601621, -15909519 }));
		addView(contentView);
	}

	public static final LinkItemView fromJson(Context context, JSONObject jsonObj, Drawable drawable) {
		LinkItemView linkItem = null;
		// A null JSON object yields null instead of an empty link.
		if (jsonObj != null) {
			String text = JsonUtils.getString(jsonObj, "label");
			String href = JsonUtils.getString(jsonObj, "href");
			linkItem = new LinkItemView(context, text, href, drawable);
		}
		return linkItem;
	}

	public final String getHref() {
		return href;
	}

	public final void setContentClickListener(OnClickListener onClickListener) {
		if (contentView != null) {
			contentView.setOnClickListener(onClickListener);
		}
	}

}
