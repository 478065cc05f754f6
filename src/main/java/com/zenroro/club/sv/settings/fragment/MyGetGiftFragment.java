/*
 * Lists gift records in a plain ListView. onCreateView builds the list and its empty text, then
 * load posts the value of type() to /gift/record and fills the adapter from the reply. Subclasses
 * change only type(), which is how the sent list reuses all the rest.
 */
package com.zenroro.club.sv.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.GiftRecordResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;

import java.util.HashMap;

/** 我收到的礼物: the gifts given to the user, from /gift/record type 1. */
public class MyGetGiftFragment extends Fragment {
    private ArrayAdapter<GiftRecordResponse.GiftRecord> adapter;

    /** 1 received, 2 sent. */
    protected String type() {
        // Sent as the request's type field; overriding this is all a subclass needs to do.
        return "1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        TextView empty = new TextView(getContext());
        empty.setText("暂无礼物");
        empty.setVisibility(View.GONE);
        ViewGroup root = new android.widget.FrameLayout(getContext());
        root.addView(list);
        root.addView(empty);
        // The empty text shows whenever the adapter holds nothing, so it is also what appears
        // while the first request is still running.
        list.setEmptyView(empty);
        // simple_list_item_1 shows each record through its toString.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        load();
        return root;
    }

    private void load() {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.put("type", type());
        NetManager.post(ServerConfig.buildHttpsUrl("/gift/record"), new RequestParams(map),
                new ApiResponseHandler(GiftRecordResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        GiftRecordResponse records = (GiftRecordResponse) response;
                        // A good reply with null data keeps the current rows and shows no message.
                        // A failed reply keeps them too and toasts the server's message.
                        if (response.getResult() == 1 && records.getData() != null) {
                            adapter.clear();
                            adapter.addAll(records.getData());
                        } else if (response.getResult() != 1) {
                            CommonUtil.showToast(response.getMsg());
                        }
                    }
                });
    }
}
