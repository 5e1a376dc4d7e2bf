/*
 * Loads drawables from a packed binary resource, the low or high density file chosen by
 * ScreenScale.isFullScale. It keeps them decoded and scaled in drawableCache, keyed by resource id
 * minus 1000. loadDrawable reads one entry on demand, while startPreload runs
 * DrawablePreloadThread to fill the cache in the background; both go through decodeDrawable and
 * scaleDrawable. loadFileDrawable keeps at most one decoded app-private file bitmap. release stops
 * the preload thread, then recycles every cached and file bitmap, after which drawables handed out
 * earlier can no longer be drawn.
 */
package com.unionpay.uppay.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.unionpay.uppay.resource.ResourceLocator;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ImageLoader {

	public static final int resourcePairA[] = {

	1036, 1037

	};
	public static final int resourcePairB[] = {

	1020, 1021

	};
	public static final int resourcePairC[] = {

	1024, 1025

	};
	public static final int resourcePairD[] = {

	1028,

	1028

	};
	public static final int resourcePairE[] = {

	1015, 1014

	};
	public static final int resourcePairF[] = {

	1009, 1008

	};
	public static final int resourcePairG[] = {

	1011,

	1010

	};

	public static final int resourcePairH[] = {

	1001,

	1000

	};
	public static final int resourcePairI[] = {

	1007,

	1006

	};

	public static final int resourcePairJ[] = {

	1005,

	1004

	};

	public static final int resourcePairK[] = {

	1018,

	1016

	};

	public static final int resourcePairL[] = {

	1019,

	1017

	};

	public static final int resourcePairM[] = {

	1002, 1003

	};

	public static final int resourcePairN[] = {

	1034, 1033

	};

	public static final int resourcePairO[] = {

	1030, 1029

	};

	public static final int resourcePairP[] = {

	1032, 1031

	};

	public static final int resourcePairQ[] = {

	-1, -16777216

	};

	/**
	 * Keyed by resourceId minus 1000. Written by loadDrawable and by DrawablePreloadThread, so it
	 * is synchronized.
	 */
	Map drawableCache = Collections.synchronizedMap(new HashMap());
	/**
	 * The bitmap from the last loadFileDrawable call, recycled when the next call replaces it or
	 * on release.
	 */
	private BitmapDrawable currentBitmap = null;
	private Thread loaderThread = null;

	public static ColorStateList getColorStateList(int[] values) {
		return StateDrawables.createColorStateList(values);
	}

	public static StateListDrawable getStateDrawable(Context context,
			int[] resourceIds) {
		return StateDrawables.createStateListDrawable(context,
				resourceIds);
	}

	/**
	 * Width scales by ScreenScale.scale; height by heightScale. For ids 1029 to 1034, height shrinks
	 * further at 240x320 (0.8) and 640x960 (0.9). With scale 1.5 at 640x960, a 100x40 bitmap
	 * becomes 150x54. The input bitmap is recycled, so the passed drawable is unusable afterwards.
	 */
	static Drawable scaleDrawable(Drawable drawable,
			int resourceId)
  {
    Drawable result;
    if (drawable == null) {
    	result = drawable;
    }
    else
    {
      result = drawable;
      if (drawable instanceof BitmapDrawable) {
    	  
        float scale = ScreenScale.scale;
        // At scale 1.0 the drawable is returned as is and its bitmap is not recycled.
        if (scale != 1.0D)
        {
          float heightScale;
          if ((resourceId == 1034) || (resourceId == 1033) || (resourceId == 1032) || (resourceId == 1031) || (resourceId == 1030) || (resourceId == 1029))
          {
            if ((ScreenScale.screenWidth == 240) && (ScreenScale.screenHeight == 320))
            {
              heightScale = 0.8F * scale;
            }
            else if ((ScreenScale.screenWidth == 640) && (ScreenScale.screenHeight == 960))
            {
              heightScale = 0.9F * scale;
            }
            else
            {
              heightScale = scale;
            }
          }
          else { 
        	  heightScale = scale;
          }
          BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
          Bitmap bitmap = bitmapDrawable.getBitmap();
          // Sizes are truncated to int: at scale 1.5 a 101-pixel width gives 151.5, stored as 151.
          Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)(scale * bitmapDrawable.getIntrinsicWidth()), (int)(heightScale * bitmapDrawable.getIntrinsicHeight()), true);

          result = new BitmapDrawable(scaledBitmap);
          bitmap.recycle();
        }
      }
    }
    return result;
  }

	/**
	 * Decodes one image from the stream. Above API level 3 it calls createFromResourceStream
	 * through reflection, with null Resources and a TypedValue whose density is set to 0. On API 3
	 * and below it uses createFromStream. A reflection failure is logged and gives null.
	 */
	static Drawable decodeDrawable(InputStream is) {
		Drawable drawable = null;
		if (DeviceInfo.getApiLevel() > 3) {
              //处理不同Android开发版本的API调用
			TypedValue typedValue = new TypedValue();

			try {
				Field densityField = TypedValue.class.getField("density");
				densityField.setAccessible(true);

				densityField.set(typedValue, Integer.valueOf(0));

				Method createMethod = BitmapDrawable.class.getMethod(
						"createFromResourceStream",
						new Class[] { Resources.class, TypedValue.class,

						InputStream.class, String.class });
				drawable = (Drawable) createMethod.invoke(null, new Object[] {
						null, typedValue, is, null });
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			drawable = Drawable.createFromStream(is, null);
		}
		return drawable;
	}

	public static StateListDrawable loadStateDrawable(Context context,
			int[] resourceIds) {
		return StateDrawables.createCheckableDrawable(context,
				resourceIds);
	}

	/**
	 * Decodes a file from the app's private storage and recycles the previous call's bitmap once
	 * the new file has been read. An exception is logged, clears currentBitmap and returns null,
	 * and a drawable that is not a BitmapDrawable fails the cast that way.
	 */
	public final BitmapDrawable loadFileDrawable(Context context,
			String fileName) {
		try {
			FileInputStream fileStream = context.openFileInput(fileName); //打开指定名称的文件，并将其作为输入流返回。
			BitmapDrawable bitmapDrawable = (BitmapDrawable) decodeDrawable(fileStream);
			fileStream.close();
			if (this.currentBitmap != null)
				this.currentBitmap.getBitmap().recycle(); //回收Bitmap内存块
			this.currentBitmap = bitmapDrawable;
			return this.currentBitmap;
		} catch (Exception e) {
			e.printStackTrace();
			this.currentBitmap = null;
		}
		return null;
	}

	/**
	 * Returns the cached drawable for resourceId, or else reads it from the packed file, whose
	 * start is an index of 8-byte entries: an int data offset, then an int length. For 1003, i is
	 * 3: skip 24 bytes and read the entry, which leaves the stream at 32, then skip the offset
	 * minus 32 to reach the data. A read error returns null and caches nothing.
	 */
	public final Drawable loadDrawable(int resourceId) {
		String bin = "res/drawable/data_low.bin";
		if (ScreenScale.isFullScale) {
			bin = "res/drawable/data_high.bin";
		}
		InputStream is = ResourceLocator.class
				.getClassLoader().getResourceAsStream(bin);
		DataInputStream dis = new DataInputStream(is);

		int i = resourceId - 1000;

		Drawable drawable = (Drawable) this.drawableCache.get(Integer
				.valueOf(i));
		if (drawable == null) {
			int len = i * 8;
			try {
				// skip may move fewer bytes than asked, so it repeats with the remainder until one
				// call reports the full remaining count.
				for (long l = 0L; (l = dis.skip(len)) < len; len = (int) (len - l)) { //处理跳过的字节数不等于传进来的skip的情况
				}
				// index entry: data offset, then data length
				int dataOffset = dis.readInt();
				int dataLength = dis.readInt();

				int j = dataOffset
						- (8 + i * 8);
				for (long l = 0L; (l = dis.skip(j)) < j; j = (int) (j - l)) { //处理跳过的字节数不等于传进来的skip的情况
				}
				dis.mark(dataLength);
				// Scaled with its own resource id and cached under i, so later calls return this
				// same object.
				drawable = scaleDrawable(decodeDrawable(dis), i + 1000);
				this.drawableCache.put(Integer.valueOf(i), drawable);
				dis.close();
				is.close();

				return drawable;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return drawable;
	}

	public final void startPreload() {
		this.loaderThread = new DrawablePreloadThread(this);

		this.loaderThread.start();
	}

	/**
	 * The thread is interrupted and polled every 50 ms until it ends, so it can no longer add to
	 * drawableCache while the bitmaps below are recycled. The cast assumes every cached value is a
	 * BitmapDrawable.
	 */
	public final void release() {
		if (this.loaderThread != null) {
			if (this.loaderThread.isAlive()) {
				this.loaderThread.interrupt();
				
			}
			
			while (this.loaderThread.isAlive()) { 
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} 

			this.loaderThread = null;
		}

		Iterator iterator = this.drawableCache.values().iterator();
		while (iterator.hasNext()) {
			((BitmapDrawable) iterator.next()).getBitmap().recycle();
		}
		this.drawableCache.clear();

		if (this.currentBitmap != null) {
			this.currentBitmap.getBitmap().recycle();
			this.currentBitmap = null;
		}
	}
}
