/*
 * Drives the feed RecyclerView over a list of SweetCircleItem. getItemViewType maps each item to a
 * type number, onCreateViewHolder inflates a holder for that number, and onBindViewHolder fills
 * the views and wires the clicks. Taps on a dynamic reach private helpers that post to server
 * endpoints through NetManager; on a result of 1 they change the item in place and notify the
 * adapter. The items list and activity reference are also read and changed by the listener classes
 * in this package, which remove rows from the list directly.
 */
package com.zenroro.club.sv.sweetcircle.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.a.a.b.c_2;
import c.a.a.c.f_2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleComment;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleEmpty;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleLove;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.core.navigation.BannerClickHandler;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.feed.SweetCircleCallback;
import com.zenroro.club.sv.model.SweetCircleItem;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.helper.EmojiUtil;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.ImSessionManager;
import com.zenroro.club.sv.msg.chat.ChatLauncher;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleCommentActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleCommentHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleEmptyViewHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleImageHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleImageHolder2;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleImageMultiHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleImageSingleHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleLoveViewHolder;
import com.zenroro.club.sv.sweetcircle.adapter.viewholder.SweetCircleViewHolder;
import com.zenroro.club.sv.sweetcircle.view.ExpandTextView;
import com.zenroro.club.sv.sweetcircle.view.MultiImageView;
import com.zenroro.club.sv.sweetcircle.view.SweetCircleReportDialog;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态适配器
 */
