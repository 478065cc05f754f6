/*
 * Handles a tap on one box image from GiftBoxLayout. It stops the box's running animation and
 * switches the image to the opening animation. It then schedules the box's removal after 5.4
 * seconds through RemoveBoxRunnable and notifies the caller's listener. RemoveBoxRunnable also
 * reads the layout and view fields.
 */
package com.zenroro.club.sv.room.view.gift;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qingsheng.qg.R;

class BoxClickListener implements View.OnClickListener {
    final GiftBoxLayout layout;
    final SimpleDraweeView view;
    final GiftBoxLayout.OnBoxClickListener boxListener;

    BoxClickListener(GiftBoxLayout layout, SimpleDraweeView view, GiftBoxLayout.OnBoxClickListener boxListener) {
        this.layout = layout;
        this.view = view;
        this.boxListener = boxListener;
    }
    @Override
    public void onClick(View v) {
        DraweeController controller = view.getController();
        Animatable ani;
        // The Animatable is assigned inside the condition, so stop() runs only when both a
        // controller and an animation exist.
        if (controller != null && (ani = controller.getAnimatable()) != null) {
            ani.stop();
        }
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setAutoPlayAnimations(true);
        // The URI is built from the package name and the drawable id, so Fresco loads a bundled
        // resource. The cast is needed because setUri is declared on the pipeline builder.
        AbstractDraweeController newController = ((PipelineDraweeControllerBuilder) builder).setUri(Uri.parse("res://" + layout.context.getPackageName() + "/" + R.drawable.gift_box_open)).build();
        // The delay is 5400 ms. The expiry timer set in addBox keeps running, so the box is
        // removed by whichever timer fires first.
        view.postDelayed(new RemoveBoxRunnable(this), 5400);
        view.setController(newController);
        // Every tap, including repeated taps on the same box, replays the opening animation, adds
        // another removal timer and calls the listener again.
        boxListener.onBoxClicked();
    }
}
