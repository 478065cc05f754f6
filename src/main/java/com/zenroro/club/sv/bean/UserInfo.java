/*
 * Holds only a user's avatar, read-only and null when unset.
 */
package com.zenroro.club.sv.bean;

public class UserInfo {
    private String appface;

    public String getAppface() {
        return appface;
    }
}
