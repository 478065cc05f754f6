// Stand-in for the Pili RTC streaming SDK (com.qiniu.pili.droid.rtcstreaming): the view a remote
// user's video would be drawn in.
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class RTCSurfaceView extends SurfaceView {
    public RTCSurfaceView(Context context) {
        super(context);
    }

    public RTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
