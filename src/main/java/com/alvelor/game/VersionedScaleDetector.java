/*
 * Turns two-finger movement into pinch-scale callbacks and picks the implementation by SDK level.
 * newInstance returns CupcakeDetector, which only consumes events, below Eclair, and
 * EclairDetector otherwise. EclairDetector tracks the distance between the first two pointers and
 * passes each change, divided by 100, to the listener's onScale.
 */
package com.alvelor.game;

import android.os.Build;
import android.view.MotionEvent;

 //由此类来管理不同版本之间sdk功能
public abstract class VersionedScaleDetector {
	IMyScaleEventListener mListener;
	
    // Creates the proper VersionedScaleDetector for the device we're running on.
	public static VersionedScaleDetector newInstance(IMyScaleEventListener listener) {
		// Build.VERSION.SDK is a string, so it is parsed before being compared with the Eclair
		// level.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		
		VersionedScaleDetector vsd;
		if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
			// SDK < 5, Supports only a single touch point
			vsd = new CupcakeDetector();
		}
		else {
			// SDK >= 5, Supports multi touch
			vsd = new EclairDetector();
		}
		
		vsd.mListener = listener;
		
		return vsd;
	}

	public abstract boolean onTouchEvent(MotionEvent event);
	
	//使用sdk版本为5的多点触控功能
	private static class EclairDetector extends CupcakeDetector {
	    /**
	     * mbScale is true while a second pointer is down; mLastDistence is the previous finger
	     * distance in pixels, and 0 means no baseline yet.
	     */
	    boolean mbScale;
	    private float mPointMidX;
	    private float mPointMidY;
	    int mLastDistence;
	    
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					// The midpoint is fixed when the second finger goes down and is not updated
					// during moves.
					mPointMidX = (ev.getX() + ev.getX(1)) / 2;
					mPointMidY = (ev.getY() + ev.getY(1)) / 2;
					
					mbScale = true;
					
					int nowDistence = (int)Math.sqrt(
							Math.pow(Math.abs(ev.getX() - ev.getX(1)), 2)
							+ Math.pow(Math.abs(ev.getY() - ev.getY(1)), 2));
					mLastDistence = nowDistence;
					
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (ev.getPointerCount() == 1) {
						mbScale = false;
					}
					if (mbScale) {
						nowDistence = (int)Math.sqrt(
								Math.pow(Math.abs(ev.getX() - ev.getX(1)), 2)
								+ Math.pow(Math.abs(ev.getY() - ev.getY(1)), 2));
						// The value is positive when the fingers move closer; for example, 300 to
						// 250 gives 50, reported as 0.5. No callback is made without a baseline or
						// when the distance is unchanged.
						int dDistence = mLastDistence - nowDistence;
						if (0 != mLastDistence && 0 != dDistence) {
							mListener.onScale(mPointMidX, mPointMidY, ev.getEventTime(), dDistence / 100f);
						}
						mLastDistence = nowDistence;
					}
					break;
					
				case MotionEvent.ACTION_POINTER_UP:
					mbScale = false;
					// With the baseline reset to 0, moves report nothing until a new pointer goes
					// down.
					mLastDistence = 0;
					break;
					
				case MotionEvent.ACTION_UP:
					mbScale = false;
					break;
			}
			
			// Always returns true, because CupcakeDetector consumes every event.
			return super.onTouchEvent(ev);
		}
	}
    
    //根据不同的sdk版本，选择使用，此类与系统SDK版本无关
	private static class CupcakeDetector extends VersionedScaleDetector {
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return true;
		}
	}
	
	public interface IMyScaleEventListener {
		void onScale(float fx, float fy, long eventTime, float distence);
	}
}
