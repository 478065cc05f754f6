// Stand-in for Fresco's AbstractDraweeController: the URI a SimpleDraweeView shows.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public class AbstractDraweeController implements DraweeController {
    public final Uri uri;

    AbstractDraweeController(Uri uri) {
        this.uri = uri;
    }

    /** BitmapFactory decodes still images only, so there is never an animation. */
    @Override
    public Animatable getAnimatable() {
        return null;
    }
}
