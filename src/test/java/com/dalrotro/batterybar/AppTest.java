/*
 * Robolectric tests that start MainActivity and drive its home and about list pages by tapping
 * rows. They check the intents, services, toasts, stored Persist_on_Boot flag, captions and icons
 * that each tap produces. The helpers find a page through its pager tag, tap a row and drain the
 * main looper, then read a row's caption view or its ListItems. A boot broadcast test checks that
 * the bar service restarts only while persistence is on.
 */
package com.dalrotro.batterybar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.TextView;


import com.dalrotro.batterybar.service.BarHost;
import com.dalrotro.batterybar.type.ListItems;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("BatteryBarSettings", Context.MODE_PRIVATE);

	/**
	 * Finds the page by the tag FragmentPagerAdapter gives it, which is built from the pager id
	 * and the position.
	 */
	private ListFragment page(MainActivity activity, int position) {
		return (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/**
	 * Idling the main looper after the click lets any work the click posted run before the test
	 * asserts.
	 */
	private void tap(ListFragment page, int position) {
		page.getListView().performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String caption(ListFragment page, int position) {
		return ((TextView) page.getListView().getChildAt(position).findViewById(R.id.tv_caption)).getText().toString();
	}

	private ListItems row(ListFragment page, int position) {
		return (ListItems) page.getListAdapter().getItem(position);
	}

	@Test
	public void startShowsHomeAndAboutPages() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListFragment home = page(activity, 0);
		ListFragment about = page(activity, 1);
		// With no service running, the home list shows four rows, and row 2 carries the
		// service-off caption.
		assertEquals(4, home.getListView().getChildCount());
		assertEquals(app.getString(R.string.batbar_service_off), caption(home, 2));
		// Detaching and reattaching the home page rebuilds its view. The adapter count staying at
		// 4 shows the rows are not added twice.
		activity.getSupportFragmentManager().beginTransaction().detach(home).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.getSupportFragmentManager().beginTransaction().attach(home).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(4, home.getListAdapter().getCount());
		assertEquals(9, about.getListAdapter().getCount());
		String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// The caption of the about page's row 2 carries the installed version name after a "v".
		assertTrue(caption(about, 2).contains("v" + versionName));
	}

	@Test
	public void linkRowsOpenTheirAddressOrToast() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Row 1 of each page is a link. Tapping it starts an ACTION_VIEW intent whose data is that
		// row's html field.
		for (ListFragment page : new ListFragment[] {page(activity, 0), page(activity, 1)}) {
			tap(page, 1);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(Uri.parse(row(page, 1).html), opened.getData());
		}
		// From here on, startActivity fails when no activity resolves the intent, so each link tap
		// must show the toast instead. About row 0 is checked only this way.
		shadowOf(app).checkActivities(true);
		tap(page(activity, 0), 1);
		assertEquals("She's Dead Jim! Cannot launch Browser!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		tap(page(activity, 1), 0);
		assertEquals("She's Dead Jim! Cannot launch Browser!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceRowStartsAndStopsTheBar() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListFragment home = page(activity, 0);
		// With no service running, tapping row 2 starts a service that resolves to BarHost. It
		// also stores Persist_on_Boot as true and switches the row to its on caption and icon.
		tap(home, 2);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BarHost.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		assertTrue(settings.getBoolean("Persist_on_Boot", false));
		assertEquals(app.getString(R.string.batbar_service_on), caption(home, 2));
		assertEquals(R.drawable.team_icon_on, row(home, 2).icon);

		// The faked running-service list makes BarHost look started, so the next tap takes the
		// stop path.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, BarHost.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		tap(home, 2);
		assertEquals(BarHost.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(settings.getBoolean("Persist_on_Boot", true));
		assertEquals(app.getString(R.string.batbar_service_off), caption(home, 2));
		assertEquals(R.drawable.team_icon_off, row(home, 2).icon);
	}

	@Test
	public void settingsRowOpensOptions() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		tap(page(activity, 0), 3);
		assertEquals(Options.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheBarUnlessPersistenceIsOff() {
		// With no stored Persist_on_Boot value, the boot broadcast starts BarHost. Once the value
		// is stored as false, no service is started.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BarHost.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);

		settings.edit().putBoolean("Persist_on_Boot", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
