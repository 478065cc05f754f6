// Stand-in for Fresco's DraweeController.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Animatable;

public interface DraweeController {
    /** The running animation of the image shown, or null. */
    Animatable getAnimatable();
}
