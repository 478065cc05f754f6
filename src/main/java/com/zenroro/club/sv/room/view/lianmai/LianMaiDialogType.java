package com.zenroro.club.sv.room.view.lianmai;

/** Apply: asks to link mic with the anchor; Wait: the request waits for the anchor. */
public enum LianMaiDialogType {
    Apply, Wait
}
