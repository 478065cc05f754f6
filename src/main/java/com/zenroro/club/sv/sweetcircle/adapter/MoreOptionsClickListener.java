package com.zenroro.club.sv.sweetcircle.adapter;

import android.view.View;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.sweetcircle.view.SweetCircleOptionsDialog;

/**
 * 列表项的更多选项
 */
class MoreOptionsClickListener implements View.OnClickListener
{
    /**
     * Keeps the dynamic of the row. The options dialog gets the poster uid and hands clicks to
     * OptionItemClickListener, which finds the row's index when it is needed.
     */
    final SweetCircleListAdapter adapter;
    final SweetCircleDynamic dynamic;

    MoreOptionsClickListener(SweetCircleListAdapter adapter, SweetCircleDynamic dynamic)
    {
        this.adapter = adapter;
        this.dynamic = dynamic;
    }

    @Override
    public void onClick(View v)
    {
        final SweetCircleOptionsDialog dialog = new SweetCircleOptionsDialog(adapter.activityRef.get(), dynamic.getUid());
        dialog.setOptionClickListener(new OptionItemClickListener(this, dialog));
        dialog.show();
    }
}
