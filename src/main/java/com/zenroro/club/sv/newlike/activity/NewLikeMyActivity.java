/*
 * Builds its screen in code as a three-column grid. At creation it posts the base request
 * parameters once and fills the adapter from the reply.
 */
package com.zenroro.club.sv.newlike.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.newlike.adapter.NewLikeHomeAdapter;

/**
 * The user's whole own list (/v1-1/match/my_list) in a three-column grid.
 */
public class NewLikeMyActivity extends BaseActivity {
    private NewLikeHomeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new NewLikeHomeAdapter(this);
        list.setAdapter(adapter);
        setContentView(list);
        // The request runs asynchronously and is made only once, so the grid stays empty until a
        // reply arrives.
        NetManager.post(ServerConfig.buildHttpsUrl("/v1-1/match/my_list"), new RequestParams(CommonUtil.getBaseParams()),
                new ApiResponseHandler(NewLikeResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // The handler was created with NewLikeResponse.class, so the reply can be
                        // cast to it.
                        NewLikeResponse res = (NewLikeResponse) response;
                        // Only a result of 1 with a data body fills the grid. Any other reply
                        // leaves it as it was.
                        if (res.getResult() == 1 && res.getData() != null) {
                            // After the items are handed to the adapter, the whole grid is
                            // redrawn.
                            adapter.setItems(res.getData().getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
