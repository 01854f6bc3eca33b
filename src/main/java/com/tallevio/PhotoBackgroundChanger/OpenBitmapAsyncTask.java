/*
 * The Builder fills the task's private fields before it is run. The main thread shows the dialog
 * in onPreExecute, a worker thread decodes the file twice in doInBackground (first only its
 * bounds, then the pixels at the chosen sample size), and the main thread sets the result on the
 * view in onPostExecute.
 */
package com.tallevio.PhotoBackgroundChanger;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes a photo file, scaled down by a power of two until it fits the requested size, and sets
 * it on the image view. The progress dialog, when there is one, shows while it works.
 */
public class OpenBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {

	private final String path;
	private ImageView imageView;
	/**
	 * Both bounds must be set through setRequestSize before the task runs, because the default of
	 * zero makes the loop shrink the photo until it divides down to nothing.
	 */
	private int requestWidth, requestHeight;
	private ProgressDialog progress;

	private OpenBitmapAsyncTask(String path) {
		this.path = path;
	}

	@Override
	protected void onPreExecute() {
		if (progress != null) {
			progress.show();
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in, so no pixels are
		// held for the full-size photo.
		BitmapFactory.decodeFile(path, options);

		int sample = 1;
		// A 4000x3000 photo with a 1080x1920 request goes from sample 1 (4000 > 1080) to 2 (2000 >
		// 1080) to 4 (1000 and 750 both fit), so it decodes at 1000x750.
		while (options.outWidth / sample > requestWidth || options.outHeight / sample > requestHeight) {
			sample *= 2;
		}
		// The flag must be cleared again, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (progress != null) {
			progress.dismiss();
		}
		imageView.setImageBitmap(bitmap);
	}

	public static class Builder {

		private final OpenBitmapAsyncTask task;

		public Builder(Context context, String path) {
			task = new OpenBitmapAsyncTask(path);
		}

		public Builder setImageView(ImageView imageView) {
			task.imageView = imageView;
			return this;
		}

		public Builder setRequestSize(int width, int height) {
			task.requestWidth = width;
			task.requestHeight = height;
			return this;
		}

		public Builder setProgress(ProgressDialog progress) {
			task.progress = progress;
			return this;
		}

		/**
		 * Each call returns the same task, and an AsyncTask can be executed only once.
		 */
		public OpenBitmapAsyncTask build() {
			return task;
		}
	}
}
