package com.zalrolia.icnflight.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * 공항 정보 클래스
 * 
 */
public class AirportInfo {
    private String code;
    
    private String name;
    
    /** 공항의 지도상 위/경도 좌표 */
    private LatLng location;
    
    /** 공항의 터미널의 지도상 위/경도 좌표*/
    private LatLng terminalLocation;
    
    /** 공항이 위치하는 지역의 timezone */
    private String timeZone;

    /** 해당 공항의 비행 정보 리스트 */
    private FlightGroups flightGroups = new FlightGroups();

    public String getCode() {
        return code;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setTerminalLocation(LatLng terminalLocation) {
        this.terminalLocation = terminalLocation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FlightGroups getFlightGroups() {
        return flightGroups;
    }
    
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

}
