package com.dalrotro.batterybar.service;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Narrow full height overlay strip that BarHost adds to detect full screen apps: it fills the
 * whole display height only while the status bar is hidden, so each height change tells the
 * listener whether full screen is showing.
 */
public class Screendetect extends View {
	private OnFullScreenListener mListener;

	public interface OnFullScreenListener {
		void fsChanged(boolean FS_Bool);
	}

	public Screendetect(Context context) {
		super(context);
	}

	public void setOnFullScreenListener(OnFullScreenListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			WindowManager screen = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			mListener.fsChanged(h == screen.getDefaultDisplay().getHeight());
		}
	}
}
