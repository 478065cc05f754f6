/*
 * Handles the reply to a link-mic apply request made by RoomLayerFragment, reading and writing
 * that fragment's fields directly. Both onFailure and onSuccess first clear
 * fragment.isLianMaiRequesting. onSuccess then picks a dialog by the reply's result code: codes 1,
 * 4, 12 and 6 each open their own dialog, and any other code toasts the server message. The inner
 * listeners carry the follow-up step, which is either a new ask for the accelerator target id or a
 * postLinkMicLevel call for this uid, made after stopping the current link when the presenter
 * exists.
 */
package com.zenroro.club.sv.room.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenroro.club.sv.bean.http.LianMaiSweetTipsResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.accelerator.core.AcceleratorManager;
import com.zenroro.club.sv.room.view.lianmai.LianMaiConfirmDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiDialogType;
import com.zenroro.club.sv.room.view.lianmai.LianMaiLevelDialog;
import com.qingsheng.qg.R;

class LianMaiApplyCallback extends ApiResponseHandler {

	final RoomLayerFragment fragment;
	final String uid;

	LianMaiApplyCallback(RoomLayerFragment fragment, Class responseClass, String uid) {
		super(responseClass);
		this.fragment = fragment;
		this.uid = uid;
	}

	@Override
	public void onFailure(Throwable e) {
		// Cleared on failure too, so the flag does not stay true after a network error.
		fragment.isLianMaiRequesting = false;
		CommonUtil.showToast(fragment.activityRef.get(), ImSessionManager.getAppContext().getString(R.string.fail_to_net));
	}

	@Override
	public void onSuccess(HttpBaseResponse response) {
		fragment.isLianMaiRequesting = false;

		// The Apply dialog is a local variable and is not stored in fragment.lianMaiDialog, so
		// only its own listener can dismiss it.
		if (response.getResult() == 1) {
			final LianMaiDialog dialog = new LianMaiDialog(fragment.activityRef.get(),
					LianMaiDialogType.Apply);
			dialog.setConfirmListener(new ConfirmApplyClickListener(this, dialog));
			dialog.show();

		} else if (response.getResult() == 4) {
			// Stored on the fragment because WaitDismissListener dismisses it through
			// fragment.lianMaiDialog, reading that field at click time.
			fragment.lianMaiDialog = new LianMaiDialog(fragment.activityRef.get(),
					LianMaiDialogType.Wait);
			fragment.lianMaiDialog.setConfirmListener(new WaitDismissListener(this));
			fragment.lianMaiDialog.show();

		} else if (response.getResult() == 12){
			// The cast holds only if the responseClass given to the constructor produced a
			// LianMaiSweetTipsResponse; when data is null, no dialog or toast is shown.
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
					new StopConnectListener(this, confirmDialog));
			confirmDialog.show();

		}else {
			CommonUtil.showToast(fragment.activityRef.get(), response.getMsg());
		}
	}

	class ConfirmApplyClickListener implements OnClickListener {

		final LianMaiApplyCallback callback;
		final LianMaiDialog dialog;

		ConfirmApplyClickListener(LianMaiApplyCallback cb, LianMaiDialog dialog) {
			this.callback = cb;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Confirming sends a new ask through the fragment, addressed to AcceleratorManager's
			// current target id rather than to this callback's uid.
			callback.fragment.askLianMai(AcceleratorManager.getInstance().getTargetId());
		}


	}

	class WaitDismissListener implements OnClickListener {

		final LianMaiApplyCallback callback;

		WaitDismissListener(LianMaiApplyCallback cb) {
			this.callback = cb;
		}

		@Override
		public void onClick(View v) {
			callback.fragment.lianMaiDialog.dismiss();
			callback.fragment.postLinkMicLevel(uid);
		}
	}

	class StopConnectListener implements OnClickListener {

		final LianMaiApplyCallback callback;
		final LianMaiConfirmDialog dialog;

		StopConnectListener(LianMaiApplyCallback cb, LianMaiConfirmDialog dialog) {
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
