/*
 * Checks that Adapter shows or hides a row's caption and icon views according to the item's flags,
 * including when it reuses an existing row view.
 */
package com.dalrotro.batterybar.UI;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dalrotro.batterybar.R;
import com.dalrotro.batterybar.type.ListItems;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

	@Test
	public void captionAndIconFlagsSetVisibility() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListItems item = new ListItems();
		item.title = "Row";
		item.caption = "Caption";
		item.caption_flag = true;
		item.icon = R.drawable.team_icon;
		item.icon_flag = true;
		ArrayList<ListItems> items = new ArrayList<ListItems>();
		items.add(item);
		// R.layout.about_phone is a row layout that holds both the tv_caption and iv_icon views.
		Adapter adapter = new Adapter(activity, R.layout.about_phone, items);
		ListView parent = new ListView(activity);

		View row = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_caption).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_icon).getVisibility());

		// the recycled row takes the new flags
		item.caption_flag = false;
		item.icon_flag = false;
		// Passing the old row back as the convert view checks that the flags are applied to reused
		// rows, not only to new ones.
		row = adapter.getView(0, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.tv_caption).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_icon).getVisibility());

		// A null icon flag leaves the icon's space in place as INVISIBLE. A false flag removes it
		// as GONE.
		item.icon_flag = null;
		assertEquals(View.INVISIBLE, adapter.getView(0, row, parent).findViewById(R.id.iv_icon).getVisibility());
	}
}
