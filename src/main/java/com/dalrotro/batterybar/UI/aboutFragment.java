/*
 * Shows a fixed list of about-screen rows (credits, support thread, app version, pro upgrade,
 * translators, action bar library) and opens a target when a row is tapped. onCreateView fills
 * ItemsList and hands it to an Adapter, and onListItemClick looks up the tapped row by position in
 * that same list, so the order rows are added is the order of positions. A row with html_flag
 * opens its html string through an ACTION_VIEW intent, and one with click_flag starts the
 * component named by click_package and click_class. isMyServiceRunning checks the system's running
 * services for the bar host service.
 */
package com.dalrotro.batterybar.UI;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrotro.batterybar.R;
import com.dalrotro.batterybar.type.ListItems;

import java.util.ArrayList;

public class aboutFragment extends ListFragment {
	/**
	 * Backs the adapter; an index in this list equals the position passed to onListItemClick.
	 */
	private ArrayList<ListItems> ItemsList = new ArrayList<ListItems>();
	private ListItems Items;
	private Adapter Adapter;
	private SharedPreferences Settings;
	private SharedPreferences.Editor SettingsEditor;

	public static aboutFragment newInstance(String content) {
		aboutFragment fragment = new aboutFragment();
		return fragment;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// put a dummy value so the saved state is never empty
		outState.putString("WORKAROUND_FOR_BUG_19917", "Cause i Can");
	    super.onSaveInstanceState(outState);
	}


	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = mInflater.inflate(R.layout.about_phone, null);


		Adapter = new Adapter(getActivity(), R.layout.about_phone,
				ItemsList);
		// A recreated view builds its rows again, so the old ones go first.
		ItemsList.clear();
		
		// Each row is added before its fields are set; this works because the list holds the same
		// object that is filled in next.
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = "App Makers";
		Items.caption = "Created and maintained by sampleDev for App Makers, click here to vissit our site for more of our work";
		Items.icon = R.drawable.team_icon;
		Items.caption_flag = true;
		Items.icon_flag = true;
		Items.html = "http://www.appmakers.example";
		Items.html_flag = true;
		
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = "Thread Link";
		Items.caption = "Please report all bugs and issues here!";
		Items.icon = R.drawable.team_icon;
		Items.caption_flag = true;
		Items.icon_flag = true;
		Items.html = "http://forum.xda-developers.com/showthread.php?t=1371330";
		Items.html_flag = true;

		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = "Version";
		// Reads versionName of this app's own package, with flag 0 asking for no extra details; if
		// the lookup throws NameNotFoundException the caption falls back to a fixed text.
		try {
			Items.caption = "Battery Bar App Version - v" + this
					.getActivity()
					.getPackageManager()
					.getPackageInfo(getActivity().getPackageName(),
							0).versionName + "\nClick to rate my App!";
		} catch (PackageManager.NameNotFoundException e) {
			Items.caption = "HAXZORS";
		}
		Items.icon = R.drawable.team_icon;
		Items.caption_flag = true;
		Items.icon_flag = true;
		Items.html = "http://market.android.com/details?id=com.dalrotro.batterybar";
		Items.html_flag = true;
		
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = getString(R.string.batbar_pro);
		Items.caption = getString(R.string.batbar_pro_cap);
		Items.caption_flag = true;
		Items.icon = R.drawable.team_icon_pro;
		Items.icon_flag = true;
		Items.html = "http://market.android.com/details?id=com.dalrotro.batterybarpro";
		Items.html_flag = true;
		
		// Header row for the translators: caption_flag false makes the adapter hide the caption
		// view, and this row sets neither html nor html_flag.
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = "Translations";
		Items.caption_flag = false;
		Items.icon = R.drawable.team_icon;
		Items.icon_flag = true;
		
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = "Greek";
		Items.caption = "translatorOne";
		Items.caption_flag = true;
		Items.icon = R.drawable.team_icon_trans;
		Items.icon_flag = true;
		
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = "Japanese";
		Items.caption = "translatorTwo";
		Items.caption_flag = true;
		Items.icon = R.drawable.team_icon_trans;
		Items.icon_flag = true;
		
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = "Hungarian";
		Items.caption = "A magyar ford\ufffdt\ufffds translatorThree munk\ufffdja";
		Items.caption_flag = true;
		Items.icon = R.drawable.team_icon_trans;
		Items.icon_flag = true;

		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = "ActionBar";
		Items.caption = "Built on the ActionBar Sherlock Framework";
		Items.icon = R.drawable.abs_icon;
		Items.caption_flag = true;
		Items.icon_flag = true;
		Items.html = "http://actionbarsherlock.com/";
		Items.html_flag = true;
		

		// The adapter is attached only once all rows are in the list, so the first draw already
		// sees every row.
		setListAdapter(Adapter);

		Adapter.notifyDataSetChanged();

		return layout;
	}

	public boolean isMyServiceRunning() {
		boolean ret = false;
		ActivityManager manager = (ActivityManager) this.getActivity().getSystemService(
				Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the loop stops at the first whose
		// class name matches, and an empty result leaves ret false.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.dalrotro.batterybar.service.BarHost"
					.equals(service.service.getClassName())) {
				ret = true;
				break;
			} 
			else {
				ret = false;
			}
		}
		return ret;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int clickposition, long id) {
		super.onListItemClick(l,v,clickposition,id);
		
		
		
		// The two flag checks are independent, so a row with both click_flag and html_flag set
		// would launch both intents, the component first.
		if (ItemsList.get(clickposition).click_flag){
			try {
				Intent intent = new Intent();
				// A missing component raises ActivityNotFoundException, which the catch turns into
				// a long toast joined from two string resources.
				intent.setClassName(ItemsList.get(clickposition).click_package, ItemsList.get(clickposition).click_class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				 Toast.makeText(this.getActivity(),
							this.getString(R.string.error) + this.getString(R.string.error_service),
							Toast.LENGTH_LONG)
							.show(); 
				
			}			
		}
		
		if (ItemsList.get(clickposition).html_flag){
			try {
				// Uri.parse takes the row's html string as is; if no app handles ACTION_VIEW for
				// it, the catch shows a short toast instead of letting the exception escape.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ItemsList.get(clickposition).html));
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
			} catch (ActivityNotFoundException e) {
				 Toast.makeText(this.getActivity(),
							"She's Dead Jim! Cannot launch Browser!", Toast.LENGTH_SHORT)
							.show(); 
				
			}			
		}

		

	}

	

}
