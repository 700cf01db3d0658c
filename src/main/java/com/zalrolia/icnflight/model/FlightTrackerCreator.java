/*
 * Rebuilds FlightTracker objects from a Parcel for its CREATOR field. createFromParcel and
 * newArray delegate to createTracker, which calls the Parcel constructor, and to createArray,
 * which allocates a null-filled array.
 */
package com.zalrolia.icnflight.model;

import android.os.Parcel;
import android.os.Parcelable;

class FlightTrackerCreator implements Parcelable.Creator<FlightTracker> {

    public FlightTracker createTracker(Parcel source) {
        return new FlightTracker(source);
    }

    public FlightTracker[] createArray(int size) {
        return new FlightTracker[size];
    }

    @Override
    public FlightTracker createFromParcel(Parcel source) {
        return this.createTracker(source);
    }

    @Override
    public FlightTracker[] newArray(int size) {
        return this.createArray(size);
    }
    
}
