/*
 * Carries one aircraft position sample: id, latitude and longitude, altitude, speed, heading, plus
 * identity strings and the time of the update. It implements Parcelable so it can be flattened
 * into a Parcel and passed between Android components. writeToParcel and the Parcel constructor
 * must handle the same types in the same order. CREATOR, backed by FlightTrackerCreator, rebuilds
 * instances through that constructor. getKey uses the flight number as the identifier.
 */
package com.zalrolia.icnflight.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Class for carrying spatial data of a flight
 * 
 */
public class FlightTracker implements Parcelable {
    private String id;

    private double latitude;

    private double longitude;

    private int altitude;

    private int speed;

    private int heading;

    private String aircraft;
    
    private String registration;

    private Date updatedAt;

    private String origin;
    
    private String destination;
    
    private String flightNo;
    
    private String source;
    
    public FlightTracker() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Reordering one side without the
     * other shifts every later value into the wrong field. updatedAt is rebuilt from epoch
     * milliseconds.
     */
    public FlightTracker(Parcel in) {
        id = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readInt();
        speed = in.readInt();
        heading = in.readInt();
        aircraft = in.readString();
        registration = in.readString();
        updatedAt = new Date(in.readLong());
        altitude = in.readInt();
        origin = in.readString();
        destination = in.readString();
        flightNo = in.readString();
        source = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened fields include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(altitude);
        dest.writeInt(speed);
        dest.writeInt(heading);
        dest.writeString(aircraft);
        dest.writeString(registration);
        // Throws NullPointerException if setUpdatedAt was never called, so a time must be set
        // before the object is parceled.
        dest.writeLong(updatedAt.getTime());
        dest.writeInt(altitude);
        dest.writeString(origin);
        dest.writeString(destination);
        dest.writeString(flightNo);
        dest.writeString(source);
    }

    /**
     * Android looks up a public static field with exactly this name to rebuild Parcelable objects,
     * so it cannot be renamed.
     */
    public final static Parcelable.Creator<FlightTracker> CREATOR = new FlightTrackerCreator();

    public String getId() {
        return id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setAircraft(String aircraft) {
        this.aircraft = aircraft;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getSpeed() {
        return speed;
    }
    
    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getHeading() {
        return heading;
    }
    
    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getAircraft() {
        return aircraft;
    }
    
    public void setSource(String source) {
        this.source = source;
    }

    public String getRegistration() {
        return registration;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getOrigin() {
        return origin;
    }
    
    public String getDestination() {
        return destination;
    }
    
    public String getFlightNo() {
        return flightNo;
    }
    
    public String getSource() {
        return source;
    }

    /**
     * The flight's code, so the same flight from both feeds lands under one key.
     */
    public String getKey() {
        // Returns null when setFlightNo has not been called.
        return flightNo;
    }

}
