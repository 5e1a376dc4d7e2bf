/*
 * Builds a promotional message card entirely in code and can swap its body for a web page. The
 * constructor builds a vertical tree: a grey one-pixel frame holding a blue header with icon and
 * title, a weighted scroll area with labels, three text lines, a star rating row, a footer and a
 * preview image, and a blue bar with two half-screen buttons. iconView, previewView, iconBitmap
 * and previewBitmap are package-private and shared with ImageUpdateHandler, so a caller stores a
 * bitmap and sends message 0 or 1 through handler to have it applied. showWebPage replaces the
 * scroll content with a WebView, which destroy releases.
 */
package cn.jpush.android.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.ui.PushWebViewClient;
import cn.jpush.android.ui.WebViewCallback;
import cn.jpush.android.util.LogUtil;

import java.io.IOException;
import java.util.Random;

public final class RichMessageView extends LinearLayout {
	
	/**
	 * Indexed by position: 0 is the WebView text encoding, 1 is prefixed to the URL in
	 * showWebPage, 2 is the JavaScript interface name, 3 and 5 are section label texts, 4 and 9
	 * are button texts, 6, 7, 8 and 10 are asset file names, and 11 is the suffix after the random
	 * count.
	 */
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
    private LinearLayout outerLayout, contentLayout, buttonLayout, headerLayout, imageLayout, ratingLayout;
	private Context context;
	private PushMessage message;
	private WebView webView;
	/**
	 * Package-private so that ImageUpdateHandler can set their bitmaps. iconView sits in
	 * headerLayout and previewView in imageLayout.
	 */
	ImageView iconView, previewView;
	private Button actionButton, skipButton;
	private ScrollView scrollView;
	/**
	 * Star images loaded from assets in the constructor. Either one stays null if its asset cannot
	 * be opened, and bitmapOff is never tried once opening bitmapOn's asset throws.
	 */
	private Bitmap bitmapOn = null, bitmapOff = null;
	private TextView primaryView, secondaryView, tertiaryView, titleView, labelView, footerLabel, footerText;
	/**
	 * screenWidth is in pixels and sizes each bottom button. patternIndex selects one row of
	 * patterns and is fixed for the lifetime of the view.
	 */
	private int screenWidth, patternIndex = 0;
	private float density;
	/**
	 * Each row sets the fourth and fifth rating stars: 0 draws bitmapOn and 1 draws bitmapOff. Row
	 * {0,0} gives five lit stars, {1,1} gives three, and {0,1} gives four.
	 */
	int[][] patterns = {
		{0, 0},
		{1, 1},
		{0, 1}
	};
	/**
	 * Callers write these before sending message 0 or 1 through handler. ImageUpdateHandler
	 * ignores a message while the matching bitmap is null.
	 */
	Bitmap iconBitmap, previewBitmap;
	/**
	 * Created during field initialisation, so Handler's no-argument constructor binds it to the
	 * looper of the thread that constructs this view.
	 */
	Handler handler = new ImageUpdateHandler(this);

	// XOR-encoded strings
	private static String decode(final String encoded) {
		// Uses the same XOR scheme as MessageDao but with its own five keys, 26, 116, 18, 20 and
		// 40. Index 6 uses 6 % 5 = 1, which is key 116.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Needs a Context that provides assets and display metrics. messageInfo is only kept for the
	 * WebView client and the JavaScript callback that showWebPage creates.
	 */
	public RichMessageView(final Context context, final PushMessage messageInfo) {
		super(context, null);
		LogUtil.flush();
		this.context = context;
		this.message = messageInfo;
		// Both values are read once. screenWidth sizes the buttons, and density turns the
		// preview's 220 by 300 into pixels.
		this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		this.density = this.context.getResources().getDisplayMetrics().density;
		
		try {
			// The star bitmaps must be loaded, and patternIndex chosen, before addRatingStars runs
			// further down, because it reads all three to build the star row.
			this.bitmapOn  = BitmapFactory.decodeStream(this.context.getAssets().open(strings[8]));
			this.bitmapOff = BitmapFactory.decodeStream(this.context.getAssets().open(strings[10]));
		} catch (final IOException e) { }
		
		// nextInt(3) yields 0, 1 or 2, one value for each row of patterns.
		this.patternIndex = new Random().nextInt(this.patterns.length);
		
		@SuppressWarnings("static-access")
		final android.widget.LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT, // Width
				android.widget.LinearLayout.LayoutParams.FILL_PARENT  // Height
		);
		// The same FILL_PARENT params object is used for this view and for outerLayout below.
		this.setLayoutParams(layoutParam);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(5, 5, 5, 5);
		
		this.outerLayout = new LinearLayout(this.context);
		this.outerLayout.setOrientation(LinearLayout.VERTICAL);
		this.outerLayout.setGravity(Gravity.CENTER);
		// One pixel of padding around a grey background shows as a thin frame around every child,
		// and as divider lines wherever children leave one-pixel margins.
		this.outerLayout.setPadding(1, 1, 1, 1);
		this.outerLayout.setBackgroundColor(Color.rgb(117, 117, 117));
		
		this.addView(this.outerLayout, layoutParam);
		
		// Header
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				75);
		// The header is a fixed 75 pixels high and is not scaled by density.
		this.headerLayout = new LinearLayout(this.context);
		this.headerLayout.setBackgroundColor(Color.rgb(0, 160, 200));
		this.headerLayout.setPadding(5, 5, 5, 5);
		this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.headerLayout.setGravity(Gravity.CENTER);
		this.outerLayout.addView(this.headerLayout, layoutParams);
		
