/*
 * Binds a strip of skill labels in which the first and last items get wider outer margins. A tap
 * on the entry with sid -1 opens SearchUserBySkillActivity. Any other tap reports the skill to the
 * listener and, unless selection is disabled, moves the highlight by storing its sid in
 * selectedSid and redrawing. onBindViewHolder compares each skill against selectedSid and draws
 * the highlight in one of two styles, chosen by a LoginManager flag: a check-mark layout or a
 * coloured background.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenroro.club.sv.app.LoginManager;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.newlike.activity.SearchUserBySkillActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.util.List;

public class HomeLikeSkillAdapter extends RecyclerView.Adapter<HomeLikeSkillAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private SkillSelectListener listener;
    private List<Skill> skills;
    /**
     * Starts at 0, so a skill whose sid is 0 is drawn as selected until another sid is set.
     */
    private int selectedSid;
    private boolean selectionDisabled;

    public HomeLikeSkillAdapter(Context context, SkillSelectListener listener) {
        this(context, listener, false);
    }


    /**
     * When selectionDisabled is true, taps still reach the listener but the highlight never moves.
     */
    public HomeLikeSkillAdapter(Context context, SkillSelectListener listener, boolean selectionDisabled) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.selectionDisabled = selectionDisabled;
    }

    /**
     * Stores the list reference only; the caller has to notify the adapter afterwards.
     */
    public void setSkills(List<Skill> skills) {
        Log.d("hui00000", new Gson().toJson(skills));
        this.skills = skills;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.home_like_top_skill_item_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        vh.itemLayout = v.findViewById(R.id.new_like_top_skill_item_layout);
        vh.nameText = (TextView) v.findViewById(R.id.new_like_top_skill_item_text);
        vh.nameText2 = (TextView) v.findViewById(R.id.new_like_top_skill_item_text2);
        vh.checkLayout = v.findViewById(R.id.ll_check_layout);
        // Compact mode hides the check layout and gives nameText 15dp side margins and 5dp top and
        // bottom margins. The cast requires nameText's parent to be a LinearLayout.
        if(LoginManager.getInstance().useCompactSkillItems()){
            vh.checkLayout.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) vh.nameText.getLayoutParams()).leftMargin = ScreenUtil.dip2px(15);
            ((LinearLayout.LayoutParams) vh.nameText.getLayoutParams()).rightMargin = ScreenUtil.dip2px(15);
            ((LinearLayout.LayoutParams) vh.nameText.getLayoutParams()).topMargin = ScreenUtil.dip2px(5);
            ((LinearLayout.LayoutParams) vh.nameText.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(5);
        }
        return vh;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    /**
     * -1 is ignored because it marks the entry that opens the search screen. Any other sid is
     * stored and triggers a redraw of every item.
     */
    public void setSelectedSid(int sid) {
        if (sid != -1) {
            selectedSid = sid;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final Skill skill = skills.get(position);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sid -1 entry acts as a link to the search screen rather than as a
                    // selectable skill.
                    if (skill.getSid() == -1) {
                        Intent searchSkillIntent = new Intent(context, SearchUserBySkillActivity.class);
                        context.startActivity(searchSkillIntent);
                    } else {
                        if (listener != null) listener.onSkillSelected(skill);
                        if (!selectionDisabled) setSelectedSid(skill.getSid());
                    }
                }
            });
            holder.nameText.setText(skill.getName());
            holder.nameText2.setText(skill.getName());
            // In check-mark mode the selected item hides itemLayout and shows checkLayout.
            // Unselected items show itemLayout and keep checkLayout INVISIBLE, so it still takes
            // space. Without check marks, only the background and the text colour swap.
            if (skill.getSid() == selectedSid) {
                if (LoginManager.getInstance().useSkillCheckMark()) {
                    holder.checkLayout.setVisibility(View.VISIBLE);
                    holder.itemLayout.setVisibility(View.GONE);
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_rect_corners_50_b83af3);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                }
            } else {
                if (LoginManager.getInstance().useSkillCheckMark()) {
                    holder.checkLayout.setVisibility(View.INVISIBLE);
                    holder.itemLayout.setVisibility(View.VISIBLE);
                    holder.nameText.setTextSize(15);
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_rect_corners_50_f2f3f5);
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_99));
                }
            }
            // Fresh params on every bind: the first item gets a 15dp left margin, the last a 15dp
            // right margin, the others a 10dp left margin, and all get 10dp top and bottom. With a
            // single item the position 0 branch wins, so its right margin is 0.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                lp2.setMargins(ScreenUtil.dip2px(15), ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10));
            } else if (position == getItemCount() - 1) {
                lp2.setMargins(ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), ScreenUtil.dip2px(15), ScreenUtil.dip2px(10));
            } else {
                lp2.setMargins(ScreenUtil.dip2px(10), ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10));
            }
            holder.itemView.setLayoutParams(lp2);

        } catch (Exception e) {
            // A failure during binding is printed, and the row keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return skills == null ? 0 : skills.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView nameText;
        TextView nameText2;
        View checkLayout;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface SkillSelectListener {
        void onSkillSelected(Skill skill);
    }


}
