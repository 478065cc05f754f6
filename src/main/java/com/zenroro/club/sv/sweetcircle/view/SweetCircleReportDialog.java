/*
 * Builds on the empty options sheet, adding one row per fixed reason and a cancel row that closes
 * the sheet directly. A reason row posts a report to the server with the base request params plus
 * the post id and the reason text.
 */
package com.zenroro.club.sv.sweetcircle.view;

import android.app.Activity;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

import java.util.HashMap;

/**
 * Bottom sheet of report reasons for a post. Picking one sends the report; the sheet closes when
 * the server takes it.
 */
public class SweetCircleReportDialog extends SweetCircleOptionsDialog {

    private static final String[] REASONS = {"色情低俗", "广告骚扰", "政治敏感", "违法犯罪", "其他"};

    public SweetCircleReportDialog(Activity activity, final String dynamicId) {
        super(activity);
        for (final String reason : REASONS) {
            addRow(reason, View.NO_ID, v -> report(dynamicId, reason));
        }
        addRow("取消", View.NO_ID, v -> dismiss());
    }

    private void report(String dynamicId, String reason) {
        // The base params come from CommonUtil; dynamic_id and reason are added to that map, which
        // is sent as the form body.
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("dynamic_id", dynamicId);
        params.put("reason", reason);
        NetManager.post(ServerConfig.buildHttpsUrl("/feed/dynamic/report"), new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // On a network failure only a toast is shown, and the sheet stays up for another
                // try.
                CommonUtil.showToast(getContext().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The server's message is shown whatever the result.
                CommonUtil.showToast(response.getMsg());
                if (response.getResult() == 1) {
                    dismiss();
                }
            }
        });
    }
}
