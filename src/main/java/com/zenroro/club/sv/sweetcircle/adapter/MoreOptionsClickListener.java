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
     * Keeps the dynamic and the position seen at bind time. The options dialog gets the poster uid
     * and hands clicks to OptionItemClickListener.
     */
    final SweetCircleListAdapter adapter;
    final SweetCircleDynamic dynamic;
    final int position;

    MoreOptionsClickListener(SweetCircleListAdapter adapter, SweetCircleDynamic dynamic, int position)
    {
        this.adapter = adapter;
        this.dynamic = dynamic;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        final SweetCircleOptionsDialog dialog = new SweetCircleOptionsDialog(adapter.activityRef.get(), dynamic.getUid());
        dialog.setOptionClickListener(new OptionItemClickListener(this, dialog));
        dialog.show();
    }
}