public class SweetCircleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * get() returns null once the activity has been collected; DeleteResponseHandler checks for
     * that before building its toast.
     */
    WeakReference<Activity> activityRef;
    /**
     * The caller's own list instance is stored, so removals here and in DeleteResponseHandler
     * change the caller's data; a null list makes getItemCount return 0.
     */
    List<SweetCircleItem> items;

    /**
     * Passed to the single-image and multi-image holders when they bind, and told of the new list
     * through onListChanged after a delete; it may be null, which the delete path checks.
     */
    SweetCircleCallback listener;

    public SweetCircleListAdapter(Activity activity, List<SweetCircleItem> items, SweetCircleCallback listener) {
        this.activityRef = new WeakReference<>(activity);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Type numbers: 0 is the empty row and also the fallback for unknown items or a null type, 1
     * is the like-notice row, 2 is a video or a picture post with exactly one image, and 3 is a
     * picture post with zero, several or null images. For example, a "pic" dynamic with 3 images
     * gives 3, and with 1 image gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        SweetCircleItem sweetCircleItem = items.get(position);
        if (sweetCircleItem instanceof SweetCircleEmpty) {
            return 0;
        } else if (sweetCircleItem instanceof SweetCircleLove) {
            return 1;
        } else if (sweetCircleItem instanceof SweetCircleDynamic) {
            SweetCircleDynamic sweetCircleDynamic = (SweetCircleDynamic) sweetCircleItem;
            if (sweetCircleDynamic.getType() != null) {
                if (sweetCircleDynamic.getType().equals("pic")) {
                    if (sweetCircleDynamic.getImgs() != null && sweetCircleDynamic.getImgs().size() == 1) {
                        return 2;
                    }
                    return 3;
                } else if (sweetCircleDynamic.getType().equals("video")) {
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Types 0, 1 and 4 get their own layouts. Every other type shares sweet_circle_list_item and
     * differs only in holder class; the holder receives viewType so that onBindViewHolder can pick
     * the media section from it.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_list_item_empty, parent, false);
            holder = new SweetCircleEmptyViewHolder(root);
        } else if (viewType == 1) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_list_item_love, parent, false);
            holder = new SweetCircleLoveViewHolder(root);
        } else if (viewType == 4) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_comment_item, parent, false);
            holder = new SweetCircleCommentHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.sweet_circle_list_item, parent, false);
            if (viewType == 2) {
                holder = new SweetCircleImageSingleHolder(root, viewType);
            } else if (viewType == 3) {
                holder = new SweetCircleImageMultiHolder(root, viewType);
            } else {
                // Any type number outside 0 to 4 gets the generic image holder.
                holder = new SweetCircleImageHolder(root, viewType);
            }
        }
        return holder;
    }

    /**
     * The type is recomputed from the item at this position, and both the holder and the item are
     * cast to the classes that type implies. A holder created for a different type would fail
     * these casts with ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            // The empty row gets a listener that does nothing, which makes it clickable without
            // any effect.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (viewType == 1) {
            SweetCircleLoveViewHolder holder = (SweetCircleLoveViewHolder) holder1;
            SweetCircleLove sweetCircleLove = (SweetCircleLove) items.get(position);
            CommonUtil.loadImage(ImSessionManager.getAppContext(), sweetCircleLove.getAppface(), R.drawable.default_newblogfaceico, holder.avatarView);
            holder.countView.setText(String.valueOf(sweetCircleLove.getNum() + "条点赞信息"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like-notice row is expected at index 0. It is removed before the message
                    // screen opens, and only while index 0 still holds a SweetCircleLove, so a
                    // repeated tap cannot remove a dynamic instead.
                    if (items.size() > 0 && items.get(0) instanceof SweetCircleLove) {
                        items.remove(0);
                        notifyItemRemoved(0);
                    }
                    Intent intent = new Intent(activityRef.get(), SweetCircleMsgActivity.class);
                    activityRef.get().startActivity(intent);
                }
            });
        } else if (viewType == 4) {//评论部分
            SweetCircleCommentHolder holder = (SweetCircleCommentHolder) holder1;
            SweetCircleComment sweetCircleComment = (SweetCircleComment) items.get(position);
            String msg;
            int color;
            // A gift comment shows the gift name and count with an animated gift icon. Any other
            // type, including null, shows the plain content in a second colour and hides the icon.
            if (sweetCircleComment.getType() != null && sweetCircleComment.getType().equals("gift")) {
                //赠送礼物
                msg = "送你“" + sweetCircleComment.getGiftname() + "”X" + sweetCircleComment.getGiftnum();
                color = 0xFFFF3473;
                holder.giftIcon.setVisibility(View.VISIBLE);
                AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                controllerBuilder.setAutoPlayAnimations(true);
                // The gift id string must parse as an integer; Integer.valueOf throws
                // NumberFormatException otherwise.
                String effectUrl = ServerConfig.getGiftImageUrl(Integer.valueOf(sweetCircleComment.getGiftid()).intValue());
                AbstractDraweeControllerBuilder builder = ((PipelineDraweeControllerBuilder) controllerBuilder)
                        .setUri(effectUrl);
                // Handing over the previous controller lets Fresco reuse it when this holder is
                // recycled.
                builder.setOldController(holder.giftIcon.getController());
                AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) builder).build();
                holder.giftIcon.setController(controller);
            } else {
                msg = sweetCircleComment.getContent();
                color = 0xFF999999;
                holder.giftIcon.setVisibility(View.GONE);
            }

            // The name, followed by a colon and two spaces, and the message become two pieces,
            // each given textClickListener. That listener tells them apart by checking whether the
            // text it receives contains the nickname.
            c.a.a.a_2 accountSpannable = new c.a.a.a_2();
            f_2 userSpan = new f_2(sweetCircleComment.getUname() + ":  ", 0xFF333333);
            userSpan.a(new c.a.a.c.b_2(holder.contentView, textClickListener, false));
            accountSpannable.a(userSpan);
            f_2 textSpan = new f_2(msg, color);
            textSpan.a(new c.a.a.c.b_2(holder.contentView, textClickListener, false));
            accountSpannable.a(textSpan);

            // textClickListener receives only the TextView, so the commenter's uid and nickname
            // are stored on it as tags for it to read back.
            holder.contentView.setTag(R.id.room_msg_tag_uid, sweetCircleComment.getUid());
            holder.contentView.setTag(R.id.room_msg_tag_nickname, sweetCircleComment.getUname());
            holder.contentView.setText(accountSpannable.a());
        } else {//其他动态类型的通用部分
            SweetCircleViewHolder holder = (SweetCircleViewHolder) holder1;
            SweetCircleDynamic sweetCircleDynamic = (SweetCircleDynamic) items.get(position);

            //头像+用户名部分
            CommonUtil.loadRoundImage(ImSessionManager.getAppContext(), sweetCircleDynamic.getAppface(), ScreenUtil.dip2px(7.0F), R.drawable.default_newblogfaceico, holder.avatarView);
            String name = sweetCircleDynamic.getUname() == null ? "" : sweetCircleDynamic.getUname();
            holder.nameView.setText(name);

            //性别+等级部分
            if (sweetCircleDynamic.getSex() == 1) {
                holder.levelView.setVisibility(View.VISIBLE);
                CommonUtil.setLevel(holder.levelView, 1, sweetCircleDynamic.getLevel());
            } else {
                holder.levelView.setVisibility(View.GONE);
            }

            //达人部分
            if (sweetCircleDynamic.getTjflg() == 1) {
                holder.recommendView.setVisibility(View.VISIBLE);
            } else {
                holder.recommendView.setVisibility(View.GONE);
            }

            //用户当前状态部分
            String uid = sweetCircleDynamic.getUid() == null ? "" : sweetCircleDynamic.getUid();
            holder.statusView.setVisibility(View.VISIBLE);

            // The post counts as the user's own when its uid equals getEnergy() turned into a
            // string. That branch shows the privacy label or read count, and answers the like,
            // gift and comment buttons with toasts instead of requests.
            if (uid.equals(UserInfo2.getInstance().getEnergy() + "")) {//自己
                View.OnClickListener goToInfo = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Integer.valueOf runs on the raw uid at tap time, so a non-numeric uid
                        // throws here.
                        openUserInfo(Integer.valueOf(sweetCircleDynamic.getUid()), sweetCircleDynamic.getAppface());
                    }
                };
                holder.avatarView.setOnClickListener(goToInfo);
                holder.nameView.setOnClickListener(goToInfo);

                // getVisible() of 1 shows the private label and hides the read count; any other
                // value hides the label and shows the view count with its suffix.
                if (sweetCircleDynamic.getVisible() == 1) {//仅自己可见
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setBackgroundResource(R.drawable.shape_rect_corners_8_48333333);
                    holder.statusView.setText("仅自己可见");
                    holder.readCountView.setVisibility(View.GONE);
                } else {
                    holder.statusView.setVisibility(View.GONE);
                    holder.readCountView.setVisibility(View.VISIBLE);
                    holder.readCountView.setText(String.valueOf(sweetCircleDynamic.getViewnum() + "阅读"));
                }

                // INVISIBLE rather than GONE keeps the like count's space, so the row keeps the
                // same layout whether the count is 0 or not.
                if (sweetCircleDynamic.getZannum() == 0) {
                    holder.likeCountView.setVisibility(View.INVISIBLE);
                } else {
                    holder.likeCountView.setVisibility(View.VISIBLE);
                    holder.likeCountView.setText(String.valueOf(sweetCircleDynamic.getZannum()));
                }

                holder.followView.setVisibility(View.GONE);
                holder.readCountView.setVisibility(sweetCircleDynamic.getVisible() == 1 ? View.GONE : View.VISIBLE);
                holder.likeIcon.setImageResource(R.drawable.sweet_circle_icon_love);
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.showToast("不支持对自己点赞");
                    }
                });
                holder.giftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.showToast("不支持对自己送礼");
                    }
                });
                holder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.showToast("不支持对自己评论");
                    }
                });
            } else {//他人
                // For another user's post, a tap on the avatar or name enters the live room when
                // getLiveflg() is 1, and opens the profile otherwise.
                View.OnClickListener goToInfo = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sweetCircleDynamic.getLiveflg() == 1) {
                            openChatRoom(sweetCircleDynamic.getUid());
                        } else {
                            openUserInfo(Integer.valueOf(sweetCircleDynamic.getUid()), sweetCircleDynamic.getAppface());
                        }
                    }
                };
                holder.avatarView.setOnClickListener(goToInfo);
                holder.nameView.setOnClickListener(goToInfo);

                holder.statusView.setVisibility(View.VISIBLE);
                // Live status takes priority over online status; with neither flag the label is
                // hidden.
                if (sweetCircleDynamic.getLiveflg() == 1) {//直播中
                    holder.statusView.setBackgroundResource(R.drawable.shape_rect_corners_8_ff346f);
                    holder.statusView.setText("直播中");
                } else {
                    if (sweetCircleDynamic.getOnlineflg() == 1) {//在线
                        holder.statusView.setBackgroundResource(R.drawable.shape_rect_corners_8_31dda2);
                        holder.statusView.setText("在线");
                    } else {
                        holder.statusView.setVisibility(View.GONE);
                    }
                }

                // The follow button shows only while getNoticeflg() is not 1. followUser sets that
                // flag on every row of the same poster and rebinds the list, which hides the
                // button.
                if (sweetCircleDynamic.getNoticeflg() == 1) {
                    holder.followView.setVisibility(View.GONE);
                } else {
                    holder.followView.setVisibility(View.VISIBLE);
                    holder.followView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followUser(sweetCircleDynamic);
                        }
                    });
                }

                holder.likeCountView.setVisibility(View.INVISIBLE);
                holder.readCountView.setVisibility(View.GONE);

                // The listener is chosen at bind time from getZanflg(), and each one checks the
                // flag again at tap time. A tap made after the flag changed but before the row
                // rebinds therefore does nothing.
                if (sweetCircleDynamic.getZanflg() == 1) {//已经点过的
                    holder.likeIcon.setImageResource(R.drawable.sweet_circle_icon_love_click);
                    holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sweetCircleDynamic.getZanflg() == 1) {
                                // getAdapterPosition gives the row's index at tap time, which
                                // unlike passes to notifyItemChanged; RecyclerView returns
                                // NO_POSITION (-1) while the row is being removed.
                                unlike(sweetCircleDynamic, holder.getAdapterPosition());
                            }
                        }
                    });
                } else {
                    holder.likeIcon.setImageResource(R.drawable.sweet_circle_icon_love);
                    holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon switches to the liked image and animates before the request
                            // is sent. like() restores the unliked image on failure or on a result
                            // other than 1, and on success sets the flag and rebinds the row.
                            if (sweetCircleDynamic.getZanflg() == 0) {
                                holder.likeButton.setCheckedWithoutAnimator(false);
                                holder.likeIcon.setImageResource(R.drawable.sweet_circle_icon_love_click);
                                playLikeAnimation(holder.likeIcon);
                                like(sweetCircleDynamic, holder.likeIcon, holder.getAdapterPosition());
                                holder.likeButton.toggle();
                            }
                        }
                    });
                }

                String uidTemp = uid;
                holder.giftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is read at click time, so it follows rows that moved since
                        // this bind.
                        showGiftDialog(uidTemp, holder.getAdapterPosition(), sweetCircleDynamic);
                    }
                });
                holder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index read here is passed to the comment screen as "position".
                        openCommentActivity(uidTemp, holder.getAdapterPosition(), sweetCircleDynamic);
                    }
                });
            }

            //时间部分
            String time = "";
            if (sweetCircleDynamic.getTime() != null) {
                time = sweetCircleDynamic.getTime();
            }
            holder.timeView.setText(time);


            //文字部分
            String content = sweetCircleDynamic.getContent();

            // The expand state is kept on the dynamic, not on the view, so a recycled
            // ExpandTextView shows each post's own state, and the listener writes changes back.
            if (!TextUtils.isEmpty(content)) {
                holder.contentView.setExpand(sweetCircleDynamic.isExpand());
                holder.contentView.setExpandStatusListener(new ExpandTextView.OnExpandStatusListener() {
                    @Override
                    public void onExpandChanged(boolean expanded) {
                        sweetCircleDynamic.setExpand(expanded);
                    }
                });

                holder.contentView.setText(EmojiUtil.parse(content));
            }
            // Null or empty content hides the text view.
            holder.contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);


            //更多选项
            holder.moreButton.setOnClickListener(new MoreOptionsClickListener(this, sweetCircleDynamic));

            //各种不同的媒体部分
            if (holder.viewType == 2) {
                //单图或视频部分
                if (holder instanceof SweetCircleImageSingleHolder) {
                    // For a single-media row, a picture post binds its first image and a video
                    // post binds getVideo() with the video flag set to true; a null type leaves
                    // the holder unbound.
                    if (sweetCircleDynamic.getType() != null) {
                        if (sweetCircleDynamic.getType().equals("pic")) {
                            // getItemViewType gives type 2 to a picture only when it has exactly
                            // one image, so index 0 exists here.
                            List<SweetCircleImg> mediaList = sweetCircleDynamic.getImgs();
                            ((SweetCircleImageSingleHolder) holder).bind(mediaList.get(0), false, listener);
                        } else {
                            ((SweetCircleImageSingleHolder) holder).bind(sweetCircleDynamic.getVideo(), true, listener);
                        }
                    }
                }
            } else if (holder.viewType == 3) {
                //图片部分
                if (holder instanceof SweetCircleImageHolder) {
                    // The branches are tested in order, so a holder that is an instance of more
                    // than one of these classes takes the first branch that matches. A null or
                    // empty image list hides the grid.
                    List<SweetCircleImg> mediaList = sweetCircleDynamic.getImgs();
                    if (mediaList == null || mediaList.size() <= 0) {
                        ((SweetCircleImageHolder) holder).multiImageView.setVisibility(View.GONE);
                    } else {
                        ((SweetCircleImageHolder) holder).multiImageView.setVisibility(View.VISIBLE);
                        ((SweetCircleImageHolder) holder).multiImageView.setList(mediaList);
                        ((SweetCircleImageHolder) holder).multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            // Taps on a grid image get a listener that does nothing.
                            @Override
                            public void onItemClick(View view, int position) {
                            }
                        });
                    }
                } else if (holder instanceof SweetCircleImageHolder2) {
                    // The second image-holder variant hides its container for no images and
                    // otherwise passes the whole list to setImages.
                    List<SweetCircleImg> mediaList = sweetCircleDynamic.getImgs();
                    if (mediaList == null || mediaList.size() <= 0) {
                        ((SweetCircleImageHolder2) holder).imageContainer.setVisibility(View.GONE);
                    } else {
                        ((SweetCircleImageHolder2) holder).imageContainer.setVisibility(View.VISIBLE);
                        ((SweetCircleImageHolder2) holder).setImages(mediaList);
                    }
                } else if (holder instanceof SweetCircleImageMultiHolder) {
                    List<SweetCircleImg> mediaList = sweetCircleDynamic.getImgs();
                    // The multi-image holder is bound only when there is at least one image.
                    if (mediaList != null && mediaList.size() > 0) {
                        ((SweetCircleImageMultiHolder) holder).bindImages(mediaList, listener);
                    }
                }
            }


            //评论部分
            List<SweetCircleComment> comments = sweetCircleDynamic.getComments();
            // The comment section shows only for a non-empty list. The inline list's adapter must
            // be a SweetCircleCommentAdapter to pass the cast, and setData receives the poster's
            // uid along with the comments.
            if (comments != null && comments.size() > 0) {
                holder.commentLayout.setVisibility(View.VISIBLE);

                if (holder.commentList != null && holder.commentList.getAdapter() != null) {
                    SweetCircleCommentAdapter commentAdapter = (SweetCircleCommentAdapter) holder.commentList.getAdapter();
                    commentAdapter.setData(sweetCircleDynamic.getUid(), comments);
                }


                if (holder.moreCommentsView != null) {
                    // getCommentsflg() of 1 shows a link that opens SweetCircleListActivity in
                    // detail mode for this dynamic id.
                    if (sweetCircleDynamic.getCommentsflg() == 1) {//有更多评论
                        holder.moreCommentsView.setVisibility(View.VISIBLE);
                        holder.moreCommentsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activityRef.get(), SweetCircleListActivity.class);
                                intent.putExtra("isDetail", true);
                                intent.putExtra("dynamic_id", sweetCircleDynamic.getDynamic_id());
                                activityRef.get().startActivity(intent);
                            }
                        });
                    } else {
                        holder.moreCommentsView.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.commentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the profile screen with the numeric uid as "touid" and the avatar address as
     * "webappface".
     */
    private void openUserInfo(int uid, String webappface) {
        Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
        intent.putExtra("touid", uid);
        intent.putExtra("webappface", webappface);
        activityRef.get().startActivity(intent);
    }


    /**
     * Created on the first gift tap and reused for every later one.
     */
    private GiftDialog giftDialog;

    /**
     * The constructor receives only the uid of the post tapped first, while showTop gets the uid
     * and avatar of the current post on each call.
     */
    private void showGiftDialog(String uid, int position, SweetCircleDynamic dynamic) {
        if (giftDialog == null) {
            giftDialog = new GiftDialog(activityRef.get(), uid, true);
        }
        // The listener is replaced on every call, so a chosen gift goes to the post tapped last,
        // using the index read when its gift button was tapped.
        giftDialog.setListener((gift, giftNum, isMomPrenium) -> {
            if (giftDialog != null) {
                giftDialog.dismiss();
            }
            sendGift(position, dynamic, gift.getGiftid(), giftNum, gift.getName(), isMomPrenium);
        });

        giftDialog.showTop(uid, dynamic.getAppface());
        giftDialog.show();

        //请求当前用户虚拟币
        HashMap<String, String> params = CommonUtil.getBaseParams();
        String url = ServerConfig.buildHttpsUrl("/user/wallet");
        NetManager.post(url, new RequestParams(params), new ApiResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse res = (CoinResponse) response;
                    if (res.getData() != null && giftDialog != null) {
                        giftDialog.updateCoin(res.getData().getCoin());
                    }
                }
            }
        });
    }


    /**
     * The row index is fixed when this dialog opens and is handed to DeleteClickListener, whose
     * handler removes that index on success; cancel only closes the dialog.
     */
    final void showDeleteDialog(final int position, final String dynamic_id) {
        final ConfirmDialog dialog = new ConfirmDialog(activityRef.get());
        dialog.setMessage("确认删除这条动态吗？");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DeleteClickListener(this, dynamic_id, dialog, position));
        dialog.show();
    }

    final void showReportDialog(String dynamic_id) {
        final SweetCircleReportDialog dialog = new SweetCircleReportDialog(activityRef.get(), dynamic_id);
        dialog.show();
    }

    /**
     * Confirming posts the poster's uid to the block endpoint. The server's message is toasted on
     * every reply, the dialog closes only on a result of 1, and the list itself is not changed
     * here.
     */
    void blockUser(final String uid) {
        final ConfirmDialog dialog = new ConfirmDialog(activityRef.get());
        dialog.setMessage("以后都不看TA的动态吗？");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求拉黑
                HashMap<String, String> params = CommonUtil.getBaseParams();
                params.put("tuid", uid);
                String url = ServerConfig.buildHttpsUrl("/feed/users/black");
                NetManager.post(url, new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtil.showToast(ImSessionManager.getAppContext().getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        CommonUtil.showToast(response.getMsg());
                        if (response.getResult() == 1) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Scales the heart from zero to full size on both axes over 700 ms, easing in and out.
     */
    private void playLikeAnimation(View heartLayout) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(heartLayout,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f))
                .setDuration(700);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * A result of 1 clears the like flag and rebinds the row, which swaps the icon and its
     * listener back; failures and other results only show a toast.
     */
    private void unlike(final SweetCircleDynamic sweetCircleDynamic, final int position) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("dynamic_id", sweetCircleDynamic.getDynamic_id());
        String url = ServerConfig.buildHttpsUrl("/feed/social/unzan");
        NetManager.post(url, new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                CommonUtil.showToast(ImSessionManager.getAppContext().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    sweetCircleDynamic.setZanflg(0);
                    notifyItemChanged(position);
                } else {
                    CommonUtil.showToast(response.getMsg());
                }
            }
        });
    }

    /**
     * icon is the view already switched to the liked image before the request; it is set back to
     * the unliked image on a network failure or on a result other than 1.
     */
    private void like(final SweetCircleDynamic sweetCircleDynamic, final ImageView icon, final int position) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("dynamic_id", sweetCircleDynamic.getDynamic_id());
        String url = ServerConfig.buildHttpsUrl("/feed/social/zan");
        NetManager.post(url, new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                CommonUtil.showToast(ImSessionManager.getAppContext().getString(R.string.fail_to_net));
                icon.setImageResource(R.drawable.sweet_circle_icon_love);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    sweetCircleDynamic.setZanflg(1);
                    notifyItemChanged(position);
                } else {
                    CommonUtil.showToast(response.getMsg());
                    icon.setImageResource(R.drawable.sweet_circle_icon_love);
                }
            }
        });
    }

    /**
     * The dynamic goes to the comment screen as Gson JSON, with the poster uid as "receiverId" and
     * the row index as "position". The screen starts for a result with request code 101 and slides
     * in from the bottom.
     */
    private void openCommentActivity(String uid, final int position, final SweetCircleDynamic sweetCircleDynamic) {
        Intent intent = new Intent(activityRef.get(), SweetCircleCommentActivity.class);
        intent.putExtra("receiverId", uid);
        intent.putExtra("position", position);
        Gson gson = new Gson();
        intent.putExtra("sweetCircleDynamic", gson.toJson(sweetCircleDynamic));
        activityRef.get().startActivityForResult(intent,101);
        activityRef.get().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }


    /**
     * 打开充值的对话框
     */
    private void openRecharge() {
        Intent intent = new Intent(activityRef.get(), RechargeDialogActivity.class);
        activityRef.get().startActivity(intent);
        activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    /**
     * isMomPrenium adds from=bag to the request. A result of 1 appends a gift comment from the
     * current user and rebinds the row, and -5 opens the recharge screen. -21 shows a dialog with
     * the server's message whose second button opens the "/event/royal" page, and any other result
     * toasts the message.
     */
    private void sendGift(final int position, final SweetCircleDynamic sweetCircleDynamic, final String giftID, final int giftNum, final String giftName, boolean isMomPrenium) {
        Map<String, String> params = CommonUtil.getBaseParams();
        params.put("dynamic_id", sweetCircleDynamic.getDynamic_id());
        params.put("giftid", giftID);
        params.put("giftnum", giftNum + "");
        if (isMomPrenium) {
            params.put("from", "bag");
        }

        String url = ServerConfig.buildHttpsUrl("/feed/social/sendgift");
        NetManager.post(url, new RequestParams(params), new ApiResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                CommonUtil.showToast(ImSessionManager.getAppContext().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CommonUtil.showToast("礼物已送出");

                    SweetCircleComment sweetCircleComment = new SweetCircleComment();
                    sweetCircleComment.setType("gift");
                    sweetCircleComment.setUid("" + UserInfo2.getInstance().getEnergy());
                    sweetCircleComment.setUname(UserInfo2.getInstance().getNickname());

                    sweetCircleComment.setGiftid(giftID);
                    sweetCircleComment.setGiftname(giftName);
                    sweetCircleComment.setGiftnum("" + giftNum);

                    List<SweetCircleComment> comments = sweetCircleDynamic.getComments();
                    // A dynamic with no comment list gets a new one set on it before the append,
                    // so the next bind shows the gift line.
                    comments = comments == null ? new ArrayList<>() : comments;
                    sweetCircleDynamic.setComments(comments);
                    comments.add(sweetCircleComment);
                    notifyItemChanged(position);
                } else if (response.getResult() == -5) {//余额不足
                    openRecharge();
                }else if(response.getResult()==  -21)
                {
                    final ConfirmDialog dialog = new ConfirmDialog(activityRef.get());
                    // Back presses and outside taps cannot close this dialog; only its two buttons
                    // do.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage(response.getMsg());
                    dialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton("去升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                            String url = ServerConfig.buildHttpsUrl("/event/royal");
                            intent.putExtra("hall_master_data", url);
                            intent.putExtra("title", "贵族中心");
                            activityRef.get().startActivity(intent);
                        }
                    });
                    dialog.show();
                }
                else {
                    CommonUtil.showToast(response.getMsg());
                }
            }
        });
    }

    private void followUser(final SweetCircleDynamic sweetCircleDynamic)
    {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("follow_uid", sweetCircleDynamic.getUid());

        String url = ServerConfig.buildHttpsUrl("/live/fans/follow");
        NetManager.post(url, new RequestParams(params), new ApiResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                CommonUtil.showToast(ImSessionManager.getAppContext().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CommonUtil.showToast(ImSessionManager.getAppContext(), ImSessionManager.getAppContext().getString(R.string.follow_success));

                    sweetCircleDynamic.setNoticeflg(1);

                    //同一个用户的也成关注状态
                    if(items != null)
                    {
                       for(SweetCircleItem item : items)
                       {
                           if(item instanceof SweetCircleDynamic)
                           {
                               SweetCircleDynamic temp = (SweetCircleDynamic)item;
                               if(temp.getUid().equals(sweetCircleDynamic.getUid()))
                               {
                                   temp.setNoticeflg(1);
                               }
                           }
                       }
                    }
                    notifyDataSetChanged();
                }else {
                    CommonUtil.showToast(response.getMsg());
                }
            }
        });
    }


    /**
     * Appends the current user's text comment to the dynamic at position and rebinds that row. Any
     * exception, such as an out-of-range index or an item that is not a SweetCircleDynamic, is
     * logged rather than thrown.
     */
    public void addComment(int position, String comment) {
        try {
            SweetCircleDynamic sweetCircleDynamic = (SweetCircleDynamic) items.get(position);
            SweetCircleComment sweetCircleComment = new SweetCircleComment();
            sweetCircleComment.setType("comment");
            sweetCircleComment.setUid("" + UserInfo2.getInstance().getEnergy());
            sweetCircleComment.setUname(UserInfo2.getInstance().getNickname());
            sweetCircleComment.setContent(comment);
            List<SweetCircleComment> comments = sweetCircleDynamic.getComments();
            comments = comments == null ? new ArrayList<>() : comments;
            sweetCircleDynamic.setComments(comments);
            comments.add(sweetCircleComment);
            notifyItemChanged(position);
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    /**
     * Reads the uid and nickname that onBindViewHolder stored as tags on the comment's TextView.
     */
    private c_2 textClickListener = new c_2() {
        @Override
        public void a(TextView textView, String value) {
            String uid = (String) textView.getTag(R.id.room_msg_tag_uid);
            String nick = (String) textView.getTag(R.id.room_msg_tag_nickname);

            // Text containing the nickname opens that user's profile, so a message piece that
            // happens to contain the nickname is handled the same way. Any other piece opens a
            // private chat, unless the uid belongs to the current user.
            if (value.contains(nick)) {//点击的是用户名
                Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
                intent.putExtra("touid", Integer.valueOf(uid));
                activityRef.get().startActivity(intent);
            } else {
                if (uid.equals("" + UserInfo2.getInstance().getEnergy())) {
                    return;
                }
                //私聊页面
                ChatLauncher.startChat(activityRef.get(), "" + uid, null, nick);
            }
        }

        @Override
        public void b(TextView textView) {
        }

        @Override
        public void a(TextView textView) {
        }
    };

    /**
     * Looks up the live room by the poster's uid, copies the reply's room fields into a
     * HallMasterData and enters the room through BannerClickHandler. Results other than 1, missing
     * data and network failures do nothing.
     */
    private void openChatRoom(final String roomid) {
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("roomid", roomid);

        String url = ServerConfig.buildHttpsUrl("/live/room/user_chatroom_info");
        NetManager.post(url, new RequestParams(params), new ApiResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse chatRoomUserInfoResponse = (ChatRoomUserInfoResponse) response;
                    if (chatRoomUserInfoResponse.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo chatRoomUserInfo = chatRoomUserInfoResponse.getData();
                        HallMasterData hallMasterData = new HallMasterData();
                        hallMasterData.setRoomid(chatRoomUserInfo.getRoomid());
                        hallMasterData.setNumid(chatRoomUserInfo.getNumid());
                        hallMasterData.setAppface(chatRoomUserInfo.getMasterIcon());
                        hallMasterData.setNickname(chatRoomUserInfo.getMasterName());
                        hallMasterData.setRoomname(chatRoomUserInfo.getRoomname());
                        hallMasterData.setChatRoomid(chatRoomUserInfo.getChatRoomid());
                        hallMasterData.setPull_stream(chatRoomUserInfo.getPushStream());
                        hallMasterData.setRoombg(chatRoomUserInfo.getRoombg());
                        BannerClickHandler.enterRoom(new WeakReference<Context>(activityRef.get()), hallMasterData, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

}