		// Icon
		android.widget.LinearLayout.LayoutParams imageParams = new android.widget.LinearLayout.LayoutParams(72, 72);
		// The icon is a fixed 72 by 72 pixels, and FIT_XY stretches any asset to fill that square.
		this.iconView = new ImageView(this.context);
		this.iconView.setScaleType(ScaleType.FIT_XY);
		try {
			// decodeStream yields null for data it cannot decode, so the placeholder is set only
			// when the asset decodes. An asset that cannot be opened leaves the view empty.
			final Bitmap icon = BitmapFactory.decodeStream(this.context.getAssets().open(strings[6]));
			if (icon != null)
				this.iconView.setImageBitmap(icon);
		} catch (final IOException e) { }
		this.headerLayout.addView(this.iconView, imageParams);

		android.widget.LinearLayout.LayoutParams titleViewParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		this.titleView = new TextView(this.context);
		// Kept to one line of at most ten ems, so a long title cannot push the header taller than
		// its fixed height.
		this.titleView.setMaxEms(10);
		this.titleView.setMaxLines(1);
		this.titleView.setSingleLine(true);
		this.titleView.setTextColor(Color.BLACK);
		this.titleView.setPadding(15, 0, 0, 0);
		this.titleView.setTextSize(20);
		this.headerLayout.addView(this.titleView, titleViewParams);
		
		android.widget.LinearLayout.LayoutParams scrollViewParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		this.scrollView = new ScrollView(this.context);
		// Weight 1 gives the scroll area the height left between the header and the button bar, so
		// the buttons stay on screen however long the content is.
		scrollViewParams.weight = 1.0f;
		this.outerLayout.addView(this.scrollView, scrollViewParams);

		android.widget.LinearLayout.LayoutParams contentLayoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		
		this.contentLayout = new LinearLayout(this.context);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.scrollView.addView(this.contentLayout, contentLayoutParams);
		
		android.widget.LinearLayout.LayoutParams labelViewParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		// The one-pixel top margin lets the grey frame colour show as a divider above this
		// section. The same params object is reused for footerLabel further down.
		labelViewParams.setMargins(0, 1, 0, 0);

		this.labelView = new TextView(this.context);
		this.labelView.setPadding(20, 5, 0, 5);
		this.labelView.setBackgroundColor(Color.rgb(229, 229, 229));
		this.labelView.setText(strings[5]);
		this.labelView.setTextColor(Color.BLACK);
		this.labelView.setTextSize(15);
		this.contentLayout.addView(this.labelView, labelViewParams);

		android.widget.LinearLayout.LayoutParams linearLayoutParams2 = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams2.setMargins(0, 1, 0, 0);

		// Lays the three text lines, in verLL, beside the rating column. Both children have weight
		// 1, so they share the spare width equally.
		final LinearLayout horLL = new LinearLayout(this.context);
		horLL.setBackgroundColor(Color.rgb(247, 248, 249));
		horLL.setGravity(Gravity.CENTER);
		this.contentLayout.addView(horLL, linearLayoutParams2);

		android.widget.LinearLayout.LayoutParams textViewParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		android.widget.LinearLayout.LayoutParams linearLayoutParams3 = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams3.weight = 1.0f;
		final LinearLayout verLL = new LinearLayout(this.context);
		verLL.setOrientation(LinearLayout.VERTICAL);
		horLL.addView(verLL, linearLayoutParams3);

