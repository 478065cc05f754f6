package com.zenroro.club.sv.settings.fragment;

/** 我送出的礼物: the gifts the user gave, from /gift/record type 2. */
public class MySendGiftFragment extends MyGetGiftFragment {

    @Override
    protected String type() {
        return "2";
    }
}
