/*
 * Completes a delete started by DeleteClickListener. A network failure shows a toast, a result of
 * 1 closes the dialog and removes the row from the adapter, and any other result shows the
 * server's message.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.content.Context;

import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

class DeleteResponseHandler extends ApiResponseHandler
{
    final DeleteClickListener owner;

    DeleteResponseHandler(DeleteClickListener owner, Class responseType)
    {
        super(responseType);
        this.owner = owner;
    }

    @Override
    public void onFailure(Throwable error)
    {
        Context context = owner.adapter.activityRef.get();
        // The adapter holds the activity weakly; if it has been collected, the failure toast is
        // skipped.
        if (context == null)
        {
            return;
        }
        CommonUtil.showToast(context.getString(R.string.fail_to_net));
    }

    @Override
    public void onSuccess(HttpBaseResponse response)
    {
        if (response.getResult() == 1)
        {
            owner.dialog.dismiss();
            owner.adapter.items.remove(owner.position);
            owner.adapter.notifyItemRemoved(owner.position);
            // Rows after the removed one move up, so their positions are rebound: with 5 items and
            // position 2 removed, 4 remain and rows 2 to 3 refresh.
            owner.adapter.notifyItemRangeChanged(owner.position, owner.adapter.items.size() - owner.position);

            if (owner.adapter.listener != null)
            {
                owner.adapter.listener.onListChanged(owner.adapter.items);
            }

        } else
        {
            CommonUtil.showToast(response.getMsg());
        }
    }
}
