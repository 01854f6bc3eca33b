/*
 * Loads a photo over a background image, lets the user change the background, the photo's opacity
 * and its brightness, and saves the composed layout as a JPEG. onCreate finds the photo path from
 * the launching intent and decodes it through OpenBitmapAsyncTask, waiting on the result and
 * keeping it in btm, which BrightnessTask later replaces. The MAIN and BACKGROUND panels are
 * swapped by chaining the slideOut and slideIn listeners through current_pannel and next_panel.
 * Stickers are CollageViews added to framelayout and tracked in customView, and each delete path
 * removes a sticker from both. saveLocation is set only by the save button, and the share button
 * reads it.
 */
package com.tallevio.PhotoBackgroundChanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.tallevio.PhotoBackgroundChanger.Interface.DeleteListener;
import com.tallevio.PhotoBackgroundChanger.Interface.DeleteViewListener;
import com.tallevio.PhotoBackgroundChanger.imageview.AppConfigs;
import com.tallevio.PhotoBackgroundChanger.imageview.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Gets DeleteListener callbacks (DeleteView, HoverView, EnableListener) that drive the delete
 * button's icon, its visibility and the sticker list, and handles every registered button through
 * onClick.
 */
public class FramePlusPicture extends Activity implements View.OnClickListener, DeleteListener {

	ImageView frame_view, frame_image_view;
	private Uri selected_uri, output_uri;
	private String selected_photo, edited_photo;
	private String previewPath;

	ImageButton gallery;

	/**
	 * Bundle key under which onSaveInstanceState stores capturedPhoto and onRestoreInstanceState
	 * reads it back.
	 */
	private final String IMG_CAPTURED_PATH = "IMG_CAPTURED_PATH";

	Handler handle;
	LinearLayout main_panel;
	RelativeLayout background_pannel, sticker_pannel;
	RelativeLayout framelayout;
	LinearLayout currentPanel;

	Button btn_opicity, btn_delete, btn_save, btn_share, btn_gallery,
	btn_bg1,btn_bg3,btn_bg2,btn_bg5,btn_bg6,btn_bg7,btn_bg9,
	btn_bg12,btn_bg13,btn_bg14,btn_bg15,btn_bg16, btn_bg18,
	btn_bg20, btn_bg21,btn_bg22, btn_bg23,btn_bg17, btn_bg24, btn_bg19,
	btn_bg25,btn_bg11,btn_bg4,btn_bg8;
	Button image_button;
	Button text_font;
	Button btn_background, btn_brightness;
	Button btn_sticker;

	public enum STATE {
		BLUR, ZOOM, UNDO, BRIGHT
	}

	private Button delete;

	SeekBar seekbarr;

	ProgressBar pr_bar;

	InterstitialAd mInterstitialAd;

	int i = 0;
	ProgressDialog LoadProgress, SaveProgress;
	private PANEL current_pannel;
	private PANEL next_panel;
	Animation slideIn, slideOut;
	private Animation fadeOutAnimation;
	private Animation fadeInAnimation;
	private OpenBitmapAsyncTask openTask;
	private ProgressDialog progress;

	private STATE state = STATE.BRIGHT;
	private String capturedPhoto;

	private CollageView currentView;
	private ImageView[] texts;

	Runnable run;

	/**
	 * The two toolbars that slide in and out. current_pannel is the one on screen, and next_panel
	 * is the one that slideOut's listener shows next.
	 */
	private enum PANEL {
		MAIN, BACKGROUND
	}

	/**
	 * Set to the running instance in onCreate.
	 */
	public static FramePlusPicture frame_pic; 

	/**
	 * Bounds of the delete button. They are written only when EnableListener(true) runs and stay 0
	 * until then.
	 */
	public static float DEL_X=0f,DEL_Y=0f,DEL_W=0f,DEL_H=0f;

	private static final int NONE = 0;

	private static final int DRAG = 1;

	private static final int ZOOM = 2;


	private int mode = NONE;

	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float d = 0f;
	private float newRot = 0f;

	private float[] lastEvent = null;

	int currBright = 0;
	int currBoost = 0;
	/**
	 * Last non-zero opacity from the seekbar, passed to ImageView.setAlpha(int) on a 0..255 scale.
	 * It starts at 1.
	 */
	int alpha= 1;

