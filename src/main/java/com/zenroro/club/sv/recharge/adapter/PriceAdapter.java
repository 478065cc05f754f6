package com.zenroro.club.sv.recharge.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenroro.club.sv.bean.RechargeRebate;

import java.util.List;

/**
 * The recharge prices: each price in yuan and the energy it buys at the rate (energy per yuan).
 */
public class PriceAdapter extends ArrayAdapter<RechargeRebate> {
    private int rate;

    public PriceAdapter(Context context, int resource, List<RechargeRebate> prices) {
        super(context, resource, prices);
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        int price = getItem(position).getPrice();
        view.setGravity(Gravity.CENTER);
        view.setText(price + "元\n" + price * rate + "能量");
        return view;
    }
}
