package com.zalrolia.icnflight.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalrolia.icnflight.adapter.FlightDatabase;
import com.zalrolia.icnflight.model.FlightRecord;

import java.util.List;

/**
 * Loads the stored flight list from the local database on the loader's worker thread.
 */
public class FlightListLoader extends AsyncTaskLoader {

  private List<FlightRecord> flights;
  private FlightDatabase database;

  public FlightListLoader(Context context) {
    super(context);
    database = FlightDatabase.getInstance(context);
  }

  @Override
  public void a(Object data) {
    deliverFlights( (List<FlightRecord>) data);
  }

  // save this fetched list data
  public void setFlights(List<FlightRecord> newFlights) {
    flights = newFlights;

    if (g()) {
      super.b(newFlights);
    }
  }

  // deliver to onLoadFinished
  @Override
  public void b(Object data) {
    setFlights( (List<FlightRecord>) data);
  }

  public void deliverFlights(List<FlightRecord> result) {
    super.a(result);
  }

  // All work done here
  @Override
  public List<FlightRecord> d() {
    return loadFlights();
  }

  @Override
  protected void j() {
    if (flights != null) {
      setFlights(flights);
    }
    if (r() || flights == null) {
      k();
    }
  }

  @Override
  protected void m() {
    b();
  }

  @Override
  protected void q() {
    super.q();
    m();
    if (flights != null)
      flights = null;
  }

  /**
   * Opens and closes the database around each read.
   */
  public List<FlightRecord> loadFlights() {
    database.open();
    List<FlightRecord> temp = database.getFlights(false);
    database.close();

    return temp;
  }

}
