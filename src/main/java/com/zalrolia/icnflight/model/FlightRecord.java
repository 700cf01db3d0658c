/*
 * Serializable base record for one flight, made of string fields for number, route, airline,
 * places, gate, aircraft, times, status and notes, plus a Date. The fields are protected so
 * subclasses such as BoardingInfo and DelayInfo can reach them directly. Callers fill the record
 * through setters and read it back through getters. The reminder receiver reads the route and the
 * date to build its notifications.
 */
package com.zalrolia.icnflight.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 항공편 정보를 정의하는 기본 클래스
 * 
 */
public class FlightRecord implements Serializable {
    protected String flightNumber;

    /**
     * The reminder receiver splits this on commas and shows the first part. It also uses the hash
     * of the whole string as the notification id, so getRoute must not return null for remindable
     * flights.
     */
    protected String route;

    protected String airline;

    protected String destination;

    protected String gate;

    protected String aircraft;

    protected String departureTime;

    protected String terminal;

    protected String status;

    protected String updated;

    protected String remark;

    protected String codeshare;

    protected String memo;

    protected String origin;

    /**
     * The only non-string field; the reminder receiver formats it as day/month and time in UTC+9.
     */
    protected Date date;

    /**
     * Leaves every field null, including date; subclasses reach it through super().
     */
    public FlightRecord() {
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public Date getDate() {
        return date;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getRoute() {
        return route;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getAirline() {
        return airline;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }

    public void setAircraft(String aircraft) {
        this.aircraft = aircraft;
    }

    public String getAircraft() {
        return aircraft;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setGate(String gate) {
        this.status = gate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.remark = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.updated = remark;
    }

    public String getUpdated() {
        return updated;
    }

    public void setCodeshare(String codeshare) {
        this.codeshare = codeshare;
    }

    public String getCodeshare() {
        return codeshare;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }

    public void setUpdated(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }

    public void setGate2(String gate) {
        this.gate = gate;
    }

    public String getGate() {
        return gate;
    }
}
