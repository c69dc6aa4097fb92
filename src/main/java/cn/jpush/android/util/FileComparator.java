/*
 * Comparator for sorting files by their last-modified times.
 */
package cn.jpush.android.util;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间从新到旧排序，最旧的排在最后
 */
public final class FileComparator implements Comparator<File> {

	@Override
	public int compare(File a, File b) {
		long diff = b.lastModified() - a.lastModified();
		// Returns only the sign of the long difference instead of casting it, which could overflow
		// an int. For example, b being 5000 ms newer gives 1.
		return diff > 0 ? 1 : diff < 0 ? -1 : 0;
	}
}
