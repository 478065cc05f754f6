// Stand-in for Fresco's SimpleDraweeView: an ImageView that shows the image of its controller's
// URI (http, https, res, file or content), loaded like the Glide stand-in and faded in.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Loader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    private AbstractDraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public AbstractDraweeController getController() {
        return controller;
    }

    /** A new controller clears the view and loads its URI; the current one changes nothing. */
    public void setController(AbstractDraweeController c) {
        if (c == controller) {
            return;
        }
        controller = c;
        setImageDrawable(null);
        if (c == null || c.uri == null) {
            return;
        }
        Loader.load(getContext(), c.uri, b -> b, (b, e) -> {
            if (controller == c && b != null) {
                Loader.show(this, new BitmapDrawable(getResources(), b), hierarchy.fadeMillis);
            }
        });
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(controller).build());
    }
}
