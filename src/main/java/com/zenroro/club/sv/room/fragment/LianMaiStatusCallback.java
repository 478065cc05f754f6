/*
 * Handles the reply to a link-mic status query for RoomLayerFragment, sharing that fragment's
 * dialog and presenter fields. Unlike the apply callback, it never touches isLianMaiRequesting.
 * Codes 1 and 4 both open the Wait dialog, code 12 shows the needed level, code 6 offers to keep
 * or stop the current link, and any other code toasts the server message. A network failure only
 * shows a toast.
 */
package com.zenroro.club.sv.room.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenroro.club.sv.bean.http.LianMaiSweetTipsResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.room.view.lianmai.LianMaiConfirmDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiDialogType;
import com.zenroro.club.sv.room.view.lianmai.LianMaiLevelDialog;
import com.qingsheng.qg.R;

class LianMaiStatusCallback extends ApiResponseHandler {
	final RoomLayerFragment fragment;
	final String uid;

	LianMaiStatusCallback(RoomLayerFragment fragment, Class responseClass, String uid) {
		super(responseClass);
		this.fragment = fragment;
		this.uid = uid;
	}

	@Override
	public void onFailure(Throwable e) {
		CommonUtil.showToast(fragment.activityRef.get(), ImSessionManager.getAppContext().getString(R.string.fail_to_net));
	}

	@Override
	public void onSuccess(HttpBaseResponse response) {
		// Result 1 leads to the same Wait dialog as 4 here, where the apply callback would open
		// the Apply dialog instead.
		if (response.getResult() == 1 || response.getResult() == 4) {
			fragment.lianMaiDialog = new LianMaiDialog(fragment.activityRef.get(),
					LianMaiDialogType.Wait);
			fragment.lianMaiDialog.setConfirmListener(new WaitDismissListener(this));
			fragment.lianMaiDialog.show();

		} else if (response.getResult() == 12){
			// Valid only when the constructor's responseClass makes a LianMaiSweetTipsResponse; if
			// data is null, nothing is shown.
			LianMaiSweetTipsResponse tipsResponse = (LianMaiSweetTipsResponse) response;
			if(tipsResponse.getData() != null){
				new LianMaiLevelDialog(fragment.activityRef.get(), tipsResponse.getData().getNeed_level()).show();
			}

		} else if (response.getResult() == 6) {
			final LianMaiConfirmDialog confirmDialog = new LianMaiConfirmDialog(fragment.activityRef.get());
			confirmDialog.setContent("当前正在连麦中...",
					"继续连麦",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					},
					"停止连麦",
					new RetryJoinListener(this, confirmDialog));
			confirmDialog.show();

		}else {
			CommonUtil.showToast(fragment.activityRef.get(), response.getMsg());
		}
	}

	class WaitDismissListener implements OnClickListener {

		final LianMaiStatusCallback callback;

		WaitDismissListener(LianMaiStatusCallback cb) {
			this.callback = cb;
		}

		@Override
		public void onClick(View v) {
			// Dismisses whatever dialog fragment.lianMaiDialog holds when clicked, then reloads
			// the level for this callback's uid.
			callback.fragment.lianMaiDialog.dismiss();
			callback.fragment.postLinkMicLevel(uid);
		}
	}

	/**
	 * Stops the link, as LianMaiApplyCallback's StopConnectListener does: it dismisses the dialog,
	 * stops through the presenter and reloads the level for uid.
	 */
	class RetryJoinListener implements OnClickListener {

		final LianMaiStatusCallback callback;
		final LianMaiConfirmDialog dialog;

		RetryJoinListener(LianMaiStatusCallback cb, LianMaiConfirmDialog dialog) {
			this.callback = cb;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if(callback.fragment.roomPresenter != null){
				callback.fragment.roomPresenter.stopLianMai();
			}
			callback.fragment.postLinkMicLevel(uid);
		}

	}
}
