/*
 * Keeps one word list per type in a single shared instance and masks those words in text;
 * containsWord calls replaceWord with an empty mask, so any change to the text means a word was
 * found.
 */
package com.zenroro.club.sv.words.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Words masked in received messages, kept per use (type).
 */
public class WordFilter {
    public static final int MATCH_TYPE = 1;

    private static final WordFilter instance = new WordFilter();
    private final Map<Integer, List<String>> words = new HashMap<>();

    public static WordFilter getInstance() {
        return instance;
    }

    public void setWords(int type, List<String> list) {
        // The list is copied, and it replaces any earlier list of the same type.
        words.put(type, new ArrayList<>(list));
    }

    public boolean containsWord(String text, int type) {
        return !replaceWord(text, type, "").equals(text);
    }

    /** Each letter of every word of the type found in text becomes mask. */
    public String replaceWord(String text, int type, String mask) {
        List<String> list = words.get(type);
        // A null text, or a type with no list, returns the text as given. Words are applied in
        // list order, each to the text the earlier ones left: with mask "*", "bad" turns "so bad"
        // into "so ***".
        for (int i = 0; text != null && list != null && i < list.size(); i++) {
            StringBuilder masked = new StringBuilder();
            for (int j = 0; j < list.get(i).length(); j++) {
                masked.append(mask);
            }
            text = text.replace(list.get(i), masked);
        }
        return text;
    }
}
