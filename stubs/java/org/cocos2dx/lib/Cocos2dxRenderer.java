// Stand-in for cocos2d-x's Cocos2dxRenderer: no GL. setCanInit lets the "renderer" initialise at
// once, after which the engine clears the splash (Cocos2dxActivity.ClearBackground) on the UI thread.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	static boolean sInit = false;

	public static void setCanInit() {
		sInit = true;
		final Cocos2dxActivity activity = Cocos2dxHelper.sActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.ClearBackground();
				}
			});
		}
	}

	public static boolean isInit() {
		return sInit;
	}
}
