// Stand-in for FlashView (com.flashanimation.view): an animation player; it plays nothing and
// reports the end of each play() on the main thread. a() stops, c() tells whether it plays.
package com.flashanimation.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class FlashView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable onEnd;
    private boolean playing;
    private final Runnable end = () -> {
        playing = false;
        if (onEnd != null) {
            onEnd.run();
        }
    };

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEndListener(Runnable onEnd) {
        this.onEnd = onEnd;
    }

    public void play(String filePath) {
        handler.removeCallbacks(end);
        playing = true;
        handler.post(end);
    }

    public void a() {
        handler.removeCallbacks(end);
        playing = false;
    }

    public boolean c() {
        return playing;
    }
}