		this.primaryView = new TextView(this.context);
		this.primaryView.setPadding(20, 10, 5, 5);
		this.primaryView.setTextColor(Color.BLACK);
		this.primaryView.setTextSize(12);
		verLL.addView(this.primaryView, textViewParams);

		this.secondaryView = new TextView(this.context);
		this.secondaryView.setPadding(20, 5, 5, 5);
		this.secondaryView.setTextColor(Color.BLACK);
		this.secondaryView.setTextSize(12);
		verLL.addView(this.secondaryView, textViewParams);

		this.tertiaryView = new TextView(this.context);
		this.tertiaryView.setPadding(20, 5, 5, 10);
		this.tertiaryView.setTextColor(Color.BLACK);
		this.tertiaryView.setTextSize(12);
		verLL.addView(this.tertiaryView, textViewParams);

		android.widget.LinearLayout.LayoutParams linearLayoutParams4 = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams4.weight = 1.0f;
		this.ratingLayout = new LinearLayout(this.context);
		this.ratingLayout.setOrientation(LinearLayout.VERTICAL);
		this.ratingLayout.setGravity(Gravity.CENTER);

		// The 100-pixel right padding moves the centred star column away from the card's right
		// edge.
		this.ratingLayout.setPadding(0, 0, 100, 0);
		horLL.addView(this.ratingLayout, linearLayoutParams4);

		// Fills ratingLayout with the star row and the count text beneath it.
		this.addRatingStars(this.ratingLayout);
		
		this.footerLabel = new TextView(this.context);

		this.footerLabel.setBackgroundColor(Color.rgb(229, 229, 229));
		this.footerLabel.setTextSize(15);
		this.footerLabel.setPadding(20, 5, 5, 5);
		this.footerLabel.setTextColor(Color.BLACK);
		this.footerLabel.setText(strings[3]);
		this.contentLayout.addView(this.footerLabel, labelViewParams);

		android.widget.LinearLayout.LayoutParams labelViewParams2 = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		labelViewParams2.setMargins(0, 1, 0, 0);
		
		this.footerText = new TextView(this.context);
		this.footerText.setBackgroundColor(Color.rgb(247, 248, 249));
		this.footerText.setTextSize(12);
		this.footerText.setPadding(20, 20, 20, 20);
		this.footerText.setTextColor(Color.BLACK);

		this.contentLayout.addView(this.footerText, labelViewParams2);

		android.widget.LinearLayout.LayoutParams imageViewParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		this.imageLayout = new LinearLayout(this.context);
		this.imageLayout.setOrientation(LinearLayout.VERTICAL);
		this.imageLayout.setGravity(Gravity.CENTER);
		this.imageLayout.setPadding(0, 20, 0, 0);
		this.contentLayout.addView(this.imageLayout, imageViewParams);

		// The preview box is 220 by 300 density-scaled units, so at density 2.0 it is 440 by 600
		// pixels. The int cast drops any fraction.
		android.widget.LinearLayout.LayoutParams previewParams = new android.widget.LinearLayout.LayoutParams(
				(int)(220 * this.density),
				(int)(300 * this.density)
		);
		this.previewView = new ImageView(this.context);
		this.previewView.setScaleType(ScaleType.FIT_XY);
		try {
			final Bitmap preview = BitmapFactory.decodeStream(this.context.getAssets().open(strings[7]));
			if (preview != null)
				this.previewView.setImageBitmap(preview);
		} catch (final IOException e) { }
		this.imageLayout.addView(this.previewView, previewParams);

		android.widget.LinearLayout.LayoutParams buttonLayoutParams2 = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		this.buttonLayout = new LinearLayout(this.context);
		this.buttonLayout.setBackgroundColor(Color.rgb(0, 160, 200));
		this.buttonLayout.setPadding(5, 5, 5, 5);
		this.buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.buttonLayout.setGravity(Gravity.CENTER);
		this.outerLayout.addView(this.buttonLayout, buttonLayoutParams2);
		
		// Each button is half the screen width in pixels, for example 540 on a 1080-pixel screen.
		// Both buttons share this params object.
		final android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(this.screenWidth / 2,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		
		this.skipButton = new Button(this.context);
		this.skipButton.setText(strings[9]);
		// skipButton is added first, so it sits on the left of the horizontal bar.
		this.buttonLayout.addView(this.skipButton, param);
		
		this.actionButton = new Button(this.context);
		this.actionButton.setText(strings[4]);
		this.buttonLayout.addView(this.actionButton, param);
	}

