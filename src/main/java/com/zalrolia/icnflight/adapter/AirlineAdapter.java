/*
 * Lists airline entries from FlightAlert items, showing each airline's code, name, enquiry number
 * and a logo image fetched from a web address built from the code. At most one row is expanded at
 * a time. toggleSelection records which row that is and asks the list to redraw. getView then
 * builds that row from a separate detail layout that also shows the airline's URL and fades in.
 * Other rows are plain rows, reused from recycled views when possible.
 */
package com.zalrolia.icnflight.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.model.FlightAlert;
import com.zalrolia.icnflight.util.ImageLoader;

import java.util.List;

public class AirlineAdapter extends FilterableArrayAdapter {
	// cache getSystemService(Context.LAYOUT_INFLATER_SERVICE)
	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * Position of the single expanded row, or -1 when every row is collapsed.
	 */
	protected int selectedPosition = -1;
	protected ImageLoader imageLoader; 
	protected boolean hasTelephony = false;
	
	public AirlineAdapter(Context context, List list) {
		super(context, 0, list);
		this.context = context;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		 imageLoader = new ImageLoader(context, true);
		 hasTelephony = getContext().getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_TELEPHONY); 
	}
	
    /**
     * Tapping the expanded row collapses it, and tapping any other row moves the expansion there:
     * with 3 selected, toggleSelection(3) gives -1 and toggleSelection(5) gives 5. The redraw is
     * what makes getView rebuild the affected rows.
     */
    public void toggleSelection(int position) {
    	if(position==selectedPosition)
    		selectedPosition= -1;
    	else
    		selectedPosition= position;
    	notifyDataSetChanged();
    }
    
	public View getView(int position, View convertView, ViewGroup parent) {
		FlightAlert item = (FlightAlert) getItem(position);
		LinearLayout view ;		
		if(position==selectedPosition){
			// expanded row with details, faded in
			view = new LinearLayout(getContext());		
			inflater.inflate(R.layout.airlinelistdetails, view, true);
			// The true tag marks this as a detail view, so the reuse check below never hands it
			// back as a plain row.
			view.setTag(true);
			final AnimationSet dropDownAnimation = new AnimationSet(true);
			final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(200);
			dropDownAnimation.addAnimation(fadeIn);

			// The 0.25 delay staggers the fade-in of the inflated children one after another.
			LayoutAnimationController controller = new LayoutAnimationController(dropDownAnimation, 0.25f);
			view.setLayoutAnimation(controller);				
		}
		else if ( convertView != null 
				&& convertView.findViewById(R.id.airlineField)!= null
				&&  (convertView != null && (convertView.getTag() == null || !(Boolean)convertView.getTag()))) {
			// A recycled view is reused only if it holds an airlineField and is not tagged as an
			// expanded detail view; anything else gets a fresh plain row.
			view = (LinearLayout) convertView;
		} else {		
			view = new LinearLayout(getContext());
			inflater.inflate(R.layout.airlinelist, view, true);
		}
		TextView code = null;		
		TextView airline = null;
		TextView phone = null;
		ImageView airlineImage = null;
		
		
		code = (TextView) view.findViewById(R.id.codeField);
		airline = (TextView) view.findViewById(R.id.airlineField);
		phone = (TextView) view.findViewById(R.id.enquiryField);
		
		airlineImage= (ImageView) view.findViewById(R.id.airlineImage);
		
		// The logo file name is the lowercased airline code plus ".gif", so code "KE" asks for
		// "ke.gif".
		String image_url = "http://www.airport.kr/upload/airport/airline/"
				+ item.getCode().toLowerCase() + ".gif";
		imageLoader.displayImage(image_url, airlineImage);

		code.setText(item.getCode());
		airline.setText(item.getAirline());
		phone.setText(item.getEnquiry());
		// Only the detail layout has a urlField, so it is looked up and filled only for the
		// expanded row.
		if(position==selectedPosition)
		{
			TextView url = (TextView) view.findViewById(R.id.urlField);
			url.setText(item.getUrl());
		}

		return view;
	}
}
