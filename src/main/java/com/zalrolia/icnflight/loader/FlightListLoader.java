/*
 * Loads the saved flight list from the local database on a loader background thread and keeps it
 * in a field. On each start it hands back the kept list at once, and it reads again only when
 * nothing is kept or a content change was flagged. onReset drops the list.
 */
package com.zalrolia.icnflight.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalrolia.icnflight.adapter.FlightDatabase;
import com.zalrolia.icnflight.model.FlightRecord;

import java.util.List;

public class FlightListLoader extends AsyncTaskLoader {

  /**
   * Cached result; null means the next onStartLoading must run a fresh load.
   */
  private List<FlightRecord> flights;
  private FlightDatabase database;

  public FlightListLoader(Context context) {
    super(context);
    database = FlightDatabase.getInstance(context);
  }

  @Override
  public void onCanceled(Object data) {
    deliverFlights( (List<FlightRecord>) data);
  }

  // save this fetched list data
  public void setFlights(List<FlightRecord> newFlights) {
    flights = newFlights;

    if (isStarted()) {
      super.deliverResult(newFlights);
    }
  }

  // deliver to onLoadFinished
  @Override
  public void deliverResult(Object data) {
    setFlights( (List<FlightRecord>) data);
  }

  public void deliverFlights(List<FlightRecord> result) {
    super.onCanceled(result);
  }

  // All work done here
  @Override
  public List<FlightRecord> loadInBackground() {
    return loadFlights();
  }

  @Override
  protected void onStartLoading() {
    if (flights != null) {
      setFlights(flights);
    }
    // Checking takeContentChanged here also clears the changed flag, so one change leads to one
    // reload.
    if (takeContentChanged() || flights == null) {
      forceLoad();
    }
  }

  @Override
  protected void onStopLoading() {
    cancelLoad();
  }

  @Override
  protected void onReset() {
    super.onReset();
    onStopLoading();
    if (flights != null)
      flights = null;
  }

  /**
   * Opens the database just for this single read and closes it afterwards, so each background load
   * pays one open and one close.
   */
  public List<FlightRecord> loadFlights() {
    database.open();
    List<FlightRecord> temp = database.getFlights(false);
    database.close();

    return temp;
  }

}
