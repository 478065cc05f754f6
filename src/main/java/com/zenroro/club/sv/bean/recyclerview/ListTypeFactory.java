/*
 * Works with Visitable as double dispatch. An item calls type(this), and Java overload resolution
 * on the item's class picks the matching method here. The layout id that comes back is the view
 * type, and createViewHolder later receives that same id. A new item class needs its own type
 * overload, a layout and a branch below, or it is built as a recommend holder.
 */
package com.zenroro.club.sv.bean.recyclerview;

import android.view.View;

import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendBanner;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendMyList;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendSkill;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendVideoShow;
import com.zenroro.club.sv.newlike.holder.NewLikeBannerHolder;
import com.zenroro.club.sv.newlike.holder.NewLikeRecommendHolder;
import com.zenroro.club.sv.newlike.holder.NewLikeTopMyListHolder;
import com.zenroro.club.sv.newlike.holder.NewLikeTopSkillHolder;
import com.zenroro.club.sv.newlike.holder.NewLikeTopVideoShowHolder;
import com.qingsheng.qg.R;

/**
 * Maps each list item class to its layout, which is also its view type, and builds the holder
 * for a view type. Lists override clickItem to hear clicks reported by their holders.
 */
public class ListTypeFactory {

    public int type(RecommendItem item) {
        return R.layout.new_like_recommend_item_layout;
    }

    public int type(RecommendBanner banner) {
        return R.layout.new_like_banner_item_layout;
    }

    public int type(RecommendMyList myList) {
        return R.layout.new_like_top_my_list_layout;
    }

    public int type(RecommendSkill skill) {
        return R.layout.new_like_top_skill_layout;
    }

    public int type(RecommendVideoShow videoShow) {
        return R.layout.new_like_top_video_show_layout;
    }

    /**
     * Ids are checked one by one; any id that matches no branch falls through to
     * NewLikeRecommendHolder, and so does the recommend item layout, which has no branch of its
     * own.
     */
    public BetterViewHolder<Visitable> createViewHolder(int type, View itemView) {
        if (type == R.layout.new_like_banner_item_layout) {
            return new NewLikeBannerHolder(itemView);
        } else if (type == R.layout.new_like_top_my_list_layout) {
            return new NewLikeTopMyListHolder(itemView);
        } else if (type == R.layout.new_like_top_skill_layout) {
            // The skill holder and the recommend holder are the only ones given this factory, so
            // they are the only holders here that can report clicks through clickItem.
            return new NewLikeTopSkillHolder(itemView, this);
        } else if (type == R.layout.new_like_top_video_show_layout) {
            return new NewLikeTopVideoShowHolder(itemView);
        }
        return new NewLikeRecommendHolder(itemView, this);
    }

    /**
     * Does nothing in this class; a list subclass overrides it to act on the position its holder
     * reports.
     */
    public void clickItem(int position) {
    }
}
