package com.quatator.gushi.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtil {
	/**
	 * 图库返回的 Uri 对应的文件路径；查不到时返回 null。
	 */
	public static String getImagePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		try {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 读取图片并按比例缩小到 maxWidth x maxHeight 以内（小图不放大）；读不出时返回 null。
	 */
	public static Bitmap zoomBitmap(String path, int maxWidth, int maxHeight) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			// 先按 2 的幂采样读入，读入的尺寸仍不小于目标
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= maxWidth
					&& opts.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap == null) {
				return null;
			}
			float scale = Math.min((float) maxWidth / bitmap.getWidth(),
					(float) maxHeight / bitmap.getHeight());
			if (scale >= 1) {
				return bitmap;
			}
			Bitmap zoomed = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (zoomed != bitmap) {
				bitmap.recycle();
			}
			return zoomed;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
