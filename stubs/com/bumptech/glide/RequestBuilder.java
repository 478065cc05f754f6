// Stand-in for Glide's RequestBuilder: loads the model into an ImageView or a target, with the
// options, listener and cross-fade set on it.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;
import java.util.WeakHashMap;

public class RequestBuilder<T> {
    /** The latest request of each view, so that a recycled view shows only its latest image. */
    private static final Map<ImageView, Object> LATEST = new WeakHashMap<>();
    private final Context context;
    private final Object model;
    private RequestOptions options = new RequestOptions();
    private RequestListener<T> listener;
    private boolean crossFade;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The argument is ignored and any call means a cross-fade, whereas Glide uses the transition
     * options it is given.
     */
    public RequestBuilder<T> transition(DrawableTransitionOptions transition) {
        crossFade = true;
        return this;
    }

    /** Shows the placeholder (none for 0) at once, and the image once the view has its size. */
    public void into(ImageView view) {
        Object request = new Object();
        int fade = crossFade && options.animate ? 300 : 0;
        Target<T> target = new Target<T>() {
            @Override
            public void onResourceReady(T resource, Transition<? super T> transition) {
                if (LATEST.get(view) == request) {
                    Loader.show(view, (Drawable) resource, fade);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (LATEST.get(view) == request && errorDrawable != null) {
                    view.setImageDrawable(errorDrawable);
                }
            }
        };
        LATEST.put(view, request);
        view.setImageResource(options.placeholder);
        view.post(() -> load(target, view.getWidth(), view.getHeight()));
    }

    /**
     * The target is never asked for a size, so transformations get 0 by 0, whereas Glide waits for
     * the target's size first.
     */
    public void into(Target<T> target) {
        load(target, 0, 0);
    }

    @SuppressWarnings("unchecked")
    private void load(Target<T> target, int width, int height) {
        Transformation t = options.transformation;
        Loader.load(context, model, b -> t == null ? b : t.transform(b, width, height), (b, e) -> {
            if (e != null) {
                Drawable error = options.error != 0 ? context.getDrawable(options.error) : null;
                if (listener == null || !listener.onLoadFailed(new GlideException("Cannot load " + model, e), model, target, true)) {
                    target.onLoadFailed(error);
                }
                return;
            }
            T resource = (T) new BitmapDrawable(context.getResources(), b);
            // Only LOCAL or REMOTE, chosen by the model's text, whereas Glide also reports cache
            // sources such as MEMORY_CACHE.
            DataSource source = String.valueOf(model).startsWith("http") ? DataSource.REMOTE : DataSource.LOCAL;
            if (listener == null || !listener.onResourceReady(resource, model, target, source, true)) {
                target.onResourceReady(resource, null);
            }
        });
    }
}
