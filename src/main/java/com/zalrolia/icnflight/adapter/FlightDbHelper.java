/*
 * Opens the "icnflight" database at schema version 4 and creates the "mon" table. Its primary key
 * spans date, type and flight; new rows start with is_open 1 and is_reminded 0.
 */
package com.zalrolia.icnflight.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FlightDbHelper extends SQLiteOpenHelper {

	final FlightDatabase owner;

	FlightDbHelper(FlightDatabase owner, Context context) {
		super(context, "icnflight", null, 4);
		this.owner = owner;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS `mon` ("
				+ "      `date`        VARCHAR(10) NOT NULL,"
				+ "      `type`        VARCHAR(3) NOT NULL,"
				+ "      `time`        BIGINT(13) NOT NULL,"
				+ "      `flight`        VARCHAR(100) NOT NULL,"
				+ "      `object` longblob," + "     `cid`     BIGINT(11) "
				+ " DEFAULT 0," + "      `is_open`     INTEGER " 
				+ " DEFAULT 1,"
				+ "      `is_reminded`     INTEGER " 
				+ " DEFAULT 0,"
				+ "      PRIMARY KEY (`date`,`type`,`flight`)" 
				+ " )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so every stored watched
		// flight is lost.
		db.execSQL("DROP TABLE IF EXISTS mon");
		onCreate(db);

	}
}
