/*
 * A SweetCircleItem with a settable num and a settable appface string. Unlike SweetCircleDynamic,
 * it is not Serializable.
 */
package com.zenroro.club.sv.bean.sweetcircle;

import com.zenroro.club.sv.model.SweetCircleItem;

public class SweetCircleLove implements SweetCircleItem {
    private int num;
    private String appface;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getAppface() {
        return appface;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }
}
