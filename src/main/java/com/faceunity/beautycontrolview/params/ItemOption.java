/*
 * Read-only option under a beauty type, holding a display title, an integer level and a string
 * value set in the constructor.
 */
package com.faceunity.beautycontrolview.params;

/**
 * 美颜类型下的选项
 *
 */
public class ItemOption {
    private int level;
    private String title;//名称
    private String value;

    public ItemOption(String title, int level, String value, int index) {
        this.title = title;
        this.level = level;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }
}
