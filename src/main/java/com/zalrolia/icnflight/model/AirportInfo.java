/*
 * Holds one route's endpoints, as origin and destination names with their map coordinates, plus
 * the aircraft type and a FlightGroups list. The list is created with the object, so
 * getFlightGroups never returns null. The coordinates can be set but cannot be read back through
 * this class.
 */
package com.zalrolia.icnflight.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * 공항 정보 클래스
 * 
 */
public class AirportInfo {
    private String origin;
    
    private String destination;
    
    /** 출발지의 지도상 위/경도 좌표 */
    private LatLng originLocation;
    
    /** 도착지의 지도상 위/경도 좌표*/
    private LatLng destinationLocation;
    
    /** 항공기 기종 */
    private String aircraft;

    /** 해당 공항의 비행 정보 리스트 */
    private FlightGroups flightGroups = new FlightGroups();

    public String getOrigin() {
        return origin;
    }

    public void setOriginLocation(LatLng originLocation) {
        this.originLocation = originLocation;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestinationLocation(LatLng destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Returns the live instance rather than a copy, so groups added through it stay attached to
     * this object.
     */
    public FlightGroups getFlightGroups() {
        return flightGroups;
    }
    
    public void setAircraft(String aircraft) {
        this.aircraft = aircraft;
    }

    public String getAircraft() {
        return aircraft;
    }

}
