/*
 * A voice clip's URL and duration, read-only and Serializable; duration reads 0 when unset.
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;

public class VoiceShowInfo implements Serializable {
    private String url;
    private int duration;

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
