package com.zalrolia.icnflight.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalrolia.icnflight.ICNFlight;
import com.zalrolia.icnflight.R;
import com.zalrolia.icnflight.model.BoardingInfo;
import com.zalrolia.icnflight.model.DelayInfo;
import com.zalrolia.icnflight.model.FlightRecord;
import com.zalrolia.icnflight.util.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This class renders arrival, departure and cargo rows. A single row chosen by selectedPosition is
 * expanded into its detail layout. Every displayed time is in GMT+9, whatever the device's zone.
 */
public class FlightListAdapter extends FilterableArrayAdapter implements SectionIndexer {
	protected FlightDatabase store;
	protected ActionBarActivity activity;
	protected SimpleDateFormat timeFormat;
	protected LayoutInflater inflater;
	/**
	 * -1 means no row is expanded. Only one row can be open at a time.
	 */
	protected int selectedPosition = -1;
	protected DisplayMode mode;
	protected DateFormat dateTimeParser;
	protected ImageLoader imageLoader;
	protected SharedPreferences prefs;
	protected String[] sectionHours;
	protected String estLabel;
	
	public FlightListAdapter(ActionBarActivity _activity, List _flights, DisplayMode _mode) {
		super(_activity, 0, _flights);
		activity = _activity;
		mode = _mode;
		store = FlightDatabase.getInstance(activity);	
		// Saved preferences (colors, language)
		prefs = activity.getSharedPreferences("ICNFPrefsFile", Context.MODE_PRIVATE);
		// Set our date format for arrival/departure time
		if (mode == DisplayMode.NORMAL) {
			timeFormat = new SimpleDateFormat("HH:mm");
			// Set to correct time format since phone uses user's location
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		} else {
			// Modes other than NORMAL can span several days, so the day and month are shown above
			// the time.
			timeFormat = new SimpleDateFormat("dd/MM\nHH:mm");
			// Set to correct time format since phone uses user's location
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		}
		
		// Determine user's language to use for translations
		String lang = prefs.getString("lang", "en");
		// The default label is used for "en" and for any unrecognised language code.
		estLabel = activity.getString(R.string.est);
		if (lang.equals("tc")) {
			estLabel = activity.getString(R.string.est_tc);
		} else if (lang.equals("sc")) {
			estLabel = activity.getString(R.string.est_sc);
		} else if (lang.equals("jp")) {
			estLabel = activity.getString(R.string.est_jp);
		} else if (lang.equals("kr")) {
			estLabel = activity.getString(R.string.est_kr);
		}
		
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Used to display airline logos
		imageLoader = new ImageLoader(activity, true);
		// Sections are computed once from the list passed in here. Later changes to the list do
		// not update them.
		buildSections(_flights);
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		// The record's runtime class picks the layout. Any record that is neither BoardingInfo nor
		// DelayInfo is drawn as cargo.
		FlightRecord flight = (FlightRecord)getItem(position);
		
		// Get appropriate layout for each entry
		if (flight instanceof BoardingInfo) {
			return getArrivalView(flight, position, convertView, parent);
		} else if (flight instanceof DelayInfo) {
			return getDepartureView(flight, position, convertView, parent);
		} else {
			return getCargoView(flight, position, convertView, parent);
		}
	}
	
