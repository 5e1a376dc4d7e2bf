/*
 * Comparator for File objects that orders by last-modified time with the newest first, so after
 * sorting the last element is the oldest.
 */
package cn.jpush.android.util;

import java.io.File;
import java.util.Comparator;

/**
 * 按照最后修改时间排序，新的在前
 */
final class NewestFirstComparator
        implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		File fa = ((File) a);
		File fb = ((File) b);
		if(fa.lastModified() > fb.lastModified()) {
			return -1;
		} else if(fa.lastModified() < fb.lastModified()){
			return 1;
		} else {
			return 0;
		}
	}
}
