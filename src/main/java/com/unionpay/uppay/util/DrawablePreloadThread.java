/*
 * Decodes the first 41 drawables of the packed resource file in the background and puts them in
 * the owning ImageLoader's cache, so later loadDrawable calls find them there. It reads an index
 * of 41 entries, each an offset followed by an ignored length, then seeks to and decodes each
 * image in turn. An index already cached, for instance by loadDrawable, keeps its cached copy, and
 * the newly decoded bitmap is recycled.
 */
package com.unionpay.uppay.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.unionpay.uppay.resource.BinaryResourceReader;
import com.unionpay.uppay.resource.ResourceLocator;

import java.io.InputStream;

final class DrawablePreloadThread extends Thread
{
  final ImageLoader owner;

  DrawablePreloadThread(ImageLoader loader)
  {
    owner = loader;
  }

  @Override
  public final void run()
  {
	int[] offsets = new int[41];
    InputStream stream = null;
    BinaryResourceReader reader = null;
    try
    {
      String bin = "res/drawable/data_low.bin";

      if (ScreenScale.isFullScale){
        bin = "res/drawable/data_high.bin";
      }
      
      stream = ResourceLocator.class.getClassLoader().getResourceAsStream(bin);
      reader = new BinaryResourceReader(stream);
      
      for (int index = 0; index < 41; index++)
      {
        offsets[index] = reader.readInt();
        reader.readInt();
      }
      
      for (int index = 0; index < 41; index++)
      {
        // sleep(0) throws InterruptedException once release() interrupts the thread, so the loop
        // stops between images.
        sleep(0L);
        reader.seek(offsets[index]);
        Drawable drawable = ImageLoader.decodeDrawable(reader);
        
        if (owner.drawableCache.get(Integer.valueOf(index)) != null) {
            ((BitmapDrawable)drawable).getBitmap().recycle();
        } 
        else {
        	drawable = ImageLoader.scaleDrawable(drawable, 1000 + index);
            owner.drawableCache.put(Integer.valueOf(index), drawable);
        }
        
        reader.finish();
      }
      
      reader.close();
      stream.close();
    }
    catch (InterruptedException e)
    {
      // stopped by release()
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
