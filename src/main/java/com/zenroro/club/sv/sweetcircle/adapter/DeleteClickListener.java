/*
 * Confirms a delete by posting the dynamic id, with the base request parameters, to the delete
 * endpoint. Its DeleteResponseHandler then reads this listener's adapter, dialog and position to
 * close the dialog and remove the row.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;

import java.util.HashMap;

/**
 * 删除动态
 */
class DeleteClickListener implements View.OnClickListener
{
    final ConfirmDialog dialog;
    final String dynamicId;
    final SweetCircleListAdapter adapter;
    /**
     * Row index fixed when showDeleteDialog built the dialog; on success DeleteResponseHandler
     * removes the item at this index.
     */
    final int position;

    DeleteClickListener(SweetCircleListAdapter adapter, String dynamicId, ConfirmDialog dialog, int position)
    {
        this.adapter = adapter;
        this.dynamicId = dynamicId;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        //请求删除
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("dynamic_id", dynamicId);
        String url = ServerConfig.buildHttpsUrl("/feed/dynamic/delete");
        NetManager.post(url, new RequestParams(params), new DeleteResponseHandler(this, HttpBaseResponse.class));
    }
}
