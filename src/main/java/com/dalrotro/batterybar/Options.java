package com.dalrotro.batterybar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Settings screen: one input, tagged with its key, for each BatteryBarSettings value that BarHost
 * and BatteryBar read. Each shows the stored value or its reader's default; entries are stored
 * when the screen is left, and a running bar redraws through its own preference listener.
 */
public class Options extends Activity {
	// ints typed as numbers, and the defaults their readers use
	private static final String[] NUMBERS = {"battery_bar_height", "battery_bar_align",
			"battery_bar_low_cut", "battery_bar_high_cut"};
	private static final int[] NUMBER_DEFAULTS = {1, 1, 15, 40};
	// ints typed as #AARRGGBB colours
	private static final String[] COLOURS = {"battery_bar_color", "battery_bar_color_auto_full",
			"battery_bar_color_auto_charging", "battery_bar_color_auto_low",
			"battery_bar_color_auto_medium", "battery_bar_color_auto_regular"};
	private static final int[] COLOUR_DEFAULTS = {-1, -1, -7088896, -2798848, -2776320, -1};
	// on/off ints stored as 1 or 0, on by default
	private static final String[] SWITCHES = {"battery_bar_auto_color", "battery_bar_anim_on"};
	// booleans, off by default
	private static final String[] FLAGS = {"battery_bar_hide_on", "battery_bar_debug"};
	private SharedPreferences Settings;
	private View layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = getLayoutInflater().inflate(R.layout.options, null);
		setContentView(layout);
		Settings = getSharedPreferences("BatteryBarSettings", MODE_PRIVATE);
		for (int i = 0; i < NUMBERS.length; i++) {
			field(NUMBERS[i]).setText(String.valueOf(Settings.getInt(NUMBERS[i], NUMBER_DEFAULTS[i])));
		}
		for (int i = 0; i < COLOURS.length; i++) {
			field(COLOURS[i]).setText(String.format("#%08X", Settings.getInt(COLOURS[i], COLOUR_DEFAULTS[i])));
		}
		for (String key : SWITCHES) {
			box(key).setChecked(Settings.getInt(key, 1) == 1);
		}
		for (String key : FLAGS) {
			box(key).setChecked(Settings.getBoolean(key, false));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor SettingsEditor = Settings.edit();
		for (String key : NUMBERS) {
			store(SettingsEditor, key, false);
		}
		for (String key : COLOURS) {
			store(SettingsEditor, key, true);
		}
		for (String key : SWITCHES) {
			SettingsEditor.putInt(key, box(key).isChecked() ? 1 : 0);
		}
		for (String key : FLAGS) {
			SettingsEditor.putBoolean(key, box(key).isChecked());
		}
		SettingsEditor.commit();
	}

	/**
	 * Stores the entry as an int; one that is empty, or not a number or a colour, leaves the
	 * stored value as it was.
	 */
	private void store(SharedPreferences.Editor SettingsEditor, String key, boolean colour) {
		String text = field(key).getText().toString().trim();
		try {
			SettingsEditor.putInt(key, colour ? Color.parseColor(text) : Integer.parseInt(text));
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			// keep the stored value
		}
	}

	private EditText field(String key) {
		return (EditText) layout.findViewWithTag(key);
	}

	private CheckBox box(String key) {
		return (CheckBox) layout.findViewWithTag(key);
	}
}
