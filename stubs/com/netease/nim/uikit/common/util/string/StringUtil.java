// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.common.util.string): string helpers.
package com.netease.nim.uikit.common.util.string;

public class StringUtil {
    /** Length where each character beyond ASCII counts twice. */
    public static int counterChars(String str) {
        int count = 0;
        for (int i = 0; str != null && i < str.length(); i++) {
            count += str.charAt(i) < 128 ? 1 : 2;
        }
        return count;
    }

    /** The text without any whitespace. */
    public static String removeBlanks(String content) {
        return content == null ? null : content.replaceAll("\\s", "");
    }
}
