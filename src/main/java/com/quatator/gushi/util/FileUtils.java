package com.quatator.gushi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.os.Environment;

public class FileUtils {
	// SD 卡根目录，以 "/" 结尾
	public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";

	/**
	 * Writes text as UTF-8. Errors are only printed (not through Utility, which calls here).
	 */
	public static void writeTextToFile(String path, String text, boolean append) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, append);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 文件的大小，或目录下所有文件大小之和。
	 */
	public static long getDirSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留。有文件删不掉时抛出 IOException。
	 */
	public static void clearFiles(String path) throws IOException {
		File[] children = new File(path).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				clearFiles(child.getPath());
			}
			if (!child.delete()) {
				throw new IOException("Cannot delete " + child.getPath());
			}
		}
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}
}
