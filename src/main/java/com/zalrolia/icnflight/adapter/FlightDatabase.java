/*
 * Stores watched flights in the SQLite table "mon". Each row holds a serialized FlightRecord blob
 * plus key columns: route in "flight", aircraft in "type", flight number in "date", and the flight
 * time in "time". One shared instance is used, and each data method opens the database on demand.
 * close drops the open handle, so the next call reopens it. Reading deserializes the blobs back
 * into records. The is_open and is_reminded flags decide which rows reminder and open-flight
 * queries return.
 */
package com.zalrolia.icnflight.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrolia.icnflight.model.FlightRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FlightDatabase {
	private SQLiteDatabase database;
	private FlightDbHelper dbHelper;
	private final Context context;
	/**
	 * Shared instance: the context from the first getInstance call is kept until clearInstance
	 * drops the instance.
	 */
	private static FlightDatabase instance;

	private FlightDatabase(Context context) {
		this.context = context;
		this.dbHelper = new FlightDbHelper(this, this.context);
	}

	public static FlightDatabase getInstance(Context ctx) {

		if (instance == null)
			createInstance(ctx);

		return instance;
	}

	private static void createInstance(Context ctx) {
		instance = new FlightDatabase(ctx);
	}
	
	/**
	 * Only forgets the instance and does not close its database; the next getInstance builds a new
	 * one with that call's context.
	 */
	public static void clearInstance(){
		instance=null;
	}

	/**
	 * Does nothing if a handle is already open, and returns this so calls can be chained.
	 */
	public FlightDatabase open() {
		if (database == null) {
			if (dbHelper == null) {
				dbHelper = new FlightDbHelper(this, context);
			}
			database = dbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Returns open, not yet reminded flights whose stored time is at or before current_time. The
	 * time is compared in the same milliseconds as getDate().getTime() and sorted earliest first.
	 */
	public List getRemindableFlights(long current_time) {
		if (database == null)
			open();
		Cursor query = database.query(true, "mon", new String[] { "object" },
				"is_open=? and is_reminded=? and time<=?", new String[] {  "1", "0",
						Long.toString(current_time) }, null, null, "time asc", null);
		return readFlights(query);
	}

	/**
	 * Reads the blob in column 0, so every query passed here must select "object" first. A row
	 * that fails to deserialize is skipped with a printed stack trace. A null cursor yields an
	 * empty list, and a non-null one is always closed here.
	 */
	public List readFlights(Cursor query) {
		List flights = new ArrayList<FlightRecord>();
		if (query != null) {
			query.moveToFirst();
			FlightRecord flight;
			if (!query.isAfterLast())
				do {
					try {
						ByteArrayInputStream bytes = new ByteArrayInputStream(
								query.getBlob(0));
						ObjectInputStream objectInputStream = new ObjectInputStream(
								bytes);
						flight = (FlightRecord) objectInputStream.readObject();
						flights.add(flight);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} while (query.moveToNext());
			query.close();
		}
		return flights;
	}

	/**
	 * With open true, returns only rows whose is_open is still 1; with false, returns every row.
	 * Both are sorted by time, ascending.
	 */
	public List getFlights(boolean open) {
		Cursor query;
		if (database == null)
			open();
		if (open) {
			query = database.query(true, "mon", new String[] { "object" },
					"is_open=?", new String[] { "1" }, null, null,
					"time asc", null);
		} else {
			query = database.query(true, "mon", new String[] { "object" }, null,
					null, null, null, "time asc", null);
		}
		return readFlights(query);
	}

	/**
	 * The object stream is closed before toByteArray so all buffered bytes reach the array. An
	 * IOException is printed and nothing is inserted.
	 */
	public void insertFlight(FlightRecord flight) {
		ByteArrayOutputStream bytes;
		if (database == null)
			open();
		try {
			bytes = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(bytes);
			objectOutputStream.writeObject(flight);
			objectOutputStream.flush();
			objectOutputStream.close();
			bytes.close();
			byte[] flightBlob = bytes.toByteArray();

			ContentValues values = new ContentValues();
			values.put("date", flight.getFlightNumber());
			values.put("type", flight.getAircraft());
			values.put("time", flight.getDate().getTime());
			values.put("flight", flight.getRoute());
			values.put("object", flightBlob);
			// A second record with the same route, aircraft and flight number breaks the primary
			// key; SQLiteDatabase.insert then returns -1 instead of throwing, so the row is simply
			// not added.
			database.insert("mon", null, values);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the helper and forgets the handle, so any later data method reopens through open().
	 */
	public void close() {

		this.dbHelper.close();
		this.database = null;

	}

	public void deleteFlight(FlightRecord flight) {
		if (database == null)
			open();
		// Matches on route, aircraft and flight number. String.valueOf turns a null field into the
		// text "null".
		database.delete("mon", "flight=? and type=? and date=?",
				new String[] { String.valueOf(flight.getRoute()),
						String.valueOf(flight.getAircraft()),
						String.valueOf(flight.getFlightNumber()) });
	}


	/**
	 * Counts every stored row, open or closed.
	 */
	public int countFlights() {
		if(database==null)
			open();
		Cursor query = database.rawQuery("select count(*) from mon", null);
		query.moveToFirst();
		int count = query.getInt(0);
		query.close();
		return count;
	}

	public void updateFlight(FlightRecord flight) {
		ByteArrayOutputStream bytes;
		if (database == null)
			open();
		try {
			bytes = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(bytes);
			objectOutputStream.writeObject(flight);
			objectOutputStream.flush();
			objectOutputStream.close();
			bytes.close();
			byte[] flightBlob = bytes.toByteArray();
			ContentValues values = new ContentValues();
			values.put("object", flightBlob);
			// A status text containing "Landed", "Depart" or "Cancel" closes the row. For example,
			// "Departed" matches "Depart", so the flight leaves getFlights(true) and the reminder
			// query. The check is case-sensitive, and the blob is rewritten either way.
			if(flight.getAirline().contains("Landed")||flight.getAirline().contains("Depart")||flight.getAirline().contains("Cancel"))
				values.put("is_open", "0");
			database.update("mon", values, "flight=? and type=? and date=?",
					new String[] { String.valueOf(flight.getRoute()),
							String.valueOf(flight.getAircraft()),
							String.valueOf(flight.getFlightNumber()) });
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll(){
		if (database == null)
			open();
		// Removes every row, including closed ones.
		database.execSQL("DELETE FROM mon");
	}
	
	/**
	 * Setting is_reminded to 1 keeps getRemindableFlights from returning this flight again.
	 */
	public void markReminded(FlightRecord flight){
		if (database == null)
			open();
		ContentValues values = new ContentValues();
		values.put("is_reminded", "1");
		database.update("mon", values, "flight=? and type=? and date=?",
				new String[] { String.valueOf(flight.getRoute()),
						String.valueOf(flight.getAircraft()),
						String.valueOf(flight.getFlightNumber()) });
	}

}
