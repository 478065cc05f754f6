// Stand-in for ImmersionBar (com.gyf.immersionbar): soft keyboard shown/hidden callback.
package com.gyf.immersionbar;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isShow, int keyboardHeight);
}
