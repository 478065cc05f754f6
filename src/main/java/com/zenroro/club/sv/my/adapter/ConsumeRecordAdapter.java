package com.zenroro.club.sv.my.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.bean.http.RecordDetailsResponse;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Rows of the wallet records: what the record was, when, and the signed amount. Reads the list
 * it is given, so the pages append to it and notify.
 */
public class ConsumeRecordAdapter extends BaseAdapter {
    private final List<RecordDetailsResponse.RecordDetails> records;

    /** The rows inflate in the list's own context; the host reference is not kept. */
    public ConsumeRecordAdapter(List<RecordDetailsResponse.RecordDetails> records, WeakReference<Activity> activityRef) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consume_record, parent, false);
        RecordDetailsResponse.RecordDetails record = records.get(position);
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(record.getTitle());
        ((TextView) view.findViewById(R.id.tv_record_time)).setText(record.getTime());
        ((TextView) view.findViewById(R.id.tv_record_num)).setText(record.getNum());
        return view;
    }
}
