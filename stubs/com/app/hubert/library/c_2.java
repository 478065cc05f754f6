// Stand-in for a guide overlay library's log helper (com.app.hubert.library, shortened name c_2):
// a(message) writes a debug log line.
package com.app.hubert.library;

import android.util.Log;

public class c_2 {
    public static void a(String message) {
        Log.d("guide", message);
    }
}
