/*
 * Wraps a raw list in which each addGroup call appends a whole ArrayList of flights as one
 * element.
 */
package com.zalrolia.icnflight.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 특정 공항에 대한 비행 정보 리스트
 *
 */
public class FlightGroups {
    private List groups = new ArrayList();

    public List getGroups() {
        return groups;
    }

    public void addGroup(ArrayList flightsList) {
        groups.add(flightsList);
    }
}
