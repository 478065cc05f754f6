package com.zenroro.club.sv.liveroom.controller;

import com.flashanimation.view.FlashView;

/**
 * Plays ride (entry vehicle) animations on the room's flash view and reports each end.
 */
public class RideAnimManager {
    public interface OnRideEndListener {
        void onRideEnd();
    }

    private final FlashView view;
    private final OnRideEndListener listener;

    public RideAnimManager(FlashView view, OnRideEndListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void start() {
        view.setOnEndListener(listener::onRideEnd);
    }

    public void play(String filePath) {
        view.play(filePath);
    }

    public void release() {
        view.setOnEndListener(null);
        view.a();
    }
}
