package com.zenroro.club.sv.util;

/**
 * The messages shown for the app's own error codes.
 */
public class ErrorMessages {
    private static final String[] MESSAGES = {
            "操作失败", "网络不可用", "请重新登录", "余额不足", "数据加载中，请稍后再试"
    };

    public static String getMessage(int code) {
        return code >= 0 && code < MESSAGES.length ? MESSAGES[code] : MESSAGES[0];
    }
}
