package com.zalrolia.icnflight.model;

/**
 * 항공편 알림을 위한 구현 클래스
 * 
 */
public class FlightAlert {
    /**
     * Starts false, so an airline offers no check-in until setCheckin(true) is called.
     */
    private boolean checkin = false;
    
    private String code;
    
    private String enquiry;
    
    private String url;
    
    private String airline;
    
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 체크인 가능 여부를 설정
     * @param checkin true/false
     */
    public void setCheckin(boolean checkin) {
        this.checkin = checkin;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getEnquiry() {
        return enquiry;
    }

    public void setEnquiry(String enquiry) {
        this.enquiry = enquiry;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