	/**
	 * This builds an arrival row, collapsed or expanded. Colors come from user preferences, and
	 * the literal ints are the defaults used when a preference is unset.
	 */
	public View getArrivalView(FlightRecord flight, final int position, View convertView, ViewGroup parent) {
		BoardingInfo item = (BoardingInfo)flight;
		LinearLayout view;
		
		// See if this row was clicked. Open or close accordingly.
		if (position == selectedPosition) {
			view = new LinearLayout(getContext());
			inflater.inflate(R.layout.arrivallistdetails, view, true);
			// This tag tells the recycling checks in all three views that this view must not be
			// reused as a collapsed row.
			view.setTag(true);
			
			// Create fade animation to simulate "drop down"
			AnimationSet set = new AnimationSet(true);
		    Animation animation = new AlphaAnimation(0.0f, 1.0f);
		    animation.setDuration(200);
		    set.addAnimation(animation);
		    LayoutAnimationController controller =
		            new LayoutAnimationController(set, 0.25f);
			view.setLayoutAnimation(controller);
		}else{
			// Reuse the recycled view unless it is missing, of another type, or an expanded row
			if (convertView == null || convertView.findViewById(R.id.oriField) == null || (convertView != null && convertView.getTag() != null && (Boolean)convertView.getTag())) {
				view = new LinearLayout(getContext());
				inflater.inflate(R.layout.arrivallist, view, true);
			} else {
				view = (LinearLayout)convertView;
			}
		}

		// Convert layout into variables we can use
		TextView timeField = (TextView)view.findViewById(R.id.timeField);
		TextView flightField = (TextView)view.findViewById(R.id.flightField);
		TextView oriField = (TextView)view.findViewById(R.id.oriField);
		TextView beltField = (TextView)view.findViewById(R.id.beltField);
		TextView hallField = (TextView)view.findViewById(R.id.hallField);
		TextView statusField = (TextView)view.findViewById(R.id.statusField);
		// Update views accordingly
		
		// Arrival time
		timeField.setText(timeFormat.format(item.getDate()));
		// Flight number of each row. In case we are coded shared, it is a
		// comma string. For visual sake, replace commas with new lines if needed.
		flightField.setText(item.getUpdated().replace(",", "\n"));
		// Arrival hall
		hallField.setText(item.getSeat());
		
		// Append the extra comma separated entries on their own lines, if any
		if (item.getGate() == null || item.getGate().equals("")) {
			oriField.setText(item.getAircraft());
		}else{
			oriField.setText(item.getAircraft() + "\n" + item.getGate().replace(",", "\n"));
		}
		
		// Before assigning another animation, make sure to remove it.
		statusField.clearAnimation();
		beltField.setText(item.getBoardingGroup());
		
		// For visual appeal, change color based on whether the flight has landed,
		// is delayed, or cancelled.
		if (item.getOrigin().startsWith("Arrive")) {
			// Arrived: arrived color
			statusField.setTextColor(prefs.getInt("arrived_color", -10027264));
		} else if (item.getOrigin().startsWith("Arrive") || item.getOrigin().startsWith("Land")) {
			// Landed: arrived color, blinking
			statusField.setTextColor(prefs.getInt("arrived_color", -10027264));
			statusField.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blinking));
		} else if (item.getOrigin().equals("")) {
			// An empty status with an estimated time is colored by comparing that estimate with
			// the schedule. With no memo, the color is left unchanged from the recycled view.
			if (item.getMemo() != null && !item.getMemo().equals("")) {
				try {
					dateTimeParser = new SimpleDateFormat("yyyy-M-d HH:mm");
					dateTimeParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
					DateFormat hourParser = new SimpleDateFormat("HH");
					hourParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
					DateFormat dateParser = new SimpleDateFormat("yyyy-M-d");
					dateParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
					Date newDate;
					
					// The estimated time in the memo has no date. If its hour is
					// within -4..18 hours of the scheduled hour it is taken on the
					// flight's date, otherwise on the following day.
					int hourDifference = Integer.parseInt(hourParser.format(item.getDate())) - Integer.parseInt(item.getMemo().substring(0, 2));
					
					// Worked example: scheduled 23:30 with a memo of 01:10 gives 23 - 1 = 22,
					// which is outside -4..18, so the estimate moves to the next day. Scheduled
					// 01:00 with a memo of 23:00 gives -22 and also moves to the next day.
					if (hourDifference >= -4 && hourDifference <= 18) {
						newDate = dateTimeParser.parse(item.getFlightNumber() + " " + item.getMemo());
					} else {
						// Go by the date, if needed
						Date flightDate = dateParser.parse(item.getFlightNumber());
						// Adjust time by day
						flightDate = new Date(flightDate.getTime() + 24*60*60*1000);
						// Set new date
						String updatedDate = dateParser.format(flightDate);
						newDate = dateTimeParser.parse(updatedDate + " " + item.getMemo());
					}
					
					// Later than scheduled: delay color
					if (newDate.getTime() > item.getDate().getTime()) {
						// Only a strictly later estimate counts as a delay. An estimate equal to
						// the schedule gets the normal color.
						statusField.setTextColor(prefs.getInt("delay_color", -65536));
					} else {
						statusField.setTextColor(prefs.getInt("normal_color", -1));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}	
			}
		} else if (item.getOrigin().startsWith("Delay") || item.getOrigin().startsWith("Cancel")) {
			// Delayed or cancelled: delay color
			statusField.setTextColor(prefs.getInt("delay_color", -65536));
		} else {
			statusField.setTextColor(prefs.getInt("normal_color", -1));
		}

		// Determine if we have a memo or new time, if so, display those
		if (item.getMemo() != null && !item.getMemo().equals("")) {
			// When both are present, the airline text is shown before the memo time. Otherwise
			// estLabel is used as the prefix.
			if (item.getAirline() != null && !item.getAirline().equals("")) {
				statusField.setText(item.getAirline() + " " + item.getMemo());
			} else {
				statusField.setText(estLabel + " " + item.getMemo());
			}
		} else {
			statusField.setText(item.getAirline());
		}
		
		// If we clicked on this row, show complete airline names and (if available),
		// a belt number
		if (position == selectedPosition) {
			// The expanded row never blinks, even for a landed flight.
			statusField.clearAnimation();
			
			// Add the terminal after the flight number
			if (item.getGate() == null || item.getGate().equals("")) {
				oriField.setText(item.getAircraft() + " (" + item.getTerminal() + ")");
			}else{
				oriField.setText(item.getAircraft() + " (" + item.getTerminal() + ")" + "\n" + item.getGate().replace(",", "\n"));
			}
			// If we have a buttons, attach click listeners to each
			// Tag will be used to identify which button is clicked

			ImageView addField = (ImageView)view.findViewById(R.id.addWatchField);
			addField.setOnClickListener(new WatchClickListener(this, item));
			
			ImageView historyField = (ImageView)view.findViewById(R.id.historyField);
			historyField.setOnClickListener(new HistoryClickListener(this, item));
			
			// Hide the add button once a day has passed since the flight time
			if (new Date().getTime() >= (item.getDate().getTime() + 24*60*60*1000)) {
				addField.setVisibility(View.GONE);
			}
			
			if (mode == DisplayMode.HISTORY) {
				historyField.setVisibility(View.GONE);
			}
			
			// In WATCH mode the add button becomes a delete button and is always shown, which
			// overrides the 24-hour hide above. The "del" tag is how the click listener tells the
			// two apart.
			if (mode == DisplayMode.WATCH) {
				// Show type icon
				ImageView typeField = (ImageView)view.findViewById(R.id.typeField);
				typeField.setVisibility(View.VISIBLE);
				// Switch button to delete icon
				addField.setImageResource(R.drawable.ic_btn_del);
				// Update tag
				addField.setTag("del");
				addField.setVisibility(View.VISIBLE);
			}

			// A status of "0" means no details are available. getStatus must not be null here.
			if (!item.getStatus().equals("0")) {
				// Details are available, so show the details button
				ImageView detailsField = (ImageView)view.findViewById(R.id.detailsField);
				detailsField.setVisibility(View.VISIBLE);
				// Display aircraft details
				detailsField.setOnClickListener(new FlightClickListener(this, item));
			}
			TextView aircraftField = (TextView)view.findViewById(R.id.aircraftField);
			TextView gateField = (TextView)view.findViewById(R.id.gateField);
			
			if (item.getSeat() != null && !item.getSeat().equals("")) {
				hallField.setText(activity.getString(R.string.hall) + " " + item.getSeat());
			}

			if (item.getCodeshare() != null && !item.getCodeshare().equals("")) {
				gateField.setText(activity.getString(R.string.gate) + " " + item.getCodeshare());
			}

			// getBoardingGroup and getRemark are compared without a null check, so they must not
			// be null.
			if (!item.getBoardingGroup().equals("")) {
				beltField.setText(activity.getString(R.string.belt) + " " + item.getBoardingGroup());
			} else {
				beltField.setVisibility(View.GONE);
			}

			if (!item.getRemark().equals("")) {
				aircraftField.setText(activity.getString(R.string.aircraft) + ": " + item.getRemark());
			} else {
				aircraftField.setVisibility(View.GONE);
			}
			
			// Show logos
			LinearLayout airlineField = (LinearLayout)view.findViewById(R.id.airlineDetails);
			
			// We can code share. Loop through each code share entry and add
			LinearLayout airlineView;
			// getUpdated holds comma-separated flight codes. The first two characters of each code
			// form the logo file name, for example "KE123" becomes ke.gif.
			String[] flightSplit = item.getUpdated().split(",");
			String[] airlineSplit = item.getDepartureTime().split(",");
			
			// airlineSplit is indexed with the same i as flightSplit. The comma lists from getUpdated
			// and getDepartureTime must have the same number of entries, and each flight code must
			// be at least two characters, or this loop throws.
			for (int i=0;i<flightSplit.length;i++) {
				String IATA = flightSplit[i].substring(0, 2);
				String airlineName = airlineSplit[i];
				// Create a new linear layout for each entry
				airlineView = new LinearLayout(getContext());
				inflater.inflate(R.layout.flightairlinedetails, airlineView, true);
				// Retrieve TextView and ImageView
				ImageView img = (ImageView)airlineView.findViewById(R.id.airlineImage);
				TextView airline = (TextView)airlineView.findViewById(R.id.airlineName);
				airline.setText(airlineName);
				// Load the airline logo into the image
				String IATALink = "http://www.airport.kr/upload/airport/airline/" + IATA.toLowerCase() + ".gif";
				imageLoader.displayImage(IATALink, img);
								
				// Append to the airline list
				airlineField.addView(airlineView);
			}
		}
		// Pass layout back as view to display
		return view;
	}
	
	/**
	 * This is the departure counterpart of getArrivalView. It adds boarding-related states and a
	 * check-in button.
	 */
	public View getDepartureView(FlightRecord flight, final int position, View convertView, ViewGroup parent) {
		DelayInfo item = (DelayInfo)flight;
		LinearLayout view;
		
		// See if this row was clicked. Open or close accordingly.
		if (position == selectedPosition) {
			view = new LinearLayout(getContext());
			inflater.inflate(R.layout.departurelistdetails, view, true);
			view.setTag(true);
			
			// Create fade animation to simulate "drop down"
			AnimationSet set = new AnimationSet(true);
		    Animation animation = new AlphaAnimation(0.0f, 1.0f);
		    animation.setDuration(200);
		    set.addAnimation(animation);
		    LayoutAnimationController controller =
		            new LayoutAnimationController(set, 0.25f);
			view.setLayoutAnimation(controller);
		}else{
			// Reuse the recycled view unless it is missing, of another type, or an expanded row
			if (convertView == null || convertView.findViewById(R.id.destField) == null || (convertView != null && convertView.getTag() != null && (Boolean)convertView.getTag()) == true) {
				view = new LinearLayout(getContext());
				inflater.inflate(R.layout.departurelist, view, true);
			} else {
				view = (LinearLayout)convertView;
			}
		}
		
		// Convert layouts into variables we can use
		TextView timeField = (TextView)view.findViewById(R.id.timeField);
		TextView flightField = (TextView)view.findViewById(R.id.flightField);
		TextView destField = (TextView)view.findViewById(R.id.destField);
		TextView aisleField = (TextView)view.findViewById(R.id.aisleField);
		TextView gateField = (TextView)view.findViewById(R.id.gateField);
		TextView statusField = (TextView)view.findViewById(R.id.statusField);
		// Update views accordingly
			
		// Departure time
		timeField.setText(timeFormat.format(item.getDate()));
		// Flight number of each row. If we code share, this is a comma String.
		// For visual sake, replace commas with new lines
		flightField.setText(item.getUpdated().replace(",", "\n"));
		
		// Destination, with the extra comma separated entries on their own lines, if any
		if (item.getGate() == null || item.getGate().equals("")) {
			destField.setText(item.getAircraft());
		}else{
			destField.setText(item.getAircraft() + "\n" + item.getGate().replace(",", "\n"));
		}
		
		gateField.setText(item.getCodeshare());

		// Only the text before the first "-" is shown in the collapsed row. The expanded row shows
		// the full value unless it is exactly "-".
		if (item.getDelayReason().contains("-")) {
			aisleField.setText(item.getDelayReason().substring(0, item.getDelayReason().indexOf("-")));
		} else {
			aisleField.setText(item.getDelayReason());
		}

		// Before assigning another animation, make sure to remove it.
		statusField.clearAnimation();
		// For visual appeal, change color based on whether the flight has departed
		// is delayed, or cancelled.
		if (item.getOrigin().startsWith("Depart")) {
			// Departed: arrived color
			statusField.setTextColor(prefs.getInt("arrived_color", -10027264));
		} else if (item.getOrigin().startsWith("Final")) {
			// Final call: warning color, blinking
			statusField.setTextColor(prefs.getInt("warning_color", -33792));
			statusField.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blinking));
		} else if (item.getOrigin().startsWith("Boarding")) {
			// Boarding: normal color, blinking
			statusField.setTextColor(prefs.getInt("normal_color", -1));
			statusField.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blinking));
		} else if (item.getOrigin().startsWith("Gate Closed")) {
			// Gate closed: warning color
			statusField.setTextColor(prefs.getInt("warning_color", -33792));
		} else if (item.getOrigin().equals("") || item.getOrigin().startsWith("Stand")) {
			if (item.getMemo() != null && !item.getMemo().equals("")) {
				try {
					dateTimeParser = new SimpleDateFormat("yyyy-M-d HH:mm");
					dateTimeParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
					DateFormat hourParser = new SimpleDateFormat("HH");
					hourParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
					DateFormat dateParser = new SimpleDateFormat("yyyy-M-d");
					dateParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
					Date newDate;
					
					// The estimated time in the memo has no date. If its hour is
					// within -4..18 hours of the scheduled hour it is taken on the
					// flight's date, otherwise on the following day.
					int hourDifference = Integer.parseInt(hourParser.format(item.getDate())) - Integer.parseInt(item.getMemo().substring(0, 2));
					
					// This uses the same -4..18 window as the arrival view. For example, a 10:00
					// departure with a memo of 13:20 gives -3 and stays on the same day, so it is
					// colored as delayed.
					if (hourDifference >= -4 && hourDifference <= 18) {
						newDate = dateTimeParser.parse(item.getFlightNumber() + " " + item.getMemo());
					} else {
						// Go by the date, if needed
						Date flightDate = dateParser.parse(item.getFlightNumber());
						// Adjust time by day
						flightDate = new Date(flightDate.getTime() + 24*60*60*1000);
						// Set new date
						String updatedDate = dateParser.format(flightDate);
						newDate = dateTimeParser.parse(updatedDate + " " + item.getMemo());
					}
					
					// Later than scheduled: delay color
					if (newDate.getTime() > item.getDate().getTime()) {
						statusField.setTextColor(prefs.getInt("delay_color", -65536));
					} else {
						statusField.setTextColor(prefs.getInt("normal_color", -1));
					}	
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if(item.getOrigin().startsWith("Delay") || item.getOrigin().startsWith("Cancel")) {
			// Delayed or cancelled: delay color
			statusField.setTextColor(prefs.getInt("delay_color", -65536));
		} else {
			statusField.setTextColor(prefs.getInt("normal_color", -1));
		}
		
		// Determine if we have a memo or new time, if so, display those
		if (item.getMemo() != null && !item.getMemo().equals("")) {
			if (item.getAirline() != null && !item.getAirline().equals("")) {
				// For these in-progress states the memo time is not shown, and only the airline
				// text remains.
				if (item.getOrigin().startsWith("Final") || item.getOrigin().startsWith("Boarding") || item.getOrigin().startsWith("Gate Closed") || item.getOrigin().startsWith("Stand")) {
					statusField.setText(item.getAirline());
				} else {
					statusField.setText(item.getAirline() + " " + item.getMemo());
				}
			} else {
				statusField.setText(estLabel + " " + item.getMemo());
			}
		} else {
			statusField.setText(item.getAirline());
		}
		
		// If we clicked on this row, show complete airline names and (if available),
		// an aisle number
		if (position == selectedPosition) {
			statusField.clearAnimation();
			
			// Add the terminal after the destination
			if (item.getGate() == null || item.getGate().equals("")) {
				destField.setText(item.getAircraft() + " (" + item.getTerminal() + ")");
			}else{
				destField.setText(item.getAircraft() + " (" + item.getTerminal() + ")" + "\n" + item.getGate().replace(",", "\n"));
			}
			
			if (!item.getDelayReason().equals("") && !item.getDelayReason().equals("-")) {
				aisleField.setText(activity.getString(R.string.aisle) + " " + item.getDelayReason());
			}
			
			if (!item.getCodeshare().equals("")) {
				gateField.setText(activity.getString(R.string.gate) + " " + item.getCodeshare());
			}
			
			// If we have a button, set icon and add a click listener
			
			ImageView addField = (ImageView)view.findViewById(R.id.addWatchField);
			
			addField.setOnClickListener(new WatchClickListener(this, item));
			
			ImageView historyField = (ImageView)view.findViewById(R.id.historyField);
			historyField.setOnClickListener(new HistoryClickListener(this, item));
			
			// Hide the add button once a day has passed since the flight time
			if (new Date().getTime() >= (item.getDate().getTime() + 24*60*60*1000)) {
				addField.setVisibility(View.GONE);
			}
			
			if (mode == DisplayMode.HISTORY) {
				historyField.setVisibility(View.GONE);
			}
			
			if (mode == DisplayMode.WATCH) {
				// Show type icon
				ImageView typeField = (ImageView)view.findViewById(R.id.typeField);
				typeField.setVisibility(View.VISIBLE);
				// Switch button to delete icon
				addField.setImageResource(R.drawable.ic_btn_del);
				// Update tag
				addField.setTag("del");
				addField.setVisibility(View.VISIBLE);
			}
			
			// Check-in is offered only within 24 hours after departure and never in HISTORY mode.
			if ((mode == DisplayMode.NORMAL || mode == DisplayMode.WATCH) && new Date().getTime() < (item.getDate().getTime() + 24*60*60*1000)) {
				if (item.isDelayed()) {
					TextView checkinField = (TextView)view.findViewById(R.id.checkinField);
					checkinField.setVisibility(View.VISIBLE);
					checkinField.setOnClickListener(new DepartureClickListener(this, item));
				}
			}

			if (!item.getStatus().equals("0")) {
				ImageView detailsField = (ImageView)view.findViewById(R.id.detailsField);
				// Details are available, so show the details button
				detailsField.setVisibility(View.VISIBLE);
				// Display aircraft details
				detailsField.setOnClickListener(new FlightClickListener(this, item));
			}
			TextView aircraftField = (TextView)view.findViewById(R.id.aircraftField);
			
			if (!item.getRemark().equals("")) {
				aircraftField.setText(activity.getString(R.string.aircraft) + ": " + item.getRemark());
			} else {
				aircraftField.setVisibility(View.GONE);
			}

			// Show logos
			LinearLayout airlineField = (LinearLayout)view.findViewById(R.id.airlineDetails);
			
			// We can code share. Loop through each code share entry and add
			LinearLayout airlineView;
			String[] flightSplit = item.getUpdated().split(",");
			String[] airlineSplit = item.getDepartureTime().split(",");
			
			for (int i=0;i<flightSplit.length;i++) {
				String IATA = flightSplit[i].substring(0, 2);
				String airlineName = airlineSplit[i];
				// Create a new linear layout for each entry
				airlineView = new LinearLayout(getContext());
				inflater.inflate(R.layout.flightairlinedetails, airlineView, true);
				// Retrieve TextView and ImageView
				ImageView img = (ImageView)airlineView.findViewById(R.id.airlineImage);
				TextView airline = (TextView)airlineView.findViewById(R.id.airlineName);
				airline.setText(airlineName);
				// Load the airline logo into the image
				String IATALink = "http://www.airport.kr/upload/airport/airline/" + IATA.toLowerCase() + ".gif";
				imageLoader.displayImage(IATALink, img);
								
				// Append to the airline list
				airlineField.addView(airlineView);
			}
		}
		// Pass layout back as view to display
		return view;
	}
	
	/**
	 * Cargo rows carry a direction in getDestination, "arr" or "dep". Any other value leaves the
	 * icon and color unchanged from the recycled view.
	 */
	public View getCargoView(FlightRecord flight, final int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		
		// See if this row was clicked. Open or close accordingly.
		if (position == selectedPosition) {
			view = new LinearLayout(getContext());
			inflater.inflate(R.layout.cargolistdetails, view, true);
			view.setTag(true);
			
			// Create fade animation to simulate "drop down"
			AnimationSet set = new AnimationSet(true);
		    Animation animation = new AlphaAnimation(0.0f, 1.0f);
		    animation.setDuration(200);
		    set.addAnimation(animation);
		    LayoutAnimationController controller =
		            new LayoutAnimationController(set, 0.25f);
			view.setLayoutAnimation(controller);
		}else{
			// Reuse the recycled view unless it is missing, of another type, or an expanded row
			if (convertView == null || convertView.findViewById(R.id.cityField) == null || (convertView != null && convertView.getTag() != null && (Boolean)convertView.getTag()) == true) {
				view = new LinearLayout(getContext());
				inflater.inflate(R.layout.cargolist, view, true);
			} else {
				view = (LinearLayout)convertView;
			}
		}

		// Convert layout into variables we can use
		ImageView arriveField = (ImageView)view.findViewById(R.id.typeField);
		TextView timeField = (TextView)view.findViewById(R.id.timeField);
		TextView flightField = (TextView)view.findViewById(R.id.flightField);
		TextView cityField = (TextView)view.findViewById(R.id.cityField);
		TextView gateField = (TextView)view.findViewById(R.id.gateField);
		TextView statusField = (TextView)view.findViewById(R.id.statusField);
		
		// Update views accordingly
		
		// Scheduled time
		timeField.setText(timeFormat.format(flight.getDate()));
		// Flight number of each row. In case we are coded shared, it is a
		// comma string. For visual sake, replace commas with new lines if needed.
		flightField.setText(flight.getUpdated().replace(",", "\n"));
		
		// City, with the extra comma separated entries on their own lines, if any
		if (flight.getGate() == null || flight.getGate().equals("")) {
			cityField.setText(flight.getAircraft());
		}else{
			cityField.setText(flight.getAircraft() + "\n" + flight.getGate().replace(",", "\n"));
		}
		
		gateField.setText(flight.getCodeshare());
		
		// Determine if we have a memo or new time, if so, display those
		if (flight.getMemo() != null && !flight.getMemo().equals("")) {
			if (flight.getAirline() != null && !flight.getAirline().equals("")) {
				statusField.setText(flight.getAirline() + " " + flight.getMemo());
			} else {
				statusField.setText(estLabel + " " + flight.getMemo());
			}
		} else {
			statusField.setText(flight.getAirline());
		}

		// Show different types of flights and adjust color, if delayed
		if (flight.getDestination().equals("arr")) {

			// Display an icon representing in-bound freight
			arriveField.setImageResource(R.drawable.ic_arr);

			// For visual appeal, change color based on whether the flight has landed,
			// is delayed, or cancelled.
			if (flight.getOrigin().startsWith("Arrive") || flight.getOrigin().startsWith("Land")) {
				// Arrived or landed: arrived color
				statusField.setTextColor(prefs.getInt("arrived_color", -10027264));
			} else if (flight.getOrigin().equals("")) {
				if (flight.getMemo() != null && !flight.getMemo().equals("")) {
					try {
						dateTimeParser = new SimpleDateFormat("yyyy-M-d HH:mm");
						dateTimeParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
						DateFormat hourParser = new SimpleDateFormat("HH");
						hourParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
						DateFormat dateParser = new SimpleDateFormat("yyyy-M-d");
						dateParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
						Date newDate;
						
						// The estimated time in the memo has no date. If its hour is
						// within -4..18 hours of the scheduled hour it is taken on the
						// flight's date, otherwise on the following day.
						int hourDifference = Integer.parseInt(hourParser.format(flight.getDate())) - Integer.parseInt(flight.getMemo().substring(0, 2));
						
						if (hourDifference >= -4 && hourDifference <= 18) {
							newDate = dateTimeParser.parse(flight.getFlightNumber() + " " + flight.getMemo());
						} else {
							// Go by the date, if needed
							Date flightDate = dateParser.parse(flight.getFlightNumber());
							// Adjust time by day
							flightDate = new Date(flightDate.getTime() + 24*60*60*1000);
							// Set new date
							String updatedDate = dateParser.format(flightDate);
							newDate = dateTimeParser.parse(updatedDate + " " + flight.getMemo());
						}
						
						// Later than scheduled: delay color
						if (newDate.getTime() > flight.getDate().getTime()) {
							statusField.setTextColor(prefs.getInt("delay_color", -65536));
						} else {
							statusField.setTextColor(prefs.getInt("normal_color", -1));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}	
				}
			} else if (flight.getOrigin().startsWith("Delay") || flight.getOrigin().startsWith("Cancel")) {
				// Delayed or cancelled: delay color
				statusField.setTextColor(prefs.getInt("delay_color", -65536));
			} else {
				statusField.setTextColor(prefs.getInt("normal_color", -1));
			}
		} else if (flight.getDestination().equals("dep")) {
			arriveField.setImageResource(R.drawable.ic_dep);

			// For visual appeal, change color based on whether the flight has departed,
			// is delayed, or cancelled.
			if (flight.getOrigin().startsWith("Depart")) {
				// Departed: arrived color
				statusField.setTextColor(prefs.getInt("arrived_color", -10027264));
			} else if (flight.getOrigin().equals("")) {
				if (flight.getMemo() != null && !flight.getMemo().equals("")) {
					try {
						dateTimeParser = new SimpleDateFormat("yyyy-M-d HH:mm");
						dateTimeParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
						DateFormat hourParser = new SimpleDateFormat("HH");
						hourParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
						DateFormat dateParser = new SimpleDateFormat("yyyy-M-d");
						dateParser.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
						Date newDate;
						
						// The estimated time in the memo has no date. If its hour is
						// within -4..18 hours of the scheduled hour it is taken on the
						// flight's date, otherwise on the following day.
						int hourDifference = Integer.parseInt(hourParser.format(flight.getDate())) - Integer.parseInt(flight.getMemo().substring(0, 2));
						
						// This uses the same window rule as the arrival branch above. Changing the
						// bounds in one place and not the others would make the copies give
						// different delay colors.
						if (hourDifference >= -4 && hourDifference <= 18) {
							newDate = dateTimeParser.parse(flight.getFlightNumber() + " " + flight.getMemo());
						} else {
							// Go by the date, if needed
							Date flightDate = dateParser.parse(flight.getFlightNumber());
							// Adjust time by day
							flightDate = new Date(flightDate.getTime() + 24*60*60*1000);
							// Set new date
							String updatedDate = dateParser.format(flightDate);
							newDate = dateTimeParser.parse(updatedDate + " " + flight.getMemo());
						}
						
						// Later than scheduled: delay color
						if (newDate.getTime() > flight.getDate().getTime()) {
							statusField.setTextColor(prefs.getInt("delay_color", -65536));
						} else {
							statusField.setTextColor(prefs.getInt("normal_color", -1));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}	
				}
			} else if (flight.getOrigin().startsWith("Delay") || flight.getOrigin().startsWith("Cancel")) {
				// Delayed or cancelled: delay color
				statusField.setTextColor(prefs.getInt("delay_color", -65536));
			} else {
				statusField.setTextColor(prefs.getInt("normal_color", -1));
			}
		}

		// If we clicked on this row, show complete airline names and (if available),
		// a gate number
		if (position == selectedPosition) {
			
			if (flight.getGate() == null || flight.getGate().equals("")) {
				cityField.setText(flight.getAircraft() + " (" + flight.getTerminal() + ")");
			}else{
				cityField.setText(flight.getAircraft() + " (" + flight.getTerminal() + ")" + "\n" + flight.getGate().replace(",", "\n"));
			}
			
			if (flight.getCodeshare() != null && !flight.getCodeshare().equals("")) {
				gateField.setText(activity.getString(R.string.gate) + " " + flight.getCodeshare());
			}
			
			// If we have a buttons, attach click listeners to each
			// Tag will be used to identify which button is clicked

			ImageView addField = (ImageView)view.findViewById(R.id.addWatchField);
			addField.setOnClickListener(new WatchClickListener(this, flight));
			
			ImageView historyField = (ImageView)view.findViewById(R.id.historyField);
			historyField.setOnClickListener(new HistoryClickListener(this, flight));
			
			// Hide the add button once a day has passed since the flight time
			if (new Date().getTime() >= (flight.getDate().getTime() + 24*60*60*1000)) {
				addField.setVisibility(View.GONE);
			}
			
			if (mode == DisplayMode.HISTORY) {
				historyField.setVisibility(View.GONE);
			}
			
			if (mode == DisplayMode.WATCH) {
				// Switch button to delete icon
				addField.setImageResource(R.drawable.ic_btn_del);
				// Update tag
				addField.setTag("del");
				addField.setVisibility(View.VISIBLE);
			}

			if (!flight.getStatus().equals("0")) {
				// Details are available, so show the details button
				ImageView detailsField = (ImageView)view.findViewById(R.id.detailsField);
				detailsField.setVisibility(View.VISIBLE);
				// Display aircraft details
				detailsField.setOnClickListener(new FlightClickListener(this, flight));
			}
			TextView aircraftField = (TextView)view.findViewById(R.id.aircraftField);
			
			if (!flight.getRemark().equals("")) {
				aircraftField.setText(activity.getString(R.string.aircraft) + ": " + flight.getRemark());
			} else {
				aircraftField.setVisibility(View.GONE);
			}

			// Show logos
			LinearLayout airlineField = (LinearLayout)view.findViewById(R.id.airlineDetails);
			
			// We can code share. Loop through each code share entry and add
			LinearLayout airlineView;
			String[] flightSplit = flight.getUpdated().split(",");
			String[] airlineSplit = flight.getDepartureTime().split(",");
			
			for (int i=0;i<flightSplit.length;i++) {
				String IATA = flightSplit[i].substring(0, 2);
				String airlineName = airlineSplit[i];
				// Create a new linear layout for each entry
				airlineView = new LinearLayout(getContext());
				inflater.inflate(R.layout.flightairlinedetails, airlineView, true);
				// Retrieve TextView and ImageView
				ImageView img = (ImageView)airlineView.findViewById(R.id.airlineImage);
				TextView airline = (TextView)airlineView.findViewById(R.id.airlineName);
				airline.setText(airlineName);
				// Load the airline logo into the image
				String IATALink = "http://www.airport.kr/upload/airport/airline/" + IATA.toLowerCase() + ".gif";
				imageLoader.displayImage(IATALink, img);
								
				// Append to the airline list
				airlineField.addView(airlineView);
			}
		}
		// Pass layout back as view to display
		return view;
	}

	/**
	 * Tapping the open row collapses it, and tapping any other row moves the expansion there.
	 * notifyDataSetChanged redraws every row so that the old expanded view gets rebuilt.
	 */
	public void toggleSelection(int position) {
		if (position == selectedPosition) {
			selectedPosition = -1;
		} else {
			selectedPosition = position;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The dialog cannot be cancelled by tapping outside it or pressing back. The user must choose
	 * OK or cancel.
	 */
	protected void showCheckinDialog(FlightRecord item) {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		
		// set dialog message
		alertDialogBuilder
				.setMessage(R.string.checkin_confirm)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new CheckinClickListener(this, item))
				.setNegativeButton(android.R.string.cancel,new CancelClickListener(this));
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	
	/**
	 * The progress spinner is turned on here. DialogWebViewClient receives the builder and shows
	 * the dialog, so showing it depends on that client.
	 */
	protected void showDetailsDialog(String id) {
		activity.setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);
		// Remember this screen in the main activity
		if (mode == DisplayMode.NORMAL) {
			((ICNFlight)activity).saveCurrentScreen(getClass().getName(), true);
		}
		// Attach a WebView to a dialog
		View aircraftView = View.inflate(activity, R.layout.flightstat, null);
		AlertDialog.Builder saveDialog = new AlertDialog.Builder(activity).setView(aircraftView).setPositiveButton(android.R.string.ok, null);
		
		WebView aircraftWeb = (WebView)aircraftView.findViewById(R.id.web);
		aircraftWeb.setWebViewClient(new DialogWebViewClient(this, saveDialog));
		// Load dialog
		aircraftWeb.loadUrl("http://flight.service.example/icn/detail.php?id=" + id);
	}
	
	/**
	 * There is one section entry per flight, holding its GMT+9 hour, so entries can repeat, for
	 * example "08","08","09".
	 */
	public void buildSections(List _flights) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH");
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		
		//Make our list of sections
		ArrayList<String> sections = new ArrayList();
		FlightRecord f;
		int count = _flights.size();
		
		for (int i=0;i<count;i++) {
			f = (FlightRecord)_flights.get(i);
			sections.add(timeFormat.format(f.getDate()));
		}
		
		sectionHours = new String[sections.size()];
		sections.toArray(sectionHours);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Section index and row position are treated as the same thing, because each section holds
		// exactly one row.
		return sectionIndex;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Each row is its own section, so the section index is the row position.
		return position;
	}

	@Override
	public Object[] getSections() {
		return sectionHours;
	}
}