	@Override
	public void DeleteView(View view) {
		framelayout.removeView(view);
		customView.remove(view);
		btn_delete.setBackgroundResource(R.drawable.dustbin);
	}
	@Override
	public void HoverView() {
		btn_delete.setBackgroundResource(R.drawable.dustbinpressed);
	}
	@Override
	public void EnableListener(boolean enable) {

		if(enable){
			btn_delete.setVisibility(View.VISIBLE);
			// getX/getY are relative to the parent, and the width and height read 0 if the button
			// has not been laid out yet.
			DEL_X=btn_delete.getX();
			DEL_Y=btn_delete.getY();
			DEL_W=btn_delete.getWidth();
			DEL_H=btn_delete.getHeight();
			Log.d("CORDINATES_X:  ", DEL_X+"    "+ DEL_W);
			Log.d("CORDINATES_Y:  ", DEL_Y+"    "+ DEL_H);
		}else  {
			btn_delete.setBackgroundResource(R.drawable.dustbin);
			btn_delete.setVisibility(View.INVISIBLE);

		}

	}
	public static DeleteViewListener del_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_plus_picture);

		frame_pic= FramePlusPicture.this;

		// Must exist before any sticker is added or DeleteView runs, because both write to it.
		customView = new ArrayList<CollageView>();

		initialize();

		frame_view.setOnTouchListener(new MultiTouchListener());

		Adsmanager adsManager = new Adsmanager(getBaseContext(), this);
		adsManager.showAdmobIntertitial();
		adsManager.requestNewInterstitial();

		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

		seekbarr.setVisibility(View.INVISIBLE);

		// Hides the seekbar only once the fade-out ends, and fadeIn shows it at its start, so the
		// bar stays visible during both animations.
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				seekbarr.setVisibility(View.INVISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});

		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				seekbarr.setVisibility(View.VISIBLE);
			}

			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});

		// run fades the seekbar out, and ExecuteAfter posts it on this main-thread handler.
		handle = new Handler(Looper.getMainLooper());
		run = new Runnable() {

			@Override
			public void run() {
				seekbarr.startAnimation(fadeOutAnimation);

			}
		};



		// The photo path comes from SEND's EXTRA_STREAM, from the data URI of VIEW, EDIT or PICK,
		// or else from the SELECTED_PHOTO extra.
		Intent receiveIntent = getIntent();
		String receiveAction = receiveIntent.getAction();
		String receiveType = receiveIntent.getType();

		if (receiveAction != null
				&& receiveAction.equals(Intent.ACTION_SEND)) {

			if (receiveType.startsWith("image/")
					|| receiveType.startsWith("*/*")) {
				Bundle receiveExtras = receiveIntent.getExtras();

				if (receiveExtras != null
						&& receiveExtras.containsKey(Intent.EXTRA_STREAM)) {
					Uri receiveUri = (Uri) receiveExtras
							.get(Intent.EXTRA_STREAM);
					selected_photo = StorageUtils.getPathFromUri(receiveUri,
							this);
				}
			}

		} else if (receiveAction != null
				&& (receiveAction.equals(Intent.ACTION_VIEW)
						|| receiveAction.equals(Intent.ACTION_EDIT) || receiveAction
						.equals(Intent.ACTION_PICK))) {

			Uri receiveUri = receiveIntent.getData();

			if (receiveUri != null) {
				selected_photo = StorageUtils.getPathFromUri(receiveUri, this);
			}
		} else {
			selected_photo = getIntent().getExtras().getString("SELECTED_PHOTO");
		}

		if (selected_photo != null && !selected_photo.equals("")) {
			File select_f = new File(selected_photo);
			selected_uri = Uri.fromFile(select_f);

			// Path in the cache directory that reuses the source file name, for example a source
			// named pic.jpg maps to <cache>/pic.jpg.
			edited_photo = StorageUtils.getCacheDirectory().getPath() + "/"
					+ select_f.getName();

			File edited_f = new File(edited_photo);
			output_uri = Uri.fromFile(edited_f);

			// Asks for a decode at the device's screen size, and the task targets frame_view, the
			// movable photo.
			openTask = new OpenBitmapAsyncTask.Builder(this, selected_photo)
			.setImageView(frame_view)
			.setRequestSize(AppConfigs.getInstance().deviceWidth,
					AppConfigs.getInstance().deviceHeight)
					.setProgress(progress).build();
			try {
				// get() waits for the decode, so btm holds the bitmap before onCreate goes on. If
				// it is interrupted or fails, the exception is only printed and btm stays null.
				btm=openTask.execute().get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			Log.v("Selected", selected_photo);
		}

		slideOut = AnimationUtils.loadAnimation(FramePlusPicture.this,
				R.anim.slide_out_left);
		slideIn = AnimationUtils.loadAnimation(FramePlusPicture.this,
				R.anim.slide_in_right);

		slideOut.setAnimationListener(new Animation.AnimationListener() {

			// The outgoing panel has slid away: swap visibility first, then slide next_panel in.
			// The slideIn listener then records it as current.
			public void onAnimationEnd(Animation animation) {
				SwitchLayout(current_pannel, next_panel);
				PerformAnimation(next_panel, slideIn);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		// Records the new panel as soon as it starts sliding in, so a back press during the
		// animation already sees it.
		slideIn.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				current_pannel = next_panel;
			}
		});

		main_panel = findViewById(R.id.main_pannels);
		background_pannel = findViewById(R.id.background_pannel);
		// The panel state starts at MAIN, so the first back press finishes the activity.
		current_pannel = PANEL.MAIN;	

		framelayout=findViewById(R.id.frame_plus_linear_layout);

		seekbarr.setOnSeekBarChangeListener( 
				new SeekBar.OnSeekBarChangeListener() {		         
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}		         
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}		 
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Fixes the range at 0..255 to match setAlpha(int).
						seekbarr.setMax(255);
						// A progress of 0 re-applies the last non-zero alpha instead of 0. For
						// example, dragging 120 → 0 leaves the photo at 120, so it never becomes
						// fully transparent from here.
						if(seekbarr.getProgress()==0){
							frame_view.setAlpha(alpha);
						}
						else{
							alpha= seekbarr.getProgress();
							frame_view.setAlpha(alpha);
						}		        
					}
				});
	}

	/**
	 * Hides panel_1, then shows panel_2. When both are the same panel, it ends visible because the
	 * show runs second.
	 */
	private void SwitchLayout(PANEL panel_1, PANEL panel_2) {

		switch (panel_1) {
		case MAIN:
			main_panel.setVisibility(View.GONE);
			break;
		case BACKGROUND:
			background_pannel.setVisibility(View.GONE);
			break;
		default:
			break;

		}

		switch (panel_2) {
		case MAIN:
			main_panel.setVisibility(View.VISIBLE);
			break;
		case BACKGROUND:
			background_pannel.setVisibility(View.VISIBLE);
			break;		
		default:
			break;
		}

	}

	/**
	 * Binds the views, sets bground5 as the starting background and registers this activity as
	 * click listener for the delete, save, share, opacity, brightness, gallery and background
	 * buttons.
	 */
	private void initialize() {


		frame_view = findViewById(R.id.image_movable_image_view);
		frame_view.setOnTouchListener(new MultiTouchListener());

		frame_image_view = findViewById(R.id.frame_image_view);
		frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground5));
		seekbarr = findViewById(R.id.seek_barr);

		btn_background = findViewById(R.id.btn_background);
		btn_brightness = findViewById(R.id.btn_bright);
		btn_opicity = findViewById(R.id.btn_opicity);
		btn_save = findViewById(R.id.save);
		btn_delete = findViewById(R.id.btn_delete);
		btn_share = findViewById(R.id.share);
		btn_gallery = findViewById(R.id.btn_gallery);
		btn_bg1 = findViewById(R.id.btn_bg1);
		btn_bg3 = findViewById(R.id.btn_bg3);
		btn_bg4 = findViewById(R.id.btn_bg4);
		btn_bg5 = findViewById(R.id.btn_bg5);
		btn_bg6 = findViewById(R.id.btn_bg6);
		btn_bg9 = findViewById(R.id.btn_bg9);
		btn_bg12 = findViewById(R.id.btn_bg12);
		btn_bg13 = findViewById(R.id.btn_bg13);
		btn_bg14 = findViewById(R.id.btn_bg14);
		btn_bg16 = findViewById(R.id.btn_bg16);
		btn_bg18 = findViewById(R.id.btn_bg18);
		
		btn_delete.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_background.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_opicity.setOnClickListener(this);
		btn_brightness.setOnClickListener(this);
		btn_gallery.setOnClickListener(this);
		btn_bg1.setOnClickListener(this);
		btn_bg3.setOnClickListener(this);
		btn_bg4.setOnClickListener(this);
		btn_bg5.setOnClickListener(this);
		btn_bg6.setOnClickListener(this);
		btn_bg9.setOnClickListener(this);
		btn_bg12.setOnClickListener(this);
		btn_bg13.setOnClickListener(this);
		btn_bg14.setOnClickListener(this);
		btn_bg16.setOnClickListener(this);
		btn_bg18.setOnClickListener(this);
	}

	/**
	 * Posts the seekbar fade-out after delay ms. onClick removes any pending run first, so each
	 * opacity tap restarts the countdown instead of stacking hide calls.
	 */
	private void ExecuteAfter(int delay) {
		handle.postDelayed(run, delay);
	}

	/**
	 * Renders framelayout into an RGB_565 bitmap, which has no alpha channel, scales it to
	 * frame_image_view's size and writes it as JPEG at quality 100 to saveLocation. File errors
	 * are only printed, so the user gets no toast on failure.
	 */
	private void saveToFile() {		

		Bitmap image;
		FileOutputStream outputStream;

		try {			
			
			image= Bitmap.createBitmap(framelayout.getWidth(), framelayout.getHeight(), Bitmap.Config.RGB_565);
			Canvas can=new Canvas(image);
			framelayout.draw(can);
			// Scales to the background view's dimensions without filtering, so the saved image
			// matches the background area even if the layout is larger.
			image= Bitmap.createScaledBitmap(image, frame_image_view.getWidth(), frame_image_view.getHeight(), false);
			outputStream= new FileOutputStream(saveLocation);
			image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
			Log.v("File Saved to",saveLocation.getPath());
			Toast.makeText(this, ""+saveLocation, Toast.LENGTH_LONG).show();

			// Also adds the scaled bitmap to the MediaStore images collection under the title
			// "title".
			MediaStore.Images.Media.insertImage(getContentResolver(), image, "title", null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		seekbarr.setVisibility(View.GONE);
		if (current_pannel == PANEL.MAIN) {	
			finish();
		} else if (current_pannel == PANEL.BACKGROUND) {
			next_panel = PANEL.MAIN;
			PerformAnimation(PANEL.BACKGROUND, slideOut);
		} 
	}

	/**
	 * Returns a mutable copy with brightness added to each of R, G and B, clamped to 0..255, with
	 * alpha kept and bmp untouched. For example, red 240 at +30 becomes 255, and red 60 at -100
	 * becomes 0. It reads and writes every pixel one at a time, so cost grows with width × height.
	 */
	public static Bitmap doBrightness(Bitmap bmp, int brightness) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		// The copy must be mutable for setPixel, and it keeps the source's pixel config.
		Bitmap bmpDest = bmp.copy(bmp.getConfig(), true);
		int A, R, G, B;
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; y++) {
				int pix = bmp.getPixel(x, y);

				R = Color.red(pix) + brightness;

				if (R > 255) {
					R = 255;
				}

				if (R < 0) {
					R = 0;
				}

				G = Color.green(pix) + brightness;

				if (G > 255) {
					G = 255;
				}

				if (G < 0) {
					G = 0;
				}

				B = Color.blue(pix) + brightness;

				if (B > 255) {
					B = 255;
				}

				if (B < 0) {
					B = 0;
				}	

				A = Color.alpha(pix);

				bmpDest.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}
		return bmpDest;
	}

	/**
	 * Uses the clicked view's background drawable as the new sticker's image.
	 */
	public void StickerClicked(View v){		
		AddStickerView(v.getBackground());
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_delete:
			// Removes the most recently added sticker, which is the top one since stickers are
			// appended. With no stickers it does nothing.
			if (!customView.isEmpty()) {
				framelayout.removeView(customView.get(customView.size() - 1));
				customView.remove(customView.size() - 1);
			}
			break;

		case R.id.btn_background:
			// next_panel must be set before the animation starts, because slideOut's end listener
			// switches to it.
			next_panel = PANEL.BACKGROUND;
			PerformAnimation(current_pannel, slideOut);
			break;

		case R.id.btn_opicity:
			// Fades in only when the bar is hidden, then resets the 5-second auto-hide. For
			// example, tapping again after 3 s keeps the bar up for 5 more seconds from that tap.
			if(seekbarr.getVisibility() == View.INVISIBLE)
				seekbarr.startAnimation(fadeInAnimation);
			seekbarr.setVisibility(View.VISIBLE);
			handle.removeCallbacks(run);	
			ExecuteAfter(5000);
			break;
		// The dialog's SeekBar uses the default 0..100 range, starting at 50, which BrightnessTask
		// maps to an offset of 0.
		case R.id.btn_bright: {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setTitle("Set Brigtness");
			LinearLayout dialogLayout = new LinearLayout(this);
			dialogLayout.setOrientation(LinearLayout.VERTICAL);

			final SeekBar brightnessBar = new SeekBar(this);
			Log.d("MAX", "" + brightnessBar);
			Log.d("MIN", "" + brightnessBar);
			brightnessBar.setProgress(50);
			dialogLayout.addView(brightnessBar);
			builder.setView(dialogLayout);
			builder.setPositiveButton("save",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// The progress is passed as a string, and doInBackground parses it back to an
					// int.
					new FramePlusPicture.BrightnessTask()
					.execute(new String[] { String
							.valueOf(brightnessBar.getProgress()) });

				}
			});
			builder.setNegativeButton("cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			builder.show();

		}
		break;

		case R.id.save:
			// The name is the current time in milliseconds. A digit string never ends in .jpeg, so
			// ".jpeg" is always appended, for example 1700000000000.jpeg.
			String imageName = "" + System.currentTimeMillis();
			if (!imageName.toLowerCase().endsWith(".jpeg")) {
				imageName += ".jpeg";
			}

			File folder = StorageUtils.getPublicDirectiry();

			saveLocation = new File(folder, imageName);
			// If a file already has this name, the user is asked before saveToFile overwrites it.
			// "No" leaves saveLocation pointing at the existing file.
			if(saveLocation.exists()){

				AlertDialog saveDialog = new AlertDialog.Builder(
						FramePlusPicture.this).setMessage(
								"The file name : " + imageName +" is exist. Do you want overwrite it?").setPositiveButton(
										"Yes", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												saveToFile();
											}
										}).setNegativeButton("No",
												new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();

				saveDialog.show();

			}else {
				saveToFile();
			}

			break;
		case R.id.share:
			// Before any save, saveLocation is null and Uri.fromFile throws, so the catch shows
			// "Save Image First".
			try {

				Uri imageUri = Uri.fromFile(saveLocation);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				intent.setType("image/jpeg");
				startActivity(Intent.createChooser(intent, "Share Image"));

			} catch (Exception e) {
				Toast.makeText(getBaseContext(), "Save Image First",  Toast.LENGTH_SHORT).show();
			}
			break;

		// Launches the image picker with request code 156, which onActivityResult handles.
		case R.id.btn_gallery:
			seekbarr.setVisibility(View.GONE);
			Intent intentPick = new Intent();
			intentPick.setData(
					Uri.parse("content://media/external/images/media"));
			intentPick.setAction(Intent.ACTION_PICK);
			startActivityForResult(intentPick, 156);

			break;
		// Each background button decodes its drawable on every tap and replaces the bitmap of the
		// background view.
		case R.id.btn_bg1:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground1));
			break;
		case R.id.btn_bg3:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground3));
			break;
		case R.id.btn_bg4:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground4));
			break;
		case R.id.btn_bg5:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground5));
			break;
		case R.id.btn_bg6:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground6));
			break;
		case R.id.btn_bg9:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground9));
			break;
		case R.id.btn_bg12:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground14));
			break;
		case R.id.btn_bg13:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground15));
			break;
		case R.id.btn_bg14:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground16));
			break;
		case R.id.btn_bg16:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground18));
			break;
		case R.id.btn_bg18:
			frame_image_view.setImageBitmap(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.bground20));
			break;
		default:
			break;
		}

	}

	/**
	 * True when at least one activity answers the action under MATCH_DEFAULT_ONLY.
	 */
	private boolean hasIntent(Context context, String action)
	{
		PackageManager packageManager = context.getPackageManager();
		Intent it=new Intent(action);
		List<ResolveInfo> lst=packageManager.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
		return lst.size()>0;
	}

	private void takePhotoFromCamera()
	{
		if(!hasIntent(this, MediaStore.ACTION_IMAGE_CAPTURE)){
			Toast.makeText(this, "camera Not Available", Toast.LENGTH_SHORT).show();
		} else{
			Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outPut = StorageUtils.createImageFile("PE_CAM_", StorageUtils.getCacheDirectory(), ".JPEG");

			if(outPut == null){
				Toast.makeText(this, "Failed to create temp file for camera", Toast.LENGTH_SHORT).show();
			} else{
				capturedPhoto  = outPut.getAbsolutePath();
				takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outPut));
				takeIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

				if(takeIntent.resolveActivity(getPackageManager()) != null){
					startActivityForResult(takeIntent, 102);
				}
			}
		}
	}

	/**
	 * Runs anim on the view behind the given panel, and slideOut's and slideIn's listeners then
	 * carry the panel switch forward.
	 */
	private void PerformAnimation(PANEL panel, Animation anim) {
		switch (panel) {
		case MAIN:
			main_panel.startAnimation(anim);
			break;
		case BACKGROUND:
			background_pannel.startAnimation(anim);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a draggable sticker from the drawable, appends it as the top child of framelayout and
	 * records it in customView. A long press removes that same view from both.
	 */
	private CollageView AddStickerView(Drawable id) {
		final CollageView currentView;
		currentView=new CollageView(getBaseContext());
		currentView.setImageDrawable(id);
		currentView.setOnTouchListener(new MultiTouchListener());
		currentView.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(getBaseContext(), "Working", Toast.LENGTH_SHORT).show();
				// Removes the pressed view v itself, not the last sticker, and the check only
				// skips the removal when the list is empty.
				if (!customView.isEmpty()) {
					framelayout.removeView(v);
					customView.remove(v);
				}
				return true;
			}
		});

		// Index -1 appends the view, so newer stickers draw above older ones.
		framelayout.addView(currentView, -1,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
		customView.add(currentView);

		return currentView;
	}	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(IMG_CAPTURED_PATH, capturedPhoto);
		super.onSaveInstanceState(outState);
	}    

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		capturedPhoto = savedInstanceState.getString(IMG_CAPTURED_PATH);
	}

	/**
	 * Acts only on RESULT_OK with request code 156. Every other code falls through without effect.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK){

			switch (requestCode) {
			case 156:
				Uri selectedPhoto = data.getData();

				selected_photo = StorageUtils.getPathFromUri(selectedPhoto, this);

				if (selected_photo != null && !selected_photo.equals("")) {
					File select_f = new File(selected_photo);
					selected_uri = Uri.fromFile(select_f);

					edited_photo = StorageUtils.getCacheDirectory().getPath() + "/"
							+ select_f.getName();

					File edited_f = new File(edited_photo);
					output_uri = Uri.fromFile(edited_f);

					// Decodes the picked image into frame_image_view, the background, and does not
					// store it in btm, so brightness still applies to the movable photo.
					openTask = new OpenBitmapAsyncTask.Builder(this, selected_photo)
					.setImageView(frame_image_view)
					.setRequestSize(AppConfigs.getInstance().deviceWidth,
							AppConfigs.getInstance().deviceHeight)
							.setProgress(progress).build();
					try {
						openTask.execute().get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}

					Log.v("Selected", selected_photo);
				}

				break;

			default:
				break;
			}

		}
	}

	/**
	 * Recomputes the photo's brightness on a worker thread and shows the result on the UI thread.
	 */
	class BrightnessTask extends AsyncTask<String, String, String> {
		BrightnessTask() {
		}

		protected String doInBackground(String[] params) {
			int i = Integer.parseInt(params[0]);

			// map the 0..100 seekbar position to a -100..100 brightness offset
			currBright = ((i - 50) * 2);

			// The offset is applied to the current btm, not the first decode, so changes add up.
			// For example, saving 80 twice gives +60 then +60, for +120 in total.
			btm = doBrightness(btm, currBright);

			return null;
		}

		/**
		 * Runs on the UI thread, where the view can safely take the new bitmap.
		 */
		protected void onPostExecute(String result) {
			frame_view.setImageBitmap(btm);
			frame_view.invalidate();
		}
	}

	/**
	 * The movable photo's bitmap. The decode in onCreate writes it, and BrightnessTask reads and
	 * replaces it.
	 */
	Bitmap btm;

	private File saveLocation;

	/**
	 * Stickers in insertion order, which matches their drawing order in framelayout, so removing
	 * the last entry removes the top sticker.
	 */
	List<CollageView> customView;

}
