/*
 * Robolectric tests for BarHost that create the service and read the overlays it adds through the
 * shadow window manager. They feed it battery broadcasts and preference changes, idling the main
 * looper so its receivers and preference listener run before each assert. The tests cover
 * alignment, width and colour by level, the charging animation, redraw on setting changes, removal
 * on destroy and the full screen detector.
 */
package com.dalrotro.batterybar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BarHostTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("BatteryBarSettings", Context.MODE_PRIVATE);
	private final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

	/**
	 * Returns the views currently added to the app's window manager, as recorded by its
	 * Robolectric shadow.
	 */
	private List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private List<View> overlays(Class<?> type) {
		List<View> found = new ArrayList<View>();
		for (View view : overlays()) {
			if (type.isInstance(view)) {
				found.add(view);
			}
		}
		return found;
	}

	/**
	 * Creates the service without binding or starting it, then returns the first BatteryBar
	 * overlay it added.
	 */
	private BatteryBar startBar() {
		Robolectric.buildService(BarHost.class).create();
		idle();
		return (BatteryBar) overlays(BatteryBar.class).get(0);
	}

	/**
	 * Sends a battery broadcast that carries only level and status, the two extras these tests
	 * vary.
	 */
	private void battery(int level, int status) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int colour(BatteryBar bar) {
		return ((ColorDrawable) bar.battbar.getBackground()).getColor();
	}

	@Test
	public void barIsAddedSizedByLevelAndRemovedOnDestroy() {
		// Align 2 moves the bar to the bottom. With hide_on unset, only the bar is added, so it is
		// the single overlay.
		settings.edit().putInt("battery_bar_align", 2).commit();
		ServiceController<BarHost> host = Robolectric.buildService(BarHost.class).create();
		idle();
		assertEquals(1, overlays().size());
		BatteryBar bar = (BatteryBar) overlays().get(0);
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((WindowManager.LayoutParams) bar.getLayoutParams()).gravity);

		battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
		// Level 50 makes the inner bar half the display width.
		assertEquals(wm.getDefaultDisplay().getWidth() / 2, bar.battbar.getLayoutParams().width);

		host.destroy();
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void barAlignsToTheTopByDefault() {
		BatteryBar bar = startBar();
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((WindowManager.LayoutParams) bar.getLayoutParams()).gravity);
	}

	@Test
	public void detectorHidesTheBarInFullScreen() {
		settings.edit().putBoolean("battery_bar_hide_on", true).commit();
		startBar();
		// With hide_on set, a Screendetect overlay is added beside the bar.
		Screendetect detector = (Screendetect) overlays(Screendetect.class).get(0);
		// A nonzero visibility value removes the bar, whether 1 here or SYSTEM_UI_FLAG_FULLSCREEN
		// below, and 0 adds it back.
		detector.dispatchSystemUiVisibilityChanged(1);
		assertTrue(overlays(BatteryBar.class).isEmpty());
		detector.dispatchSystemUiVisibilityChanged(0);
		assertEquals(1, overlays(BatteryBar.class).size());
		detector.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
		assertTrue(overlays(BatteryBar.class).isEmpty());
	}

	@Test
	public void detectorReportsFullScreenByItsHeight() {
		final List<Boolean> reported = new ArrayList<Boolean>();
		Screendetect detector = new Screendetect(app);
		detector.setOnFullScreenListener(new Screendetect.OnFullScreenListener() {
			@Override
			public void fsChanged(boolean FS_Bool) {
				reported.add(FS_Bool);
			}
		});
		int height = wm.getDefaultDisplay().getHeight();
		// The first layout changes the size from zero to the full display height and reports true.
		// The shorter layout then reports false.
		detector.layout(0, 0, 4, height);
		detector.layout(0, 0, 4, height - 20);
		assertEquals(List.of(true, false), reported);
	}

	@Test
	public void colourFollowsLevelAndStatus() {
		SharedPreferences.Editor editor = settings.edit();
		// Each colour key gets a distinct small int, so the background colour read back shows
		// which key was used.
		editor.putInt("battery_bar_color_auto_full", 1).putInt("battery_bar_color_auto_charging", 2);
		editor.putInt("battery_bar_color_auto_low", 3).putInt("battery_bar_color_auto_medium", 4);
		editor.putInt("battery_bar_color_auto_regular", 5).putInt("battery_bar_color", 6).commit();
		BatteryBar bar = startBar();
		battery(100, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals(1, colour(bar));
		battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(2, colour(bar));
		// With the default cuts of 15 and 40, level 14 falls below the low cut.
		battery(14, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(3, colour(bar));
		// both cuts are strict: 15 is medium and 40 regular
		battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(4, colour(bar));
		battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(5, colour(bar));

		// Turning auto colour off makes the bar use the single battery_bar_color once the listener
		// has run.
		settings.edit().putInt("battery_bar_auto_color", 0).commit();
		idle();
		assertEquals(6, colour(bar));
	}

	@Test
	public void chargingAnimatesUnlessAnimationIsOff() {
		BatteryBar bar = startBar();
		// Charging starts the animation and shows chargeholder with an animation attached.
		// Discharging stops it and hides the holder.
		battery(60, BatteryManager.BATTERY_STATUS_CHARGING);
		assertTrue(bar.isRunning());
		assertEquals(View.VISIBLE, bar.chargeholder.getVisibility());
		assertNotNull(bar.chargeholder.getAnimation());

		battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertFalse(bar.isRunning());
		assertEquals(View.GONE, bar.chargeholder.getVisibility());

		// With anim_on stored as 0, the animation stays off and the holder stays hidden, even for
		// a full battery.
		settings.edit().putInt("battery_bar_anim_on", 0).commit();
		battery(100, BatteryManager.BATTERY_STATUS_FULL);
		assertFalse(bar.isRunning());
		assertEquals(View.GONE, bar.chargeholder.getVisibility());
	}

	@Test
	public void changedSettingRedrawsTheBar() {
		BatteryBar bar = startBar();
		// The preference listener applies the new height to the inner bar once the looper idles.
		settings.edit().putInt("battery_bar_height", 7).commit();
		idle();
		assertEquals(7, bar.battbar.getLayoutParams().height);
	}
}
