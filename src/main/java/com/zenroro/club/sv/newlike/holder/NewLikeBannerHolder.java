/*
 * Binds the home-screen banner row of a list: the constructor finds the rolling banner view,
 * rounds it and sends each banner tap to the shared click handler, and each bind either feeds the
 * row's banner list to that view or switches its display off.
 */
package com.zenroro.club.sv.newlike.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zenroro.club.sv.base.ui.view.RollHeaderBannerView;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendBanner;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;

/**
 * 首页banner holder
 */

public class NewLikeBannerHolder extends BetterViewHolder<Visitable>{
    private RollHeaderBannerView rollBanner;

    public NewLikeBannerHolder(View itemView) {
        super(itemView,null);
        // The banner view is found once here and reused on every bind of this holder.
        rollBanner = (RollHeaderBannerView)itemView.findViewById(R.id.new_like_top_banner_view);
        rollBanner.setRound(true);
        rollBanner.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
            @Override
            public void onHeaderViewClick(Banner banner, int position) {
                // Passes the tapped banner and its index to the shared handler, with the view's
                // context wrapped in a weak reference.
                BannerClickHandler.handleClick(new WeakReference<Context>(rollBanner.getContext()),banner,position);

            }
        });

    }

    @Override
    public void bindItem(Visitable t, int position) {
        RecommendBanner recommendBanner = (RecommendBanner) t;
        // The cast requires the banner's parent to be a FrameLayout; the margins are set on this
        // existing params object, not on a new one.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rollBanner.getLayoutParams();
        // Banners show only for a non-null, non-empty home list; null or empty turns display off,
        // and both branches use 10dp side margins.
        if(recommendBanner.getHome() != null && recommendBanner.getHome().size() > 0){
            rollBanner.setDisPlay(true);
            rollBanner.setSource(recommendBanner.getHome());
            params.setMargins(ScreenUtil.dip2px(10),0,ScreenUtil.dip2px(10),0);

        }else{
            rollBanner.setDisPlay(false);
            params.setMargins(ScreenUtil.dip2px(10),0,ScreenUtil.dip2px(10),0);
        }
    }
}
