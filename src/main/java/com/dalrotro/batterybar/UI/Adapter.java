/*
 * Binds a list of ListItems to rows of the about_item layout for a list view. getView reuses a
 * recycled row when the list view offers one, otherwise inflates a new one, then copies the item's
 * title, optional caption and optional icon into it. Rows are read from the list given at
 * construction, which the calling fragment shares and keeps editing, so its changes show after
 * notifyDataSetChanged.
 */
package com.dalrotro.batterybar.UI;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotro.batterybar.R;
import com.dalrotro.batterybar.type.ListItems;

import java.util.ArrayList;

public class Adapter extends ArrayAdapter<ListItems> {
    /**
     * Same list object the caller built; getView reads positions straight from it.
     */
    private ArrayList<ListItems> AppDataItems; // list of app info objects
    private Activity context; // calling activity
    private ImageView iconImage;
    

    public Adapter(Activity context, int textViewResourceId,
            ArrayList<ListItems> appDataItems) {
        super(context, textViewResourceId, appDataItems);
        this.context = context;
        AppDataItems = appDataItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater lInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows always use about_item; the resource id handed to the constructor plays no part
            // in building rows here.
            view = lInflater.inflate(R.layout.about_item, null);
        }
        ListItems Data = AppDataItems.get(position);
        
        if (Data != null) {
            // load data
            TextView nameTextView = (TextView) view.findViewById(R.id.tv_title);
            nameTextView.setText(Data.title);
                        
            /* process caption */
            TextView captionTextView = (TextView) view.findViewById(R.id.tv_caption);
            
            // A recycled row keeps the previous item's visibility, so each branch sets visibility
            // explicitly instead of relying on the layout default.
            if (Data.caption_flag) {
                captionTextView.setVisibility(View.VISIBLE);
                captionTextView.setText(Data.caption);
              
            }
            else {
                captionTextView.setVisibility(View.GONE);
            }
            
            /* process icon: null hides but keeps the space, false removes it */
            ImageView IconView = (ImageView)view.findViewById(R.id.iv_icon);
            // The null test must come first, since unboxing a null Boolean in the next condition
            // would throw.
            if (Data.icon_flag == null) {
                    IconView.setVisibility(View.INVISIBLE);
            }
            else if (Data.icon_flag) {
        	
                    IconView.setVisibility(View.VISIBLE);
                    IconView.setImageResource(Data.icon);
            }
            else if (!Data.icon_flag) {
        

        	IconView.setVisibility(View.GONE);
            }
            
            
        }
        return view;
    }

	private void Case(boolean b) {
	
		
	}
    
}
