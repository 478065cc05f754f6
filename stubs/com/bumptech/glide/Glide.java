// Stand-in for Glide (com.bumptech.glide.Glide): one instance per app, set up by the app's modules
// that the manifest names (meta-data value "GlideModule"); with(...) starts requests.
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.bumptech.glide.module.GlideModule;

import java.util.ArrayList;
import java.util.List;

public class Glide {
    private static Glide glide;
    final Context context;

    private Glide(Context context, GlideBuilder builder) {
        this.context = context;
        if (builder.memoryCache != null) {
            Loader.CACHE.resize(builder.memoryCache.size);
        }
    }

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            Context app = context.getApplicationContext();
            List<GlideModule> modules = new ArrayList<>();
            try {
                Bundle meta = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (meta != null) {
                    for (String name : meta.keySet()) {
                        if ("GlideModule".equals(meta.get(name))) {
                            modules.add((GlideModule) Class.forName(name).newInstance());
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot set up Glide modules", e);
            }
            GlideBuilder builder = new GlideBuilder();
            for (GlideModule m : modules) {
                m.applyOptions(app, builder);
            }
            glide = new Glide(app, builder);
            for (GlideModule m : modules) {
                m.registerComponents(app, glide, new Registry());
            }
        }
        return glide;
    }

    /**
     * Returns the shared Glide itself; in Glide, with gives a RequestManager tied to the context's
     * lifecycle.
     */
    public static Glide with(Context context) {
        return get(context);
    }

    /**
     * Nothing checks the thread here, whereas Glide throws when clearMemory is called off the main
     * thread.
     */
    public void clearMemory() {
        Loader.CACHE.evictAll();
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(context, model);
    }
}
