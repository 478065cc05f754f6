/*
 * Shows the video-show entry row of the home list: each bind loads the row's image into the
 * animation view, skipping repeats, and sets the count text when there is one.
 */
package com.zenroro.club.sv.newlike.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendVideoShow;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

public class NewLikeTopVideoShowHolder extends BetterViewHolder<Visitable>{
  private ImageView animationView;
  /**
   * Holds the last image URL loaded, so rebinding the same URL does not start a new load.
   */
  private String lastImg = "";
  private TextView numView;
  public NewLikeTopVideoShowHolder(View itemView) {
    super(itemView, null);
    animationView = (ImageView)itemView.findViewById(R.id.new_like_top_video_animation);
    numView = (TextView)itemView.findViewById(R.id.new_like_top_video_num);
  }

  @Override
  public void bindItem(Visitable t, int position) {
    RecommendVideoShow videoShow = (RecommendVideoShow) t;
    // An empty URL, or the same URL as last time, keeps the current image. For example, binding
    // "a" twice loads it once.
    if (!TextUtils.isEmpty(videoShow.getImg()) && !videoShow.getImg().equals(lastImg)){
      lastImg = videoShow.getImg();
      CommonUtil.loadImage(animationView.getContext(),videoShow.getImg(),0,animationView);
    }
    // An empty count leaves whatever text the view already had.
    if(!TextUtils.isEmpty(videoShow.getNumText())){
      numView.setText(String.valueOf(videoShow.getNumText()));
    }
  }
}
