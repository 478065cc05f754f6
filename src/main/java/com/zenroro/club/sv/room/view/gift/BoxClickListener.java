package com.zenroro.club.sv.room.view.gift;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import d.f.f.b.a.d_2;

/**
 * A click stops the running animation and switches the box to another animated resource. The box
 * is removed 5400 ms later, or earlier if the addBox timer fires first. boxListener is notified at
 * once, before removal.
 */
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
        d.f.f.i.a_2 controller = view.getController();
        Animatable ani;
        if (controller != null && (ani = controller.c()) != null) {
            ani.stop();
        }
        d.f.f.d.b_2 builder = d.f.f.b.a.b_2.c();
        builder.a(true);
        d.f.f.d.a_2 newController = ((d_2) builder).a(Uri.parse("res://" + layout.context.getPackageName() + "/2131233224")).a();
        view.postDelayed(new RemoveBoxRunnable(this), 5400);
        view.setController(newController);
        boxListener.onBoxClicked();
    }
}
