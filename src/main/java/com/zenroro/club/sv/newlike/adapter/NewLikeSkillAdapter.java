package com.zenroro.club.sv.newlike.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.newlike.activity.SearchUserBySkillActivity;
import com.qingsheng.qg.R;

import java.util.List;

/**
 * Skill cells of a grid, one highlighted by sid. A skill with sid -1 opens the search screen.
 */
public class NewLikeSkillAdapter extends RecyclerView.Adapter<NewLikeSkillAdapter.ViewHolder> {
    private Context context;
    private SkillSelectListener listener;
    private List<Skill> skills;
    private int selectedSid;
    /**
     * When true, taps still notify the listener but never move the highlight.
     */
    private boolean selectionDisabled;

    public NewLikeSkillAdapter(Context context, SkillSelectListener listener) {
        this(context, listener, false);
    }

    public NewLikeSkillAdapter(Context context, SkillSelectListener listener, boolean selectionDisabled) {
        this.context = context;
        this.listener = listener;
        this.selectionDisabled = selectionDisabled;
    }

    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    public void setData(List<Skill> skills) {
        this.skills = skills;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.home_like_top_skill_item_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        vh.itemLayout = v.findViewById(R.id.new_like_top_skill_item_layout);
        vh.nameText = (TextView) v.findViewById(R.id.new_like_top_skill_item_text);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Skill skill = skills.get(position);
        holder.nameText.setText(skill.getName());
        boolean selected = skill.getSid() == selectedSid;
        holder.itemLayout.setBackgroundResource(selected ? R.drawable.shape_rect_corners_50_b83af3 : R.drawable.shape_rect_corners_50_f2f3f5);
        holder.nameText.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.gray_99));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skill.getSid() == -1) {
                    context.startActivity(new Intent(context, SearchUserBySkillActivity.class));
                    return;
                }
                if (listener != null) listener.onSkillSelected(skill);
                if (!selectionDisabled) {
                    selectedSid = skill.getSid();
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return skills == null ? 0 : skills.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface SkillSelectListener {
        void onSkillSelected(Skill skill);
    }
}
