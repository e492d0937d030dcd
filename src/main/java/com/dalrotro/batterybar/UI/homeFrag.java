/*
 * Shows the main screen's four rows (pro upgrade, help, bar service state, settings) and handles
 * taps on them. onCreateView opens the BatteryBarSettings preferences, builds the rows, and sets
 * the service row's caption and icon from isMyServiceRunning. onListItemClick first follows a
 * row's click or html target, then treats fixed positions specially: 3 opens the Options activity,
 * 2 toggles the BarHost service, rewrites that row and stores Persist_on_Boot. Those positions
 * follow the order rows are added in onCreateView, so reordering rows there means changing the
 * click checks too.
 */
package com.dalrotro.batterybar.UI;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrotro.batterybar.R;
import com.dalrotro.batterybar.service.BarHost;
import com.dalrotro.batterybar.type.ListItems;

import java.util.ArrayList;

public class homeFrag extends ListFragment {
	private ArrayList<ListItems> ItemsList = new ArrayList<ListItems>();
	private ListItems Items;
	private Adapter Adapter;
	private SharedPreferences Settings;
	private SharedPreferences.Editor SettingsEditor;

	public static homeFrag newInstance(String content) {
		homeFrag fragment = new homeFrag();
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

		View layout = mInflater.inflate(R.layout.main_screen, null);
		// The editor is kept in a field so onListItemClick can write through it, which relies on
		// onCreateView having run first.
		Settings = this.getActivity().getSharedPreferences("BatteryBarSettings", Context.MODE_PRIVATE);
		SettingsEditor = Settings.edit();
		


		Adapter = new Adapter(getActivity(), R.layout.about_phone,
				ItemsList);
		// A recreated view builds its rows again, so the old ones go first.
		ItemsList.clear();
		
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = getString(R.string.batbar_pro);
		Items.caption = getString(R.string.batbar_pro_cap);
		Items.caption_flag = true;
		Items.icon = R.drawable.team_icon_pro;
		Items.icon_flag = true;
		Items.html = "http://market.android.com/details?id=com.dalrotro.batterybarpro";
		Items.html_flag = true;


		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = getString(R.string.batbar_help);
		Items.caption = getString(R.string.batbar_help_cap);
		Items.caption_flag = true;
		Items.icon = R.drawable.team_icon_about;
		Items.icon_flag = true;
		Items.html = "http://appmakers.example/tutorials/battery-bar-help/";
		Items.html_flag = true;
		
		// Third row, position 2: its caption and icon reflect the service state when the view is
		// created and are rewritten when the row is tapped.
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = getString(R.string.batbar_service);
		if (isMyServiceRunning()){
			Items.caption = getString(R.string.batbar_service_on);
			Items.icon = R.drawable.team_icon_on;
		}
		else{
			Items.caption = getString(R.string.batbar_service_off);
			Items.icon = R.drawable.team_icon_off;
		}
		Items.caption_flag = true;
		Items.icon_flag = true;	
		
		Items = new ListItems();
		ItemsList.add(Items);
		Items.title = getString(R.string.settings);
		Items.caption = getString(R.string.settings_cap);
		Items.icon = R.drawable.team_icon_options;
		Items.caption_flag = true;
		Items.icon_flag = true;	
		
		
		setListAdapter(Adapter);

		Adapter.notifyDataSetChanged();

		return layout;
	}

	public boolean isMyServiceRunning() {
		boolean ret = false;
		ActivityManager manager = (ActivityManager) this.getActivity().getSystemService(
				Context.ACTIVITY_SERVICE);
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
				
		if (ItemsList.get(clickposition).click_flag){
			try {
				Intent intent = new Intent();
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
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ItemsList.get(clickposition).html));
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
			} catch (ActivityNotFoundException e) {
				 Toast.makeText(this.getActivity(),
							"She's Dead Jim! Cannot launch Browser!", Toast.LENGTH_SHORT)
							.show(); 
				
			}			
		}

		// settings entry
		if (clickposition==3){
			// Position 3 is the fourth row added in onCreateView; the activity is named explicitly
			// by package and class.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.dalrotro.batterybar",
					"com.dalrotro.batterybar.Options");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		
		// service entry: toggle the bar service and remember the choice for boot
		if (clickposition==2){
			// Example: the service is running at tap time, so the row switches to the off caption
			// and icon, the service is stopped with an explicit intent, Persist_on_Boot becomes
			// false and is committed, and the adapter redraws the changed row.
			if (isMyServiceRunning()){
				ItemsList.get(clickposition).caption = getString(R.string.batbar_service_off);
				ItemsList.get(clickposition).icon = R.drawable.team_icon_off;
		        getActivity().stopService(new Intent(getActivity(), BarHost.class));
		        SettingsEditor.putBoolean("Persist_on_Boot", false);
			    SettingsEditor.commit();
				Adapter.notifyDataSetChanged();
			}
			else{
				ItemsList.get(clickposition).caption = getString(R.string.batbar_service_on);
				ItemsList.get(clickposition).icon = R.drawable.team_icon_on;
				// The intent carries the BarHost class name as its action and this app's package, so
				// it reaches the service through the matching intent filter in this package.
				Intent mServiceIntent = new Intent();
			    mServiceIntent.setAction(BarHost.class.getName());
			    mServiceIntent.setPackage(getActivity().getPackageName());
				getActivity().startService(mServiceIntent);
			    SettingsEditor.putBoolean("Persist_on_Boot", true);
			    SettingsEditor.commit();
				Adapter.notifyDataSetChanged();
			}			
		}

	}

}
