/*
 * Shows a dialog that lists recommended users in a three-column grid, each cell with an avatar and
 * a check icon, above a text box for a message. setRecommendList fills the grid and preselects the
 * first six entries. Tapping a cell's check icon adds or removes that entry's uid in selectedUids,
 * and the adapter reads that list whenever it binds a cell. The confirm button reaches the
 * callback only once at least one uid is ticked and the text is not blank, so the caller can then
 * read getSelectedUids and getContent. The close icon reports onCancel and dismisses.
 */
package com.zenroro.club.sv.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.helper.CommonUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends Dialog implements View.OnClickListener {
    private Window window;
    private RecommendCallback listener;

    private RecyclerView recyclerView;
    private List<RecommendItem> recommendItems = new ArrayList<>();
    /**
     * The uids currently ticked. Membership is tested with indexOf, so a uid counts as selected if
     * it appears in the list at least once.
     */
    private List<Integer> selectedUids = new ArrayList<>();
    private RecommendAdapter adapter;

    private EditText contentEdit;

    private View confirmButton;

    private Context context;

    public RecommendDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_x:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.dialog_signin_btn:
                // Both checks return early without dismissing, so the dialog stays open with the
                // user's ticks and text intact while the toast prompts for what is missing.
                if (selectedUids.size() == 0) {
                    CommonUtil.showToast("请勾选您要发送消息的女生");
                    return;
                }
                if (contentEdit.getText().toString().trim().isEmpty()) {
                    CommonUtil.showToast("请填写您要发送的内容");
                    return;
                }
                // The callback runs before dismiss, so it can still read getSelectedUids and
                // getContent from the live views.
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
            // The layout must be set on the window before the findViewById calls below, because
            // they search this content view.
            window.setContentView(R.layout.dialog_recommend);
            WindowManager.LayoutParams lp = window.getAttributes();
            //宽高可设置具体大小
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        contentEdit = findViewById(R.id.et_txt);
        findViewById(R.id.iv_x).setOnClickListener(this);
        confirmButton = findViewById(R.id.dialog_signin_btn);
        confirmButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.dialog_signin_list);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                params.getSpanIndex();
                // Every cell gets 15dp on its left, right and bottom whatever its column, so two
                // neighbouring cells end up 30dp apart.
                outRect.left = ScreenUtil.dip2px(15);
                outRect.right = ScreenUtil.dip2px(15);
                outRect.bottom = ScreenUtil.dip2px(15);
            }
        });
        adapter = new RecommendAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Copies exactly the first six items and marks each one as selected, then redraws the grid.
     * items must hold at least six entries, otherwise get throws IndexOutOfBoundsException.
     */
    public void setRecommendList(int total, List<RecommendItem> items) {
        recommendItems.clear();
        for (int i = 0; i < 6; i++) {
            selectedUids.add(items.get(i).getUid());
            recommendItems.add(items.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    public String getContent() {
        // Returns the raw text, untrimmed, whereas the confirm check only tested the trimmed text
        // for emptiness.
        return contentEdit.getText().toString();
    }

    public void setListener(RecommendCallback listener) {
        this.listener = listener;
    }

    private class RecommendAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return recommendItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
            RecommendItem item = recommendItems.get(position);
            String imgUrl = item.getAppface_webp();
            // The avatar is requested only for a non-empty URL. The same drawable serves as both
            // placeholder and error image, corners are rounded with a 16px radius, and the
            // transformed result is what gets cached on disk.
            if (imgUrl != null && imgUrl.length() > 0) {
                RequestBuilder<Drawable> builder = Glide.with(context).load(imgUrl);
                builder.apply(new RequestOptions()
                        .error(R.drawable.default_newlike_icon)
                        .placeholder(R.drawable.default_newlike_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new RoundedCorners(16)));
                builder.into(holder.avatar);
            }
            // A uid that is not in selectedUids shows the unchecked icon; any match shows the
            // checked one.
            if (selectedUids.indexOf(item.getUid()) < 0) {
                holder.checkIcon.setImageResource(R.drawable.icon_recommend_check);
            } else {
                holder.checkIcon.setImageResource(R.drawable.icon_recommend_checked);
            }
            // The bound position is stored in the tag so the click handler can recover it at click
            // time, even after the holder has been rebound.
            holder.checkIcon.setTag(position);
            holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = Integer.parseInt(view.getTag().toString());
                    int uid = recommendItems.get(pos).getUid();
                    // Toggles membership: for uid 7, the first tap finds index -1 and adds it, and
                    // the next tap finds its index and removes it. Because index is an int,
                    // List.remove(int) removes by position rather than by value.
                    int index = selectedUids.indexOf(uid);
                    if (index < 0) {
                        selectedUids.add(uid);
                    } else {
                        selectedUids.remove(index);
                    }
                    // Rebinds only this cell so its check icon swaps to match the new state.
                    notifyItemChanged(pos);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.dialog_recommend_item_layout, viewGroup, false);
            return new RecommendViewHolder(view);
        }
    }

    private class RecommendViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView checkIcon;
        RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_image);
            checkIcon = itemView.findViewById(R.id.iv_check);
        }
    }

    public interface RecommendCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Returns the dialog's own list, not a copy, so later toggles show through to the caller and
     * any changes the caller makes affect the dialog.
     */
    public List<Integer> getSelectedUids() {
        return selectedUids;
    }
}
