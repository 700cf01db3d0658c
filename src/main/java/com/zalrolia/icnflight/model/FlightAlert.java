package com.zalrolia.icnflight.model;

/**
 * 항공편 알림을 위한 구현 클래스
 * 
 */
public class FlightAlert {
    /**
     * New alerts start as not yet notified until setNotified(true) is called.
     */
    private boolean notified = false;
    
    private String code;
    
    private String origin;
    
    private String destination;
    
    private String airline;
    
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 이미 알림상태 여부를 설정
     * @param notified true/false
     */
    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
