/*
 * Holds a title, subtitle, type and day type as four public strings, set together by the
 * constructor and writable afterward.
 */
package com.zenroro.club.sv.bean;

public class RanKingSubTitleModel {
    public String title;
    public String subTitle;
    public String type;
    public String dayType;

    public RanKingSubTitleModel(String title, String subTitle, String type, String dayType) {
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
        this.dayType = dayType;
    }
}
