package com.zenroro.club.sv.my.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.bean.http.my.ModularModel;

/**
 * The My tab's module grid: icon and title of each module, dimmed while it is not enabled, and
 * its light (the count of open tasks) as a badge.
 */
public class ModularAdapter extends BaseQuickAdapter<ModularModel, BaseViewHolder> {

    public ModularAdapter() {
        super(R.layout.item_my_modular);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModularModel item) {
        ((ImageView) helper.getView(R.id.iv_modular_icon)).setImageResource(item.getIcon());
        helper.setText(R.id.tv_modular_title, item.getTitle());
        helper.itemView.setAlpha(item.isEnabled() ? 1f : 0.5f);
        TextView oval = helper.getView(R.id.tv_modular_oval);
        helper.a(R.id.tv_modular_oval, item.getOval() != null);
        if (item.getOval() != null) {
            oval.setText(String.valueOf(item.getOval().getNum()));
        }
    }
}
