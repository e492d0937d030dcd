package com.dalrotro.batterybar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Runs on the broadcast this receiver is registered for and starts the bar service when allowed.
 */
public class Startup extends BroadcastReceiver {
    public Boolean startupBool = false;
    private SharedPreferences Settings;


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("batterybar", "booted");
        // Set shared preferences
        Settings = context.getSharedPreferences("BatteryBarSettings", Context.MODE_PRIVATE);
        // A missing key reads as true, so the service starts on a fresh install until the user
        // turns persistence off.
        startupBool = Settings.getBoolean("Persist_on_Boot", true); // the second value is the default
        if (startupBool) {
            // The action and this app's package make the intent explicit; it resolves to the
            // service that declares this action here.
            Intent mServiceIntent = new Intent();
            // Set the requested service action
            mServiceIntent.setAction("com.dalrotro.batterybar.service.BarHost");
            mServiceIntent.setPackage(context.getPackageName());
            // Start the service
            context.startService(mServiceIntent);
            Log.d("batterybar", "loaded");
        }
    }
}
