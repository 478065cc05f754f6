/*
 * Holds one adjustable beauty setting: its key, index, display name, and the min and max of its
 * value range. All of these are fixed by the constructor and only read afterwards.
 */
package com.faceunity.beautycontrolview.params;

/**
 * 美颜类型
 *
 */
public class BeautyItem {

    private String key;
    //美颜类型索引
    private int index;
    //美颜类型名称
    private String name;
    /**
     * Bounds of the setting's value range, stored as given.
     */
    private int max;
    private int min;

    public BeautyItem(String name, int index, String key, int min, int max, String type) {
        this.name = name;
        this.index = index;
        this.key = key;
        this.min = min;
        this.max = max;
    }

    public String getName() {
        return name;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public String getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }
}
