package com.unionpay.uppay.util;

/**
 * How the plug-in was invoked and where its result goes, plus the flags of the payment screen.
 */
public final class UiState {
	/** 0 app (tn or XML order), 1 browser, 2 plug-in, 3 Tencent; filled from reqOriginalId or SwitcherTag. */
	public int invokePluginMethod = 0;
	/** 1 when the caller is the UC browser (SwitcherTag 1). */
	public int browserType = 0;
	/** The caller's result URL; the browser result appends 0, 1 or -1 to it. */
	public String resultUrlPrefix = "";
	/** Broadcast action for the result of a browser other than UC. */
	public String resultIntentAction = null;
	public Object resultData = null;
	public boolean useUc = false;
	public boolean pluginHeaderDisabled = false;
	/**
	 * A new state starts enabled and visible. Every other flag starts false.
	 */
	public boolean enabled = true;
	public boolean visible = true;
	public boolean busy = false;
	public boolean finished = false;
	public boolean cancelled = false;
	public boolean restored = false;
}
