/*
 * Robolectric tests that drive FramePlusPicture through its intents, clicks, dialogs and raw touch
 * events, and then check the bitmaps, visibility and transforms of its views. The helpers write
 * small single-colour PNGs into the cache, start the activity from an intent, and send touches in
 * window coordinates through the activity. The Media provider stands in for MediaStore, so content
 * uris resolve to a file path. Time-based behaviour is stepped with the main looper's clock, and
 * finishTasks makes AsyncTask results land before the asserts.
 */
package com.tallevio.PhotoBackgroundChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tallevio.PhotoBackgroundChanger.imageview.AppConfigs;
import com.tallevio.PhotoBackgroundChanger.imageview.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FramePlusPictureTest {

	/**
	 * This colour is what the tests look for to tell the photo apart from the background
	 * drawables.
	 */
	private static final int PHOTO_COLOR = Color.rgb(100, 230, 10);

	/** A MediaStore-like provider that answers the DATA column with the path it holds. */
	public static class Media extends ContentProvider {
		/**
		 * The path is static, so it must be set before a query is made.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every uri gets one row holding the same path, which is enough for getPathFromUri to
			// read the DATA column.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static File photo(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PHOTO_COLOR);
		// Every call writes to the same file name, so a later call replaces the content of the
		// earlier file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static FramePlusPicture start(Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// layout has sizes when the test starts.
		return Robolectric.buildActivity(FramePlusPicture.class, intent).setup().get();
	}

	/** Started as a share of the photo from another app. */
	private static FramePlusPicture shared(File photo) {
		return start(new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
	}

	/** Started as a share of a small photo. */
	private static FramePlusPicture shared() throws Exception {
		return shared(photo(40, 30));
	}

	private static Bitmap shown(Activity activity, int id) {
		// This assumes the view's drawable is a BitmapDrawable, and the cast fails otherwise.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	private static int backgroundColor(View view) {
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
	}

	private static int drawableColor(int id) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id).getPixel(0, 0);
	}

	private static void idle(long millis) {
		// idleFor moves the main looper's clock forward and runs every posted message that comes
		// due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs what the main thread has queued, waits for the AsyncTasks it started, then runs their results. */
	private static void finishTasks() throws Exception {
		idle(0);
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in order, so this countDown runs only after
		// every task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		// The second idle runs the onPostExecute calls that the finished tasks posted to the main
		// thread.
		idle(0);
	}

	/** Dispatches a touch to the window; xy holds each finger's window coordinates. */
	private static void touch(Activity activity, int action, float... xy) {
		// For example, four floats make two fingers, with finger i at xy[2i], xy[2i+1].
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids are kept equal to their indices, so an action's pointer index also names
			// the finger.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Sending the event through the activity lets the view hierarchy route it to the view
		// under the finger, the same way as for a real touch.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float[] center(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	/** Drags with one finger from one window point to another. */
	private static void drag(Activity activity, float[] from, float[] to) {
		touch(activity, MotionEvent.ACTION_DOWN, from);
		// The midpoint move gives the listener an intermediate step, so lastX and lastY are
		// updated before the final position.
		touch(activity, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
		touch(activity, MotionEvent.ACTION_MOVE, to);
		touch(activity, MotionEvent.ACTION_UP, to);
	}

	private static View addSticker(FramePlusPicture activity) {
		ViewGroup panel = activity.findViewById(R.id.main_pannels);
		// The tests take the main panel's last child to be the sticker button, and the new sticker
		// is read as the picture layout's last child after the queue runs.
		panel.getChildAt(panel.getChildCount() - 1).performClick();
		ViewGroup picture = activity.findViewById(R.id.frame_plus_linear_layout);
		idle(0);
		return picture.getChildAt(picture.getChildCount() - 1);
	}

	@Test
	public void sharedPhotoIsScaledToTheScreenOverTheFirstBackground() throws Exception {
		int width = AppConfigs.getInstance().deviceWidth;
		// A photo of 2w x w is decoded at sample 2 (2w > w), which gives w x w/2.
		FramePlusPicture activity = shared(photo(2 * width, width));

		Bitmap photo = shown(activity, R.id.image_movable_image_view);
		assertEquals(width, photo.getWidth());
		assertEquals(width / 2, photo.getHeight());
		assertEquals(PHOTO_COLOR, photo.getPixel(0, 0));
		// bground5 is expected as the background when no other background has been chosen.
		assertEquals(drawableColor(R.drawable.bground5), shown(activity, R.id.frame_image_view).getPixel(0, 0));
	}

	@Test
	public void photoOpensFromMediaStoreUriAndFromPathExtra() throws Exception {
		Media.path = photo(40, 30).getPath();
		Robolectric.setupContentProvider(Media.class, "media");

		FramePlusPicture viewed = start(new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://media/external/images/media/7")));
		// A 40x30 photo already fits the screen, so it keeps its size of 30.
		assertEquals(30, shown(viewed, R.id.image_movable_image_view).getHeight());

		FramePlusPicture extra = start(new Intent().putExtra("SELECTED_PHOTO", Media.path));
		assertEquals(40, shown(extra, R.id.image_movable_image_view).getWidth());
	}

	@Test
	public void photoDragsAndPinchScalesAndTurns() throws Exception {
		FramePlusPicture activity = shared();
		View photo = activity.findViewById(R.id.image_movable_image_view);
		float[] at = center(photo);

		drag(activity, at, new float[] { at[0] + 30, at[1] + 20 });
		// The listener maps the fingers into the parent's frame, so the translation equals the
		// finger's movement of 30 and 20.
		assertEquals(30, photo.getTranslationX(), 0.01);
		assertEquals(20, photo.getTranslationY(), 0.01);

		at = center(photo);
		float x = at[0], y = at[1];
		touch(activity, MotionEvent.ACTION_DOWN, x - 10, y);
		// The pointer index 1, shifted into the action bits, marks the second finger as the one
		// going down, and the fingers start 20 apart at 0°.
		touch(activity, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 10, y, x + 10, y);
		// The fingers move to 40 apart at atan2(40, 0) = 90°, so the scale is 1 * 40 / 20 = 2 and
		// the rotation is 90.
		touch(activity, MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20);
		assertEquals(2, photo.getScaleX(), 0.01);
		assertEquals(90, photo.getRotation(), 0.01);
		// A two-finger move only scales and turns the view, so the earlier translation of 30
		// stays.
		assertEquals(30, photo.getTranslationX(), 0.01);
	}

	@Test
	public void backgroundPanelPutsItsPictureBehindThePhotoAndBackReturns() throws Exception {
		FramePlusPicture activity = shared();
		View main = activity.findViewById(R.id.main_pannels);
		View backgrounds = activity.findViewById(R.id.background_pannel);

		activity.findViewById(R.id.btn_background).performClick();
		// The clock is moved on a second before the check, so any delayed panel switch has run by
		// then.
		idle(1000);
		assertEquals(View.GONE, main.getVisibility());
		assertEquals(View.VISIBLE, backgrounds.getVisibility());

		activity.findViewById(R.id.btn_bg1).performClick();
		assertEquals(drawableColor(R.drawable.bground1), shown(activity, R.id.frame_image_view).getPixel(0, 0));

		activity.onBackPressed();
		idle(1000);
		assertEquals(View.VISIBLE, main.getVisibility());
		assertEquals(View.GONE, backgrounds.getVisibility());
		assertFalse(activity.isFinishing());

		// With the main panel showing again, back now finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void galleryPickBecomesTheBackground() throws Exception {
		FramePlusPicture activity = start(new Intent().putExtra("SELECTED_PHOTO", photo(40, 30).getPath()));
		Media.path = photo(12, 8).getPath();
		Robolectric.setupContentProvider(Media.class, "media");

		activity.findViewById(R.id.btn_gallery).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent pick = started.intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// 156 is the request code that the activity uses for the gallery pick.
		assertEquals(156, started.requestCode);

		// The returned uri resolves through Media to the 12x8 photo, which becomes the background.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		idle(0);
		assertEquals(12, shown(activity, R.id.frame_image_view).getWidth());

		// Brightness still works on the photo, not on the picked background.
		activity.findViewById(R.id.btn_bright).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The brightness change runs as an AsyncTask, so its result has to be flushed before the
		// photo is read.
		finishTasks();
		assertEquals(40, shown(activity, R.id.image_movable_image_view).getWidth());
	}

	@Test
	public void opacitySeekbarChangesThePhotoAndHidesFiveSecondsAfterTheLastTap() throws Exception {
		FramePlusPicture activity = shared();
		SeekBar seekbar = activity.findViewById(R.id.seek_barr);
		ImageView photo = activity.findViewById(R.id.image_movable_image_view);

		activity.findViewById(R.id.btn_opicity).performClick();
		assertEquals(View.VISIBLE, seekbar.getVisibility());
		seekbar.setProgress(80);
		// A progress of 80 shows up directly as the photo's image alpha.
		assertEquals(80, photo.getImageAlpha());

		idle(3000);
		activity.findViewById(R.id.btn_opicity).performClick();
		// The second tap at 3000 ms restarts the five-second timer, so the bar is still visible
		// 4900 ms later and hidden by 5900 ms.
		idle(4900);
		assertEquals(View.VISIBLE, seekbar.getVisibility());
		idle(1000);
		assertEquals(View.INVISIBLE, seekbar.getVisibility());
	}

	@Test
	public void brightnessSavesAddUpAndCancelCloses() throws Exception {
		FramePlusPicture activity = shared();
		for (int save = 0; save < 2; save++) {
			activity.findViewById(R.id.btn_bright).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog's first child is its seek bar, and it opens at 50 on every visit.
			SeekBar brightness = (SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
			assertEquals(50, brightness.getProgress());
			brightness.setProgress(75);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			finishTasks();
		}
		// After two saves at 75, each channel has risen by 100 in total and is held at 255: red
		// 100→200, green 230→255, blue 10→110.
		assertEquals(Color.rgb(200, 255, 110), shown(activity, R.id.image_movable_image_view).getPixel(5, 5));

		activity.findViewById(R.id.btn_bright).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void stickerDraggedOntoTheDustbinIsRemoved() throws Exception {
		FramePlusPicture activity = shared();
		ViewGroup picture = activity.findViewById(R.id.frame_plus_linear_layout);
		View dustbin = activity.findViewById(R.id.btn_delete);
		View sticker = addSticker(activity);
		assertTrue(sticker instanceof CollageView);

		float[] from = center(sticker);
		float[] to = center(dustbin);
		// The down event calls EnableListener(true), which makes the dustbin visible.
		touch(activity, MotionEvent.ACTION_DOWN, from);
		assertEquals(View.VISIBLE, dustbin.getVisibility());
		touch(activity, MotionEvent.ACTION_MOVE, to);
		// Moving over the dustbin calls HoverView, which switches the dustbin's background to its
		// pressed drawable.
		assertEquals(drawableColor(R.drawable.dustbinpressed), backgroundColor(dustbin));
		// Letting go over the dustbin deletes the sticker, and then EnableListener(false) hides
		// the dustbin and restores its normal drawable.
		touch(activity, MotionEvent.ACTION_UP, to);

		assertEquals(-1, picture.indexOfChild(sticker));
		assertEquals(View.INVISIBLE, dustbin.getVisibility());
		assertEquals(drawableColor(R.drawable.dustbin), backgroundColor(dustbin));
	}

	@Test
	public void deleteRemovesTheNewestStickerAndLongPressTheOnePressed() throws Exception {
		FramePlusPicture activity = shared();
		ViewGroup picture = activity.findViewById(R.id.frame_plus_linear_layout);
		View first = addSticker(activity);
		View second = addSticker(activity);
		View third = addSticker(activity);

		// Clicking the dustbin button directly removes the sticker added last.
		activity.findViewById(R.id.btn_delete).performClick();
		assertEquals(-1, picture.indexOfChild(third));

		float[] at = center(second);
		drag(activity, at, new float[] { at[0] + 100, at[1] + 100 });
		assertEquals(100, second.getTranslationX(), 0.01);

		touch(activity, MotionEvent.ACTION_DOWN, center(first));
		// The finger is held still for a second, which is longer than the long-press timeout, so
		// the long click fires on the pressed sticker only.
		idle(1000);
		touch(activity, MotionEvent.ACTION_UP, center(first));
		assertEquals(-1, picture.indexOfChild(first));
		assertTrue(picture.indexOfChild(second) >= 0);
	}

	@Test
	public void saveWritesTheComposedPictureAndAddsItToMediaStore() throws Exception {
		FramePlusPicture activity = shared();
		activity.findViewById(R.id.save).performClick();

		// Only one file is expected, so the public folder must be empty at the start of the test.
		File[] saved = StorageUtils.getPublicDirectiry().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpeg"));
		assertEquals(saved[0].getPath(), ShadowToast.getTextOfLatestToast());
		int corner = BitmapFactory.decodeFile(saved[0].getPath()).getPixel(2, 2);
		int background = drawableColor(R.drawable.bground5);
		// JPEG is lossy, so each channel of the saved corner is allowed to differ from the
		// background by up to 12.
		assertEquals(Color.red(background), Color.red(corner), 12);
		assertEquals(Color.blue(background), Color.blue(corner), 12);
		// The shadow content resolver records inserts, so the first insert shows the saved picture
		// being added to MediaStore.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	public void shareAsksForASaveFirstThenOffersTheSavedJpeg() throws Exception {
		FramePlusPicture activity = shared();
		activity.findViewById(R.id.share).performClick();
		// Sharing before anything has been saved only shows this toast.
		assertEquals("Save Image First", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.save).performClick();
		activity.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(StorageUtils.getPublicDirectiry().listFiles()[0]),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
