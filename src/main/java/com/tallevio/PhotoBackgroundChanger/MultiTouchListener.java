package com.tallevio.PhotoBackgroundChanger;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One finger drags the view; two fingers pinch to scale it and turn to rotate it. A sticker
 * (CollageView) also drives the dustbin of FramePlusPicture: it shows while the sticker is
 * dragged, and a sticker let go over it is deleted.
 */
public class MultiTouchListener implements View.OnTouchListener {

	private float downX, downY, lastX, lastY;
	private float startDistance, startAngle, startScale, startRotation;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The view's own handling sees the whole gesture too, so a long press on a sticker still
		// reaches its long-click listener.
		view.onTouchEvent(event);

		// The fingers in the parent's frame, which moving, scaling or turning the view leaves as
		// they are.
		float[] points = new float[event.getPointerCount() * 2];
		for (int i = 0; i < event.getPointerCount(); i++) {
			points[2 * i] = event.getX(i);
			points[2 * i + 1] = event.getY(i);
		}
		view.getMatrix().mapPoints(points);

		boolean sticker = view instanceof CollageView;
		FramePlusPicture frame = FramePlusPicture.frame_pic;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = points[0];
			downY = points[1];
			if (sticker) {
				frame.EnableListener(true);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			view.cancelLongPress();
			startDistance = distance(points);
			startAngle = angle(points);
			startScale = view.getScaleX();
			startRotation = view.getRotation();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on dragging from where it is.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = points[2 * stays];
			lastY = points[2 * stays + 1];
			return true;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float scale = startScale * distance(points) / startDistance;
				view.setScaleX(scale);
				view.setScaleY(scale);
				view.setRotation(startRotation + angle(points) - startAngle);
			} else {
				view.setTranslationX(view.getTranslationX() + points[0] - lastX);
				view.setTranslationY(view.getTranslationY() + points[1] - lastY);
				if (Math.hypot(points[0] - downX, points[1] - downY)
						> ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
					view.cancelLongPress();
				}
				if (sticker && overDustbin(frame, event)) {
					frame.HoverView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (sticker && overDustbin(frame, event)) {
				frame.DeleteView(view);
			}
			// falls through: the drag is over
		case MotionEvent.ACTION_CANCEL:
			if (sticker) {
				frame.EnableListener(false);
			}
			break;
		default:
			break;
		}
		lastX = points[0];
		lastY = points[1];
		return true;
	}

	private static float distance(float[] points) {
		return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
	}

	private static float angle(float[] points) {
		return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
	}

	/**
	 * Whether the finger is over the dustbin, worked out in the frame of the dustbin's parent,
	 * where EnableListener recorded the DEL_ rectangle.
	 */
	private static boolean overDustbin(FramePlusPicture frame, MotionEvent event) {
		int[] parent = new int[2];
		((View) frame.btn_delete.getParent()).getLocationOnScreen(parent);
		float x = event.getRawX() - parent[0];
		float y = event.getRawY() - parent[1];
		return x >= FramePlusPicture.DEL_X && x <= FramePlusPicture.DEL_X + FramePlusPicture.DEL_W
				&& y >= FramePlusPicture.DEL_Y && y <= FramePlusPicture.DEL_Y + FramePlusPicture.DEL_H;
	}
}
