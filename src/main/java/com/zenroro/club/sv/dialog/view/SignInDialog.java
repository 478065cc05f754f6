/*
 * Shows a sign-in reward dialog with a day counter and a four-column grid that holds one cell per
 * entry in rewards. setSignInInfo stores the signed-day count and appends the reward list. The
 * adapter then marks each cell whose index is below signedDays as done, and shows either the
 * reward amount when it is positive or an icon chosen by index. The cell at index 6 spans two
 * columns. The only button reports onConfirm to the callback and dismisses.
 */
package com.zenroro.club.sv.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends Dialog implements View.OnClickListener {
    private Window window;

    private RecyclerView recyclerView;
    private List<Integer> rewards = new ArrayList<>();
    private SignInAdapter adapter;

    private TextView dayText;

    /**
     * The number of leading cells drawn as done; for example, 3 marks indices 0, 1 and 2.
     */
    private int signedDays;

    private SignInCallback listener;

    private View confirmButton;

    private Context context;

    public SignInDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_signin_btn:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    private void initViews() {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_signin);
            WindowManager.LayoutParams lp = window.getAttributes();
            //宽高可设置具体大小
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        dayText = findViewById(R.id.dialog_signin_day);
        confirmButton = findViewById(R.id.dialog_signin_btn);
        confirmButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.dialog_signin_list);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // With seven rewards the rows come out as indices 0-3, then 4, 5 and 6, where 6 takes two
        // spans, so both rows fill exactly four columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 6) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // position / 4 is 0 only for indices 0-3, so the first row gets no top gap and
                // every later row gets 10dp. This index test matches the real rows because each
                // row holds four spans up to index 6.
                int position = parent.getChildLayoutPosition(view);
                // 7dp on each side puts 14dp between neighbouring cells.
                outRect.left = ScreenUtil.dip2px(7);
                outRect.right = ScreenUtil.dip2px(7);
                if (position / 4 == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = ScreenUtil.dip2px(10);
                }
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SignInAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setSignInInfo(int signedDays, List<Integer> rewards) {
        // signedDays is stored before appendRewards triggers the rebind, so the new count is used.
        // If the day text view was not found, nothing is appended and the grid stays empty.
        this.signedDays = signedDays;
        if (dayText != null) {
            dayText.setText(String.valueOf(signedDays));
            appendRewards(rewards);
        }
    }

    private void appendRewards(List<Integer> rewards) {
        // Adds to whatever rewards are already held rather than replacing them, so every call
        // appends another set of cells.
        this.rewards.addAll(rewards);
        adapter.notifyDataSetChanged();
    }

    public void setListener(SignInCallback listener) {
        this.listener = listener;
    }

    private class SignInAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return rewards.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            SignInViewHolder holder = (SignInViewHolder) viewHolder;
            Integer reward = rewards.get(position);
            // The label is the one-based day number.
            holder.numText.setText(String.valueOf(position + 1));
            // The icon is chosen by index. Indices above 6 match no branch and keep whichever
            // image the view already shows.
            if (position == 0 || position == 1 || position == 3 || position == 5) {
                holder.iconView.setImageResource(R.drawable.dialog_signin_gold);
            } else if (position == 2 || position == 4) {
                holder.iconView.setImageResource(R.drawable.dialog_signin_gift);
            } else if (position == 6) {
                holder.iconView.setImageResource(R.drawable.dialog_signin_big_gift);
            }
            if (position < signedDays) {
                holder.okBackground.setVisibility(View.VISIBLE);
                holder.okIcon.setVisibility(View.VISIBLE);
            } else {
                holder.okBackground.setVisibility(View.GONE);
                holder.okIcon.setVisibility(View.GONE);
            }
            // A positive reward shows its amount in place of the icon; zero or a negative value
            // shows the icon instead.
            if (reward > 0) {
                holder.goldLayout.setVisibility(View.VISIBLE);
                holder.goldNumText.setText(String.valueOf(reward));
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.goldLayout.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.dialog_signin_item_layout, viewGroup, false);
            return new SignInViewHolder(view);
        }
    }

    private class SignInViewHolder extends RecyclerView.ViewHolder {
        TextView numText;
        ImageView iconView;
        View okBackground;
        ImageView okIcon;
        TextView goldNumText;
        View goldLayout;
        SignInViewHolder(@NonNull View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.dialog_signin_item_num);
            iconView = itemView.findViewById(R.id.dialog_signin_item_icon);
            okBackground = itemView.findViewById(R.id.dialog_signin_item_ok_bg);
            okIcon = itemView.findViewById(R.id.dialog_signin_item_ok);
            goldNumText = itemView.findViewById(R.id.dialog_signin_item_gold_num);
            goldLayout = itemView.findViewById(R.id.dialog_signin_item_gold_layout);
        }
    }

    public interface SignInCallback {
        void onConfirm();
    }
}
