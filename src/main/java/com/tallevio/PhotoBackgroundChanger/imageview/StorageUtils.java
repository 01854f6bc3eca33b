package com.tallevio.PhotoBackgroundChanger.imageview;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

	private static final String APP_FOLDER = "PhotoBackgroundChanger";

	/**
	 * The file path of a file:// uri, or the DATA column of a content:// uri (MediaStore). Null
	 * when the uri has none.
	 */
	public static String getPathFromUri(Uri uri, Context context) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
			}
			cursor.close();
		}
		return path;
	}

	/** The app's cache folder on external storage, made when missing. */
	public static File getCacheDirectory() {
		return makeDirectory(new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.tallevio.PhotoBackgroundChanger/cache"));
	}

	/** The app's folder in the public pictures folder, where saved pictures go; made when missing. */
	public static File getPublicDirectiry() {
		return makeDirectory(new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER));
	}

	/** A new empty file in dir, or null when it can't be made. */
	public static File createImageFile(String prefix, File dir, String suffix) {
		try {
			return File.createTempFile(prefix, suffix, dir);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static File makeDirectory(File dir) {
		dir.mkdirs();
		return dir;
	}
}