	/**
	 * Puts a horizontal row of five stars into the vertical layout and a count text below it. It
	 * reads bitmapOn, bitmapOff and patternIndex, so the constructor must set them before calling.
	 */
	private void addRatingStars(final LinearLayout layout) {
		final android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		final LinearLayout layoutStars = new LinearLayout(this.context);
		layoutStars.setOrientation(LinearLayout.HORIZONTAL);
		layoutStars.setGravity(Gravity.CENTER);
		layout.addView(layoutStars, param);

		// The three leading lit stars are added only when bitmapOn loaded. Otherwise the row
		// begins directly with the patterned pair.
		if (this.bitmapOn != null)
			for (int i = 0; i < 3; ++i) {
				final ImageView imageView = new ImageView(this.context);
				imageView.setImageBitmap(this.bitmapOn);
				layoutStars.addView(imageView, param);
			}

		// on/off choice for the last two stars
		final int[] currentPattern = this.patterns[this.patternIndex];

		// Every row of patterns has two entries, so this branch picks the last two stars. With
		// patternIndex 2, row {0,1} adds one lit star and then one unlit star.
		if (currentPattern.length == 2) {
			// patterned rating stars
			ImageView imageView = new ImageView(this.context);
			imageView.setImageBitmap(
					currentPattern[0] == 0 ? this.bitmapOn : this.bitmapOff
			);
			layoutStars.addView(imageView, param);

			imageView = new ImageView(this.context);
			imageView.setImageBitmap(
					currentPattern[1] == 0 ? this.bitmapOn : this.bitmapOff
			);
			layoutStars.addView(imageView, param);
		} else {
			// just add two OFFs
			for (int i = 0; i < 2; ++i) {
				final ImageView imageView = new ImageView(this.context);
				imageView.setImageBitmap(this.bitmapOff);
				layoutStars.addView(imageView, param);
			}
		}

		final Random random = new Random();
		final TextView textView = new TextView(this.context);
		textView.setPadding(10, 5, 5, 5);
		textView.setTextSize(15);
		// Addition runs left to right, so the two ints are summed before the string is appended.
		// If nextInt returns 5, the text is 205 followed by strings[11]. The number shown ranges
		// from 200 to 2199.
		textView.setText(random.nextInt(2000) + 200 + strings[11]);
		layout.addView(textView, param);
	}
	
	/**
	 * Only the WebView created by showWebPage needs releasing. Before that call webView is null,
	 * and nothing happens.
	 */
	public final void destroy () {
		if (this.webView != null)
			this.webView.destroy();
	}
	
	/**
	 * Attaches the listener to actionButton only; skipButton receives none here.
	 */
	public final void setActionListener (final android.view.View.OnClickListener listener) {
		if (this.actionButton != null)
			this.actionButton.setOnClickListener(listener);
	}
	
	/**
	 * Swaps the card body for a web page. It hides the header, empties contentLayout and adds a
	 * WebView loading url with weight 1. It then hides skipButton and shows actionButton. The
	 * scroll view and the button bar stay in place.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public final void showWebPage (final String url, final boolean isBasePage, final boolean isTop) {
		new StringBuilder(strings[1]).append(url).toString();
		LogUtil.flush();
		
		if (this.contentLayout != null) {
			this.headerLayout.setVisibility(View.GONE);
			this.contentLayout.removeAllViews();
			
			final LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			
			this.webView = new WebView(this.context);
			// clearCache together with LOAD_NO_CACHE makes each load fetch from the network
			// instead of reusing stored pages.
			this.webView.clearCache(true);
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.getSettings().setDefaultTextEncodingName(strings[0]);
			this.webView.getSettings().setSupportZoom(true);
			this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// below 4.2 a page's script reaches every public method of the bridge, so it is added from 4.2 on only
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				this.webView.addJavascriptInterface(new WebViewCallback(this.context, this.message), strings[2]);
		    // The client and the JavaScript callback both receive the message object kept from the
		    // constructor.
		    this.webView.setWebViewClient(new PushWebViewClient(this.message));
			this.webView.loadUrl(url);
			this.webView.requestFocus();
			this.contentLayout.addView(this.webView, layoutParams);

			// GONE removes skipButton from the bar's layout. actionButton keeps its half-screen
			// width and stays centred by the bar's gravity.
			this.skipButton.setVisibility(View.GONE);
			this.actionButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Defers to LinearLayout without changes, as onMeasure below does.
	 */
	@Override
	protected final void onLayout (final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected final void onMeasure (final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
