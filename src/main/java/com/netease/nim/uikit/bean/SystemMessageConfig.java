package com.netease.nim.uikit.bean;

/**
 * The official accounts that send system messages: "911" sends system notices and "10011" sweet
 * circle notices.
 */
public class SystemMessageConfig {

    public static boolean isOfficialId(String account) {
        return "911".equals(account) || "10011".equals(account);
    }
}
