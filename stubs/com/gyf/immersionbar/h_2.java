// Stand-in for ImmersionBar (com.gyf.immersionbar), shortened name: status bar height of a fragment's window.
package com.gyf.immersionbar;

import androidx.fragment.app.Fragment;

public class h_2 {
    public static int a(Fragment fragment) {
        return ImmersionBar.getStatusBarHeight(fragment);
    }
}
