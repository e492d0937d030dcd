/*
 * Runs as a foreground service that puts a BatteryBar on screen as a system overlay. onCreate
 * loads the preferences, calls makeview, then calls startForeground. If the hide option is on,
 * makeview also adds a narrow, full-height Screendetect overlay. Full-screen changes reported by
 * that overlay reach FS_vissible and FS_hidden, which remove the bar or add a new one. mAttach
 * records whether mView is currently in the window manager, and onDestroy removes whatever
 * overlays are still present.
 */
package com.dalrotro.batterybar.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.dalrotro.batterybar.R;
import com.dalrotro.batterybar.service.Screendetect.OnFullScreenListener;

public class BarHost extends Service{
	/**
	 * True only while mView is added to the window manager; FS_vissible, FS_hidden and onDestroy
	 * check it so a view is never removed or added twice.
	 */
	private Boolean mAttach = false;
	/**
	 * Read once in onCreate before makeview runs; it decides whether the detector overlay and its
	 * listener are created at all.
	 */
	private Boolean mDetector_flag = false;
	Screendetect mDetector;
	BatteryBar mView;
	/**
	 * Assigned in makeview; FS_vissible and FS_hidden use it, so they depend on makeview having
	 * run first.
	 */
	WindowManager wm = null;
	private SharedPreferences Settings;
	private Boolean debug = false;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service only runs when started.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Notification note = new Notification();
	    note.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		// Must be loaded before makeview, which reads the alignment key from it.
		Settings = getApplicationContext().getSharedPreferences("BatteryBarSettings", MODE_PRIVATE); 
		debug = Settings.getBoolean("battery_bar_debug", false);
		mDetector_flag = Settings.getBoolean("battery_bar_hide_on", false);
		if(debug == true){Log.d("BarHost - pvymods", "Makeview Call");};
		makeview();
		if(debug == true){Log.d("BarHost - pvymods", "Start Foreground");};
		// A nonzero id is required by startForeground; the notification is the bare one built
		// above.
		startForeground(1, note);	
	}
	@Override
    public void onDestroy () {
		super.onDestroy();
		if(debug == true){Log.d("BarHost - pvymods", "onDestroy");};
		if(debug == true){
			 Toast.makeText(getBaseContext(), getString(R.string.batbar_removed), Toast.LENGTH_LONG).show();
		}
		// the bar is already detached while a full screen app is shown
		if (mView != null && mAttach) {
			if(debug == true){Log.d("BarHost - pvymods", "mView != null");};
	        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	        wm.removeView(mView);
	        mView = null;
	    }
    	// The detector exists only when the hide option was on at creation, so this null check
    	// covers the case where it was never added.
    	if(mDetector != null){
    		if(debug == true){Log.d("BarHost - pvymods", "mDetector != null");};
    		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	        wm.removeView(mDetector);
	        mDetector = null;
    	}

    }
	public void makeview(){
		if(debug == true){Log.d("BarHost - pvymods", "makeView");};
		mView = new BatteryBar(this); 
		LayoutParams params = new WindowManager.LayoutParams(
				 ViewGroup.LayoutParams.FILL_PARENT, 
		            ViewGroup.LayoutParams.WRAP_CONTENT,
		            LayoutParams.TYPE_SYSTEM_OVERLAY,
		            LayoutParams.FLAG_LAYOUT_IN_SCREEN,
		            PixelFormat.TRANSPARENT);
		// 1 gives top-right and 2 gives bottom-right; any other stored value leaves the gravity
		// unset.
		int align = Settings.getInt("battery_bar_align", 1);
		 if(align == 1){	 
			 params.gravity = Gravity.TOP|Gravity.RIGHT;
		}else if (align == 2){
			params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		}
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		if(debug == true){Log.d("BarHost - pvymods", "Bar Setup Adding To Main Layout");};
	    wm.addView(mView, params);
	    mAttach = true;
	    
	    if(mDetector_flag == true){
	    	
		    mDetector = new Screendetect(this);
			Resources res = getResources();
			// The detector is as wide as the detector_stat dimension and as tall as the screen,
			// and is not focusable.
			LayoutParams paramtester = new WindowManager.LayoutParams(
					 (int) res.getDimension(R.dimen.detector_stat), 
			            ViewGroup.LayoutParams.FILL_PARENT,	
			            LayoutParams.TYPE_SYSTEM_OVERLAY,
			            LayoutParams.FLAG_NOT_FOCUSABLE,
			            PixelFormat.TRANSPARENT);
			paramtester.gravity = Gravity.TOP|Gravity.RIGHT;
				wm.addView(mDetector, paramtester);
				// Below API 11 the detector's own full-screen callback is used; from API 11 on,
				// system UI visibility changes on the detector view decide instead.
				if(Build.VERSION.SDK_INT<11){
					mDetector.setOnFullScreenListener(new OnFullScreenListener(){
						@Override
						public void fsChanged(boolean FS_Bool) {
							if(FS_Bool == true){
								FS_vissible();
							}else if (FS_Bool == false){
								FS_hidden();
							}
						}
					});
				}else{
					@SuppressLint("NewApi") OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener 
					= new OnSystemUiVisibilityChangeListener() {	
		            @Override
		            public void onSystemUiVisibilityChange(int vissible) {
		            	// Any nonzero visibility flags (1, 2, 4 or a mix of them) count as full
		            	// screen and hide the bar; 0 brings it back.
		            	if(vissible==2){
		            		FS_vissible();
		            	}else if(vissible!=0){
		            		FS_vissible();
		            	}else if (vissible==0){
		            		FS_hidden();
		            	}

		            }
		        };
				mDetector.setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener); 
	        }
	    }
	    
	}
	/**
	 * Called when full screen is on; removes the bar only if it is attached.
	 */
	private void FS_vissible(){
		if(mAttach == true){
    		wm.removeView(mView);
    		mAttach = false;
    	}
	}
	/**
	 * Builds a new BatteryBar instead of re-adding the old one; for the same align values (1 and
	 * 2) it anchors the bar to the left edge.
	 */
	private void FS_hidden(){
		if(mAttach == false){
			LayoutParams params = new WindowManager.LayoutParams(
					 ViewGroup.LayoutParams.FILL_PARENT, 
			            ViewGroup.LayoutParams.WRAP_CONTENT,
			            LayoutParams.TYPE_SYSTEM_OVERLAY,
			            LayoutParams.FLAG_LAYOUT_IN_SCREEN,
			            PixelFormat.TRANSPARENT);
			mView = new BatteryBar(this);
			int align = Settings.getInt("battery_bar_align", 1);
			 if(align == 1){	 
				 params.gravity = Gravity.TOP|Gravity.LEFT;
			}else if (align==2){
				params.gravity = Gravity.BOTTOM|Gravity.LEFT;
			}
			wm.addView(mView, params);
			mAttach = true;
		}
	}
}
