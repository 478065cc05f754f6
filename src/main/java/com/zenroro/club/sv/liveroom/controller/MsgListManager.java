/*
 * Owns the message list and hands that same list to the adapter built in init(), so every add,
 * trim and clear is seen on the next notify. Until init() runs, refresh() does nothing because the
 * adapter is null, but messages still collect. stop() and resume() only gate refreshing, and the
 * list keeps growing and trimming meanwhile.
 */
package com.zenroro.club.sv.liveroom.controller;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.club.sv.liveroom.presenter.RoomViewCallback;
import com.zenroro.club.sv.room.adapter.RoomMsgAdapter;
import com.zenroro.club.sv.room.bean.RoomMsgBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import c.a.a.b.c_2;
import chat.msg.list.item.RoomMsgClickListener;

/**
 * The room's message list: keeps the last MAX messages and scrolls to the newest. While stopped,
 * messages are kept and shown on resume. A tapped name in a message goes to the click listener.
 */
public class MsgListManager {
    /**
     * The 201st message drops the oldest, so the list never holds more than 200.
     */
    private static final int MAX = 200;

    /**
     * Held weakly so the manager does not keep the activity alive. init() passes whatever get()
     * returns, which is null once the activity has been collected.
     */
    private final WeakReference<Activity> activityRef;
    private final RecyclerView list;
    private final RoomMsgClickListener clickListener;
    private final List<RoomMsgBean> messages = new ArrayList<>();
    private RoomMsgAdapter adapter;
    private boolean stopped;

    public MsgListManager(WeakReference<Activity> activityRef, RecyclerView list, RoomViewCallback view,
                          RoomMsgClickListener clickListener) {
        this.activityRef = activityRef;
        this.list = list;
        this.clickListener = clickListener;
    }

    public void init() {
        // Forwards taps inside a message row to the click listener: a(TextView, String) goes to
        // onMsgUidClick, a(TextView) to onMsgNicknameClick, and b to onMsgTextClick along with the
        // view's current text.
        adapter = new RoomMsgAdapter(activityRef.get(), messages, new c_2() {
            @Override
            public void a(TextView view, String text) {
                clickListener.onMsgUidClick(view);
            }

            @Override
            public void a(TextView view) {
                clickListener.onMsgNicknameClick(view);
            }

            @Override
            public void b(TextView view) {
                clickListener.onMsgTextClick(view, view.getText().toString());
            }
        });
        list.setLayoutManager(new LinearLayoutManager(activityRef.get()));
        list.setAdapter(adapter);
    }

    public void addMsg(RoomMsgBean msg) {
        messages.add(msg);
        // Each call adds a single message, so removing one keeps the size at MAX or below.
        if (messages.size() > MAX) {
            messages.remove(0);
        }
        if (!stopped) {
            refresh();
        }
    }

    private void refresh() {
        if (adapter != null) {
            // A full data-set change rebinds every visible row, not just the new one.
            adapter.notifyDataSetChanged();
            // Jumps to the newest message, which is always last in the list.
            list.scrollToPosition(messages.size() - 1);
        }
    }

    public void resume() {
        // Messages added while stopped all appear together in this one refresh.
        stopped = false;
        refresh();
    }

    public void stop() {
        stopped = true;
    }

    public void clear() {
        messages.clear();
        refresh();
    }

    public void destroy() {
        // Detaching the adapter lets the RecyclerView release its rows, while the messages stay in
        // this manager.
        list.setAdapter(null);
    }

    /** The messages the floating window keeps showing. */
    public List<RoomMsgBean> getFloatUsers() {
        // Returns a copy, so the floating window's list does not change as messages are added or
        // trimmed here.
        return new ArrayList<>(messages);
    }
}
