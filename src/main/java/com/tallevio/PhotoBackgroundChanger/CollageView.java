package com.tallevio.PhotoBackgroundChanger;

import android.content.Context;
import android.widget.ImageView;

/**
 * A sticker placed on the picture.
 */
public class CollageView extends ImageView {

	public CollageView(Context context) {
		super(context);
	}
}
