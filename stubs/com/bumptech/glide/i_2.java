// Stand-in for Glide's RequestBuilder under its shortened name (com.bumptech.glide.i_2), with
// a(options) for apply and a(view) for into.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class i_2<T> extends RequestBuilder<T> {
    i_2(Context context, Object model) {
        super(context, model);
    }

    public i_2<T> a(RequestOptions options) {
        apply(options);
        return this;
    }

    public void a(ImageView view) {
        into(view);
    }
}
