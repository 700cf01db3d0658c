/*
 * Extends FlightRecord with a delay flag, which is false until setDelayed(true) is called, and a
 * free-text reason that stays null until set. The flag and the reason are set independently.
 */
package com.zalrolia.icnflight.model;

/**
 * 지연 정보를 개별 항공편 비행 정보에 적용하기 위한 구현 클래스
 * 
 */
public class DelayInfo extends FlightRecord {
    private boolean delayed = false;
    
    private String delayReason;

    public DelayInfo() {
        super();
    }

    public String getDelayReason() {
        return delayReason;
    }

    public void setDelayReason(String delayReason) {
        this.delayReason = delayReason;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public boolean isDelayed() {
        return delayed;
    }
}
