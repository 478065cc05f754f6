// Stand-in for Fresco's GenericDraweeHierarchy (shortened name d.f.f.g.a_2): the fade-in time and
// the scale type of a SimpleDraweeView's image.
package d.f.f.g;

import android.widget.ImageView;

import d.f.f.f.p;

public class a_2 {
    public int fadeMillis = 300;
    private final ImageView view;

    public a_2(ImageView view) {
        this.view = view;
    }

    public void a(int fadeMillis) {
        this.fadeMillis = fadeMillis;
    }

    public void a(p.b_2 scaleType) {
        view.setScaleType(scaleType.type);
    }
}
