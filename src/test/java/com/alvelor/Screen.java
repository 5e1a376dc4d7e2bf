package com.alvelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvelor.game.ActivityMain;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What the player sees, and the native game's side of the bridge, for the tests and the start. */
public class Screen {
	/** Launches ActivityMain and waits until InitThread has ended (renderer released or a dialog). */
	public static org.robolectric.android.controller.ActivityController<ActivityMain> controller;

	public static ActivityMain launch() {
		// setup runs create, start, resume and visible, and the controller is kept so later code
		// can drive the lifecycle.
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain a = controller.get();
		// InitThread works off the main thread, so this polls. Either the renderer came up or a
		// dialog stopped the start.
		waitFor(() -> Cocos2dxRenderer.isInit() || !dialogs().isEmpty());
		return a;
	}

	public interface Cond {
		boolean ok();
	}

	/** Runs the main looper until the condition holds (threads may be at work), at most 10 s. */
	public static void waitFor(Cond c) {
		// 200 rounds with a 50 ms sleep give the 10 s bound. idle only runs tasks that are already
		// due and never advances the clock.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The check comes after idling, so tasks posted by other threads have run before the
			// condition is read.
			if (c.ok()) return;
			try {
				// A real sleep lets background threads progress. An interrupt is ignored and the
				// loop goes on.
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		// An AssertionError makes JUnit report a failure rather than an error.
		throw new AssertionError("timed out");
	}

	/** Presses a button of the latest alert dialog. */
	public static void click(int which) {
		// getButton gives null for a button the dialog lacks, so which must name a shown button.
		// The idle runs what the click posted.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible views of the activity. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides its whole subtree, so the walk stops there. Order is depth-first,
		// parent before children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The first visible view of the given type in the tree under v, or null. */
	public static <T> T find(View v, Class<T> type) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// The check comes before descending, so a matching ViewGroup returns itself.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	/** The open dialogs, each as its title, message and buttons. */
	public static List<String> dialogs() {
		List<String> out = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The shown list can still hold dialogs dismissed since, so only those showing now
			// count.
			if (!d.isShowing()) continue;
			if (d instanceof AlertDialog) {
				AlertDialog ad = (AlertDialog) d;
				// The format is "title | message | positive | negative", as StartTest matches it.
				// A missing button prints as empty.
				out.add(shadowOf(ad).getTitle() + " | " + shadowOf(ad).getMessage() + " | " + button(ad, AlertDialog.BUTTON_POSITIVE) + " | " + button(ad, AlertDialog.BUTTON_NEGATIVE));
			} else {
				out.add(String.join(" | ", texts(d)));
			}
		}
		return out;
	}

	private static List<String> texts(Dialog d) {
		List<String> out = new ArrayList<String>();
		collect(d.getWindow().getDecorView(), out);
		return out;
	}

	private static String button(AlertDialog d, int which) {
		return d.getButton(which) == null ? "" : d.getButton(which).getText().toString();
	}

	/** What the native game was told (the libgame stand-in's log). */
	public static List<String> nativeCalls() {
		List<String> out = new ArrayList<String>();
		// Messages come in the order they were logged.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("libgame")) out.add(l.msg);
		return out;
	}

	public static List<String> log(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) out.add(l.msg);
		return out;
	}
}
