/*
 * Builds each row in code as a vertical pair of text views, a bold dark question over a lighter
 * answer. A recycled row is reused by rewriting its two texts.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse.Answer;

import java.util.List;

/**
 * Rows of a user's answered questions: the question, then the answer below it. Shows the list it
 * is given as it changes.
 */
public class AnswerAdapter extends BaseAdapter {

    private final Context context;
    private final List<Answer> answers;

    public AnswerAdapter(Context context, List<Answer> answers) {
        this.context = context;
        this.answers = answers;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return answers == null ? 0 : answers.size();
    }

    @Override
    public Answer getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every row this adapter makes is a LinearLayout built below.
        // Children 0 and 1 are the question and answer views, in the order they were added.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // Converts 8 dp to pixels. On a screen of density 2 this gives 16 px above and below
            // each row.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, pad, 0, pad);
            TextView query = new TextView(context);
            query.setTypeface(Typeface.DEFAULT_BOLD);
            query.setTextColor(0xff333333);
            TextView answer = new TextView(context);
            answer.setTextColor(0xff666666);
            row.addView(query);
            row.addView(answer);
        }
        Answer item = getItem(position);
        ((TextView) row.getChildAt(0)).setText(item.getQuery());
        ((TextView) row.getChildAt(1)).setText(item.getAnswer());
        return row;
    }
}
