/*
 * Groups honor display data: a color string, one room HonorRoom, a list u of HonorRoom, a medal
 * list of HonorTag and one tag. It is Serializable, which needs HonorRoom and HonorTag to be
 * Serializable too, and each getter returns its field as stored.
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;
import java.util.List;

public class RoomHonor implements Serializable {
    private String color;
    private HonorRoom room;
    private List<HonorRoom> u;
    private List<HonorTag> medal;
    private HonorTag tag;

    public String getColor() {
        return color;
    }

    public HonorRoom getRoom() {
        return room;
    }

    public List<HonorRoom> getU() {
        return u;
    }

    public List<HonorTag> getMedal() {
        return medal;
    }

    public HonorTag getTag() {
        return tag;
    }
}
