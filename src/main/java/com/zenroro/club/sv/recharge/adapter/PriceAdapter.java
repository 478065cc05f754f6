package com.zenroro.club.sv.recharge.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.config2.ResourceStrings;

import java.util.List;

/**
 * The recharge prices: each cell shows the price in yuan, the energy it buys at the rate, and the
 * first-pay rebate on the price that has one.
 */
public class PriceAdapter extends ArrayAdapter<RechargeRebate> {
    private int rate;

    public PriceAdapter(Context context, int resource, List<RechargeRebate> prices) {
        super(context, resource, prices);
    }

    /** Energy per yuan. */
    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 24, 0, 24);
        RechargeRebate price = getItem(position);
        String text = price.getPrice() * rate + ResourceStrings.getEnergyName() + "\n¥" + price.getPrice();
        if (price.isFirst_pay()) {
            text += "\n首充送" + price.getRebate() + "%";
        }
        cell.setText(text);
        return cell;
    }
}
