/*
 * Extends FlightRecord with a boarding group and a seat, both plain strings that stay null until
 * their setters are called. Every other flight field comes from the parent.
 */
package com.zalrolia.icnflight.model;

/**
 * 탑승정보 데이터를 개별 항공편 비행 정보에 적용하기 위한 구현 클래스
 * 
 */
public class BoardingInfo extends FlightRecord {
    private String boardingGroup;

    private String seat;

    public BoardingInfo() {
        super();
    }

    public String getBoardingGroup() {
        return boardingGroup;
    }

    public void setBoardingGroup(String boardingGroup) {
        this.boardingGroup = boardingGroup;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }
}
