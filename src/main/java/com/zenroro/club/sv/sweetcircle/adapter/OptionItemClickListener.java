/*
 * Handles a tap in the options dialog by closing the dialog, then, by the tapped view's id, asking
 * the adapter to block the poster, report the dynamic or confirm its deletion.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.view.View;

import com.zenroro.club.sv.sweetcircle.view.SweetCircleOptionsDialog;
import com.qingsheng.qg.R;

/**
 * 更多选项的列表项的子项的点击
 */
class OptionItemClickListener implements View.OnClickListener
{
    /**
     * The owning listener supplies both the adapter and the row's dynamic.
     */
    final MoreOptionsClickListener owner;
    final SweetCircleOptionsDialog dialog;

    OptionItemClickListener(MoreOptionsClickListener owner, SweetCircleOptionsDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();

        // A view id that matches none of the three branches only closes the dialog.
        if (v.getId() == R.id.dialog_sweet_circle_item_options_noun)
        {//拉黑
            owner.adapter.blockUser(owner.dynamic.getUid());
        } else if (v.getId() == R.id.dialog_sweet_circle_item_options_report)
        {//举报
            owner.adapter.showReportDialog(owner.dynamic.getDynamic_id());
        } else if (v.getId() == R.id.dialog_sweet_circle_item_options_delete)
        {
            // The row's index is read now, so it follows rows that moved since the bind.
            owner.adapter.showDeleteDialog(owner.adapter.items.indexOf(owner.dynamic), owner.dynamic.getDynamic_id());
        }
    }
}
