// Stand-in for Fresco's AbstractDraweeControllerBuilder: builds the controller of a URI, reusing
// the old controller when it has the same URI. setUri, which Fresco has on
// PipelineDraweeControllerBuilder, is here so that calls chain without Fresco's type parameters.
package com.facebook.drawee.controller;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

import java.util.Objects;

public class AbstractDraweeControllerBuilder {
    private Uri uri;
    private DraweeController oldController;

    /** Animations never play: BitmapFactory decodes still images only. */
    public AbstractDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        return this;
    }

    public AbstractDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AbstractDraweeControllerBuilder setUri(String uri) {
        return setUri(uri == null ? null : Uri.parse(uri));
    }

    public AbstractDraweeControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    public AbstractDraweeController build() {
        if (oldController instanceof AbstractDraweeController
                && Objects.equals(((AbstractDraweeController) oldController).uri, uri)) {
            return (AbstractDraweeController) oldController;
        }
        return new AbstractDraweeController(uri);
    }
}
