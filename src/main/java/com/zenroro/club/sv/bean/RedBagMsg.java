/*
 * A red bag message: text plus a RedBagInfo holding a count and a countdown. Both are ints that
 * read 0 when unset, and getRedbaginfo returns null when no info is held.
 */
package com.zenroro.club.sv.bean;

public class RedBagMsg {
    private String msg;
    private RedBagInfo redbaginfo;

    public String getMsg() {
        return msg;
    }

    public RedBagInfo getRedbaginfo() {
        return redbaginfo;
    }

    public static class RedBagInfo {
        private int count;
        private int countdown;

        public int getCount() {
            return count;
        }

        public int getCountdown() {
            return countdown;
        }
    }
}
