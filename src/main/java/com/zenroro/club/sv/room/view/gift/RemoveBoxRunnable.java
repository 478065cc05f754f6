/*
 * Removes a tapped box from its GiftBoxLayout when the delay set by BoxClickListener ends.
 */
package com.zenroro.club.sv.room.view.gift;

class RemoveBoxRunnable implements Runnable {
    final BoxClickListener listener;
    RemoveBoxRunnable(BoxClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.layout.removeBox(listener.view);
    }
}
