// Stand-in for Fresco's entry class (shortened name d.f.f.b.a.b_2): keeps the pipeline config it
// is initialised with (null for the defaults) and makes controller builders.
package d.f.f.b.a;

import android.content.Context;

import d.f.i.e.h_2;

public class b_2 {
    public static h_2 config;

    public static void a(Context context) {
        a(context, null);
    }

    public static void a(Context context, h_2 pipelineConfig) {
        config = pipelineConfig;
    }

    public static d_2 c() {
        return new d_2();
    }
}
