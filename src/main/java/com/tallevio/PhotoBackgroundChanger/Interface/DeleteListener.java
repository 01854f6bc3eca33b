package com.tallevio.PhotoBackgroundChanger.Interface;

import android.view.View;

/**
 * Callbacks of the sticker dustbin, called by MultiTouchListener while a sticker is dragged.
 */
public interface DeleteListener {

	void DeleteView(View view);

	void HoverView();

	void EnableListener(boolean enable);
}
