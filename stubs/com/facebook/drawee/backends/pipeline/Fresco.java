// Stand-in for Fresco's entry class: keeps the pipeline config it is initialised with (null for
// the defaults) and makes controller builders.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import d.f.i.e.h_2;

public class Fresco {
    public static h_2 config;

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, h_2 pipelineConfig) {
        config = pipelineConfig;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
