/*
 * Checks that PrefsHelper, opened on a named preferences file of the Robolectric application,
 * stores and reads back each supported value type. It also checks that bulk writes and reads,
 * single removal and clearing behave like a map. The default passed to get decides which typed
 * read is made.
 */
package com.zenroro.club.sv.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    private final PrefsHelper prefs = PrefsHelper.of(RuntimeEnvironment.getApplication(), "test_prefs");

    @Test
    public void putAndGetKeepEachType() {
        prefs.put("s", "text");
        prefs.put("i", 7);
        prefs.put("b", true);
        prefs.put("f", 1.5f);
        prefs.put("l", 9L);
        prefs.put("d", 2.5d);

        assertEquals("text", prefs.get("s", ""));
        // The int default 0 selects the int read, so "i" comes back as the stored 7 rather than as
        // text.
        assertEquals(7, prefs.get("i", 0));
        assertEquals(true, prefs.get("b", false));
        assertEquals(1.5f, prefs.get("f", 0f));
        assertEquals(9L, prefs.get("l", 0L));
        // Other types are kept as their text.
        assertEquals("2.5", prefs.get("d", ""));
        // A missing key gives the default, and a default of another type gives null.
        assertEquals(3, prefs.get("missing", 3));
        assertNull(prefs.get("d", 1.0d));
    }

    @Test
    public void putAllGetAllRemoveAndClear() {
        Map<String, String> values = new HashMap<>();
        values.put("a", "1");
        values.put("b", "2");
        prefs.putAll(values);
        // getAll equals exactly the two entries written, so nothing else was in the file when this
        // test began.
        assertEquals(values, prefs.getAll());

        prefs.remove("a");
        // After removal "a" reads as the given default "", while "b" keeps its value.
        assertEquals("", prefs.get("a", ""));
        assertEquals("2", prefs.get("b", ""));

        prefs.clear();
        // clear leaves getAll empty, so it removes every key, not only the ones written here.
        assertTrue(prefs.getAll().isEmpty());
    }
}
