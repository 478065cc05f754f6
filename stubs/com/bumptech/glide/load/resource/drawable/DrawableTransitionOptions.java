// Stand-in for Glide's DrawableTransitionOptions: asks for a cross-fade into the loaded image.
package com.bumptech.glide.load.resource.drawable;

public class DrawableTransitionOptions {
    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions();
    }
}
