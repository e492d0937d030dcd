/*
 * Draws the battery bar overlay as a RelativeLayout holding a fill view, battbar, and two holder
 * strips used for the charging animation. When the view is attached, it creates these children and
 * registers a broadcast receiver for battery, configuration and screen events, plus a preferences
 * listener. Both feed updateBatteryBar, which resizes and recolours the children and then calls
 * start or stop according to charging status. start and stop implement Animatable by scaling the
 * two holders, and detaching unregisters the listeners.
 */
package com.dalrotro.batterybar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class BatteryBar extends RelativeLayout implements Animatable {
	/**
	 * Guards the receiver, so it is registered once per attach and unregistered only if it was
	 * registered.
	 */
	private boolean mAttached;
	private SharedPreferences.OnSharedPreferenceChangeListener listener; 
	private Boolean debug = false;
	private int low_lvl = 15;
	private int high_lvl = 40;
	/**
	 * Stays 0 until the first battery broadcast; 0 matches neither charging nor full, so no
	 * animation starts before then.
	 */
	private int batteryStatus;
	/**
	 * Until the first broadcast, the fill is 1% of the screen width.
	 */
	private int batteryLevel = 1;
	SharedPreferences Settings;
	private Context mContext;
	private int width;
	/**
	 * Still 0 when onAttachedToWindow builds LPbar; the updateBatteryBar call at the end of setup
	 * sets the real height.
	 */
	private int height;
	private int style;
	private int ALIGN_FLAG=1;
	
	// align
	private static final int LEFT_FLAG = 1;
	private static final int CENTER_FLAG = 2;
	private static final int RIGHT_FLAG = 3;
	private static final int TOP_FLAG = 1;
	private static final int BOTTOM_FLAG = 2;
	
	/**
	 * Durations in milliseconds; start uses only INT_ANIM_DURATION.
	 */
	private static final int INT_ANIM_DURATION = 2500;
	private static final int SLOW_ANIM_DURATION = 3500;
	private static final int FAST_ANIM_DURATION = 800;
	
	private static final int STYLE_SHOW = 1;
	private static final int STYLE_DISABLE = 2;
	
	RelativeLayout battbar,chargeholder,chargeholder1;
	
	View charge,charge1;
	
	

	/**
	 * Registered with the view's handler, so callbacks arrive on that handler's thread.
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    // The level is treated as a percent of screen width; level 50 on a 720 px
                    // screen gives a 360 px fill.
                    batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                    updateBatteryBar();
            }
            if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                updateBatteryBar();
            }
          // On screen on, a stopped bar is refreshed, which restarts the animation if charging; on
          // screen off, a running animation is restarted through start.
          if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
              if (!mRunning) {
            	  updateBatteryBar();
              }
          }else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
        	   if (mRunning) {
             	 start();
        	   }
          }
        }
    };
    
    private int anim_mode = 0;
    private int pulse_mode = 0;

    private final  int FLAG_MODE_ACLDCL = 1;
    private final  int FLAG_MODE_ACL = 2;
    private final  int FLAG_MODE_DCL = 3;
    private final  int FLAG_MODE_NORM = 0;
    private final  int FLAG_PULSE = 1;
    private final  int FLAG_NORM = 0;
    /**
     * Set true only inside start when the animation preference is 1, and cleared by stop.
     */
    public Boolean mRunning = false;
   
    public boolean isRunning() {
        return mRunning;
	}
	
	public BatteryBar(Context context) { 
		super(context); 
		mContext = context;
	} 

	public BatteryBar(Context context, AttributeSet attrs, int defStyle) { 

		super(context, attrs); 
		mContext = context; 
	} 

	public BatteryBar(Context context, AttributeSet attrs) { 

		this(context, attrs, 0); 
		mContext = context; 
	}
	
	
	/**
	 * The children and the preferences listener are created on every attach, but they are added
	 * and the receiver is registered only while mAttached is false. Settings must be loaded before
	 * getBatteryColour is called below.
	 */
	@Override
	 protected void onAttachedToWindow() {
	        super.onAttachedToWindow();
	        battbar = new RelativeLayout(mContext);
	        charge = new View(mContext);
	        charge1 = new View(mContext);
	        chargeholder = new RelativeLayout(mContext);
	        chargeholder1 = new RelativeLayout(mContext);
	        Settings = mContext.getSharedPreferences("BatteryBarSettings", Context.MODE_PRIVATE);
	        debug = Settings.getBoolean("battery_bar_debug", false);
	        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
	            public void onSharedPreferenceChanged(
	                SharedPreferences prefs, String key) {
	            	updateBatteryBar();
	          	}
	        };    
	        Settings.registerOnSharedPreferenceChangeListener(listener);
	        if (!mAttached) {
	            mAttached = true;
	            IntentFilter filter = new IntentFilter();
	            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
	            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
	            filter.addAction(Intent.ACTION_SCREEN_OFF);
	            filter.addAction(Intent.ACTION_SCREEN_ON);
	            getContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
	            WindowManager screen = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	            width = screen.getDefaultDisplay().getWidth();
	            
	            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(      
	    	    		  		RelativeLayout.LayoutParams.FILL_PARENT,
	    	    		  		RelativeLayout.LayoutParams.FILL_PARENT);
	            // charge sits at the right of its holder and charge1 at the left of its holder.
	            LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
	            charge.setLayoutParams(LP);
	            charge.setBackgroundColor(getBatteryColour());
	            
	            RelativeLayout.LayoutParams LP1 = new RelativeLayout.LayoutParams(      
	    	    		  		RelativeLayout.LayoutParams.FILL_PARENT,
	    	    		  		RelativeLayout.LayoutParams.FILL_PARENT);
	            LP1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
	            charge1.setLayoutParams(LP1);
	            charge1.setBackgroundColor(getBatteryColour());
	           

	            RelativeLayout.LayoutParams LPbar1 = new RelativeLayout.LayoutParams(      
		    	    		  		RelativeLayout.LayoutParams.FILL_PARENT,
		    	    		  		RelativeLayout.LayoutParams.FILL_PARENT);
	            
	            RelativeLayout.LayoutParams LPbar2 = new RelativeLayout.LayoutParams(      
	    	    		  		RelativeLayout.LayoutParams.FILL_PARENT,
	    	    		  		RelativeLayout.LayoutParams.FILL_PARENT);
	            
	            // The fill width uses integer division; level 1 on a 1080 px screen gives 1080/100
	            // = 10 px.
	            RelativeLayout.LayoutParams LPbar = new RelativeLayout.LayoutParams(      
		    	    		  (batteryLevel*width)/100,
		    	    		  height);
	            
	            LPbar.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
	            chargeholder.setLayoutParams(LPbar1);
	            chargeholder1.setLayoutParams(LPbar2);
	            battbar.setLayoutParams(LPbar);
	            battbar.setBackgroundColor(getBatteryColour());
	            // Ids are set so the LEFT_OF and RIGHT_OF rules in updateBatteryBar can refer to
	            // battbar.
	            battbar.setId(battbar.hashCode());
	            chargeholder.setId(chargeholder.hashCode());
	            chargeholder.addView(charge);
	            chargeholder1.setId(chargeholder1.hashCode());
	            chargeholder1.addView(charge1);
	            addView(battbar);
	            addView(chargeholder);
	            addView(chargeholder1);
	            // The holders stay hidden until start shows them.
	            chargeholder.setVisibility(View.GONE);
	            chargeholder1.setVisibility(View.GONE);
	        updateBatteryBar();
	        }
	    }
	 
	 @Override
	 protected void onDetachedFromWindow() {
	        super.onDetachedFromWindow();
	        // The preferences listener is unregistered on every detach, matching its registration
	        // on every attach.
	        Settings.unregisterOnSharedPreferenceChangeListener(listener);
	        if (mAttached) {
	            getContext().unregisterReceiver(mIntentReceiver);
	            mAttached = false;
	        }
	 }
	    
	/**
	 * In auto mode the checks run in order, first match wins: full at level 100, then charging,
	 * then below the low cut, then below the high cut, else regular. With cuts 15 and 40, level 30
	 * while discharging gives the medium colour. In manual mode a single stored colour is used.
	 */
	private Integer getBatteryColour(){
		Integer colour = -1;
		Boolean auto_colour = (Settings.getInt("battery_bar_auto_color", 1)) == 1;
		final int level_low = Settings.getInt("battery_bar_low_cut", 15);
		final int level_high = Settings.getInt("battery_bar_high_cut", 40);
			if(auto_colour){
				if (batteryLevel == 100){
					colour = Settings.getInt("battery_bar_color_auto_full", -1);
				}else if (batteryStatus ==  BatteryManager.BATTERY_STATUS_CHARGING){
					colour = Settings.getInt("battery_bar_color_auto_charging", -7088896);
				}else if (batteryLevel < level_low){
					colour = Settings.getInt("battery_bar_color_auto_low", -2798848);
				}else if (batteryLevel < level_high){
					colour = Settings.getInt("battery_bar_color_auto_medium", -2776320);
				}else{
					colour = Settings.getInt("battery_bar_color_auto_regular", -1);
				}
			}else{
				colour = Settings.getInt("battery_bar_color", -1);
			}
			return colour;
	}
	
	/**
	 * Uses battbar and the holders, so it must run only after onAttachedToWindow has created them.
	 * Each holder is as wide as the unfilled part: level 60 on a 1000 px screen gives a 600 px
	 * fill and 400 px holders. Charging or full status starts the animation if it is not running;
	 * any other status stops it.
	 */
	final void updateBatteryBar() {
			final int colour = getBatteryColour();
			style = Settings.getInt("battery_bar_style", 2);
			final int settingsHeight = Settings.getInt("battery_bar_height", 1);
			if(style==1){
				setVisibility(View.VISIBLE);
			}else{
				setVisibility(View.VISIBLE);
			}
			WindowManager screen = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);	   	
			ViewGroup.LayoutParams baseparam = battbar.getLayoutParams();
			width = screen.getDefaultDisplay().getWidth();
			height = settingsHeight;
			baseparam.width = (batteryLevel*width)/100;
			baseparam.height = height;
			Log.d("battbar","main - "+baseparam.width);
			Log.d("battbar","main - "+batteryLevel);
			Log.d("battbar","main - "+width);
			battbar.setLayoutParams(baseparam);
			battbar.setBackgroundColor(colour);
			
			
			baseparam = chargeholder.getLayoutParams();
			// A new params object is built on each call, and the sibling rule is added to it.
			RelativeLayout.LayoutParams align = new RelativeLayout.LayoutParams(baseparam);
			align.height = height;
			align.width=width - ((batteryLevel*width)/100);
			Log.d("battbar","sec - "+align.width);
			Log.d("battbar","sec - "+batteryLevel);
			Log.d("battbar","sec - "+width);
			align.addRule(RelativeLayout.LEFT_OF,battbar.getId());
			chargeholder.setLayoutParams(align);
			
			baseparam = chargeholder1.getLayoutParams();
			RelativeLayout.LayoutParams align1 = new RelativeLayout.LayoutParams(baseparam);
			align1.height = height;
			align1.width=width - ((batteryLevel*width)/100);
			Log.d("battbar","sec - "+align1.width);
			Log.d("battbar","sec - "+batteryLevel);
			Log.d("battbar","sec - "+width);
			align1.addRule(RelativeLayout.RIGHT_OF,battbar.getId());
			chargeholder1.setLayoutParams(align1);
			
			charge.setBackgroundColor(colour);
			charge1.setBackgroundColor(colour);
			
			if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
				if (!mRunning){
					start();
				}
			}else{
				if (mRunning){
					stop();
				}
			}
	}
	
	
	
	/**
	 * Does nothing unless the animation preference is 1; in that case mRunning stays false, so the
	 * next update calls start again.
	 */
	@Override
	public void start() {
		if (Settings.getInt("battery_bar_anim_on", 1) == 1){
			mRunning = true;
			anim_mode = Settings.getInt("anim_type", 0);
			pulse_mode = Settings.getInt("anim_pulse_type", 0);
	
			// Scales only along X from 0 to full width, pivoting on the holder's right edge, so
			// the strip grows leftward.
			final ScaleAnimation anim = new ScaleAnimation(
					0.00f, 1.00f, 
					1.00f, 1.00f, 
					Animation.RELATIVE_TO_SELF, 1.00f,
			    	Animation.RELATIVE_TO_SELF, 1.00f);
			// With no pivot given, this one pivots on the left edge, so the strip grows rightward.
			final ScaleAnimation anim1 = new ScaleAnimation(
					0.00f, 1.00f, 
					1.00f, 1.00f);  
			
			anim.setDuration(INT_ANIM_DURATION);
			anim1.setDuration(INT_ANIM_DURATION);
			anim.setInterpolator(new LinearInterpolator());
			anim1.setInterpolator(new LinearInterpolator());
			
			Log.d("battbar","start anim");
			
			// Both repeat until stop clears them.
			anim.setRepeatCount(Animation.INFINITE);
			anim1.setRepeatCount(Animation.INFINITE);
			chargeholder.setVisibility(VISIBLE);
			chargeholder.startAnimation(anim);
			chargeholder1.setVisibility(VISIBLE);
			chargeholder1.startAnimation(anim1);
		}
	}
	
	/**
	 * Runs unconditionally: clears both animations, hides the holders and resets mRunning so a
	 * later update can restart them.
	 */
	@Override
	public void stop() {
			mRunning = false;
			chargeholder.clearAnimation();
			chargeholder1.clearAnimation();
			Log.d("battbar","stop anim");
			chargeholder.setVisibility(GONE);
			chargeholder1.setVisibility(GONE);
	}
}
