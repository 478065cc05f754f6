package com.zenroro.club.sv.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server sends characters outside its character set (emoji) as numeric character references
 * such as "&#128512;" or "&#x1F600;"; parse turns them back into the characters.
 */
public class EmojiUtil {

    private static final Pattern REFERENCE = Pattern.compile("&#(?:[xX]([0-9a-fA-F]{1,6})|([0-9]{1,7}));");

    public static CharSequence parse(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = REFERENCE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int codePoint = m.group(1) != null ? Integer.parseInt(m.group(1), 16) : Integer.parseInt(m.group(2));
            String value = Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
