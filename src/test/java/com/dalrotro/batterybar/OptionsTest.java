/*
 * Robolectric tests for Options. They type values into its tagged fields and boxes, pause the
 * activity so onPause writes them, then read BatteryBarSettings back. This checks the type each
 * key is stored with and that bad entries keep the old value.
 */
package com.dalrotro.batterybar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("BatteryBarSettings", Context.MODE_PRIVATE);
	/**
	 * An explicit intent for Options, built from the package and class names.
	 */
	private final Intent fromHome = new Intent().setClassName("com.dalrotro.batterybar", "com.dalrotro.batterybar.Options");

	/**
	 * Inputs are found by their key tag anywhere in the window's decor view.
	 */
	private static EditText field(Activity options, String key) {
		return (EditText) options.getWindow().getDecorView().findViewWithTag(key);
	}

	private static CheckBox box(Activity options, String key) {
		return (CheckBox) options.getWindow().getDecorView().findViewWithTag(key);
	}

	@Test
	public void showsDefaultsAndStoresEntriesWithTheirTypes() {
		ActivityController<Options> controller = Robolectric.buildActivity(Options.class, fromHome).setup();
		Options options = controller.get();
		assertEquals("1", field(options, "battery_bar_height").getText().toString());
		// The charging colour default, -7088896, formats through %08X as #FF93D500.
		assertEquals("#FF93D500", field(options, "battery_bar_color_auto_charging").getText().toString());
		assertTrue(box(options, "battery_bar_anim_on").isChecked());
		assertFalse(box(options, "battery_bar_hide_on").isChecked());

		field(options, "battery_bar_height").setText("6");
		field(options, "battery_bar_align").setText("2");
		field(options, "battery_bar_color").setText("#FF00FF00");
		box(options, "battery_bar_anim_on").setChecked(false);
		box(options, "battery_bar_hide_on").setChecked(true);
		// Pausing runs onPause, which parses every input and commits them all in one edit.
		controller.pause();
		assertEquals(6, settings.getInt("battery_bar_height", 1));
		assertEquals(2, settings.getInt("battery_bar_align", 1));
		// The colour text parses to the int 0xFF00FF00, which is negative because its top bit is
		// set. The unticked animation box is stored as 0.
		assertEquals(0xFF00FF00, settings.getInt("battery_bar_color", -1));
		assertEquals(0, settings.getInt("battery_bar_anim_on", 1));
		assertTrue(settings.getBoolean("battery_bar_hide_on", false));
	}

	@Test
	public void unparsableEntriesKeepTheStoredValue() {
		// Seeds stored values so the test can see that each bad entry below leaves its value
		// unchanged.
		settings.edit().putInt("battery_bar_low_cut", 20).putInt("battery_bar_color", 5).putInt("battery_bar_color_auto_low", 7).commit();
		ActivityController<Options> controller = Robolectric.buildActivity(Options.class, fromHome).setup();
		// Letters fail the number parse and empty text fails the colour parse. A three-character
		// colour is neither #RRGGBB nor #AARRGGBB, so it fails too, and store keeps all three old
		// values.
		field(controller.get(), "battery_bar_low_cut").setText("ten");
		field(controller.get(), "battery_bar_color").setText("");
		field(controller.get(), "battery_bar_color_auto_low").setText("#12");
		controller.pause();
		assertEquals(20, settings.getInt("battery_bar_low_cut", 15));
		assertEquals(5, settings.getInt("battery_bar_color", -1));
		assertEquals(7, settings.getInt("battery_bar_color_auto_low", -2798848));
	}
}
