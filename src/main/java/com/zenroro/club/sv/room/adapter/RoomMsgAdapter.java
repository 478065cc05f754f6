/*
 * Feeds a RecyclerView with chat-room messages, turning each RoomMsgBean into one of five row
 * layouts. getItemViewType groups message types into five view types, onCreateViewHolder inflates
 * the matching layout, and ViewHolder looks up only the views that layout uses. onBindViewHolder
 * builds each row's colored text by appending f_2 pieces to an a_2, then passes the result to
 * bindMessageText or sets it directly. For rows with level and honor badges, bindHeader fills the
 * badges and returns their total width in dp, and makeIndent turns that width into leading spaces
 * so the text's first line is pushed past it.
 */
package com.zenroro.club.sv.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.a.a.a_2;
import c.a.a.b.c_2;
import c.a.a.c.b_2;
import c.a.a.c.f_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.base.ui.view.CustomTextViewLayout;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.live.common.RoomMsgType;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qingsheng.qg.R;

import java.util.List;

public class RoomMsgAdapter extends RecyclerView.Adapter {
	/**
	 * View type ids returned by getItemViewType and checked in onCreateViewHolder,
	 * onBindViewHolder and ViewHolder; 0 is the fallback for every message type not listed in
	 * getItemViewType.
	 */
	private static final int ITEM_TYPE_UNKOWN = 0;
	private static final int ITEM_TYPE_SYSTEM = 1;
	private static final int ITEM_TYPE_GIFT = 2;
	private static final int ITEM_TYPE_SHARE = 3;
	private static final int ITEM_TYPE_REDBAG = 4;
	
	private LayoutInflater inflater;
	private List<RoomMsgBean> messages;
	/**
	 * Passed into each b_2 built during binding; this class never calls it directly.
	 */
	private c_2 clickListener;
	private Context context;

	/**
	 * Width in dp that bindHeader counts for each visible level badge.
	 */
	private int iconWidth;
	/**
	 * Pixel width of one space at 13sp, measured once in the constructor; makeIndent divides by
	 * it, so the indent is correct only for text drawn at that size.
	 */
	private float spaceWidth;

	/**
	 * Shared Glide options for all image loads: no placeholder drawable, no animation, and disk
	 * caching of both source and transformed images.
	 */
	private RequestOptions options;

	public RoomMsgAdapter(Context context, List<RoomMsgBean> messages, c_2 clickListener) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.messages = messages;
		this.clickListener = clickListener;
		this.iconWidth = 35;

		this.options = new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);

		// A throwaway TextView gives a Paint with the 13sp size already applied, which measureText
		// needs.
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		Paint paint = text.getPaint();
		this.spaceWidth = paint.measureText(" ");
	}

	/**
	 * Null-safe count, unlike getItemCount.
	 */
	public int getMessageCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public int getItemCount() {
		// Requires messages to be non-null.
		return messages.size();
	}

	@Override
	public int getItemViewType(int position) {
		// For example Gift and Thumbsup both map to 2, while Normal, Danmu, Win and Follow are not
		// listed and fall through to 0.
		RoomMsgBean bean = messages.get(position);
		RoomMsgType type = bean.getType();
		if (type == RoomMsgType.System || type == RoomMsgType.SystemNoble || type == RoomMsgType.Master || type == RoomMsgType.InRoom) {
			return ITEM_TYPE_SYSTEM;
		} else if (type == RoomMsgType.Gift || type == RoomMsgType.Thumbsup) {
			return ITEM_TYPE_GIFT;
		} else if (type == RoomMsgType.Share || type == RoomMsgType.WheelSurfAward) {
			return ITEM_TYPE_SHARE;
		} else if (type == RoomMsgType.RedBagSended || type == RoomMsgType.WheelSurfBao) {
			return ITEM_TYPE_REDBAG;
		}
		return ITEM_TYPE_UNKOWN;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		View view = null;
		if (viewType == ITEM_TYPE_SYSTEM) {
			view = inflater.inflate(R.layout.room_msg_item_1, viewGroup, false);
		} else if (viewType == ITEM_TYPE_GIFT) {
			view = inflater.inflate(R.layout.room_msg_item_2, viewGroup, false);
		} else if (viewType == ITEM_TYPE_SHARE) {
			view = inflater.inflate(R.layout.room_msg_item_3, viewGroup, false);
		} else if (viewType == ITEM_TYPE_REDBAG) {
			view = inflater.inflate(R.layout.room_msg_item_4, viewGroup, false);
		} else {
			view = inflater.inflate(R.layout.room_msg_item_0, viewGroup, false);
		}

		// viewType is passed so the holder looks up only the views in that layout; fields for
		// other layouts stay null.
		RecyclerView.ViewHolder holder = new ViewHolder(view, viewType);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		try {
			// Each branch below uses only the holder fields that ViewHolder sets for this view
			// type.
			int viewType = getItemViewType(position);
			ViewHolder viewholder = (ViewHolder) holder;
			RoomMsgBean bean = messages.get(position);

			// Used when the message carries no colour or an unparseable one.
			int nicknameColor = 0xffdedede;
			// Color.parseColor throws IllegalArgumentException on a malformed string; it is caught
			// and logged so the default color stays.
			if (!TextUtils.isEmpty(bean.getNicknameColor())) {
				try {
					nicknameColor = Color.parseColor(bean.getNicknameColor());
				} catch (IllegalArgumentException e) {
					Logger.getInstance().error(e);
				}
			}

			// Only Normal, Danmu, Win and Follow are drawn here; any other type that lands in view
			// type 0 gets no text set.
			if (viewType == ITEM_TYPE_UNKOWN) {
				if (bean.getType() == RoomMsgType.Normal || bean.getType() == RoomMsgType.Danmu) {
					// offset is the badge width in dp; makeIndent pads the nickname by that width,
					// and the same value converted by dip2px is passed as leftMargin, which
					// bindMessageText ignores when isText is false.
					int offset = bindHeader(viewholder, bean);

					a_2 ss = new a_2();
					f_2 span = new f_2(makeIndent(offset) + bean.getNickname() + ": ", nicknameColor);
					// The nickname piece gets a b_2 built from the text view and the shared
					// listener; the body piece gets none.
					span.a(new b_2(viewholder.text, this.clickListener));
					ss.a(span);
					ss.a(new f_2(bean.getMsg(), 0xffffffff));
					bindMessageText(false, false, ss.a(), ScreenUtil.dip2px(offset), bean, viewholder);
				} else if (bean.getType() == RoomMsgType.Win) {
					int offset = bindHeader(viewholder, bean);

					a_2 ss = new a_2();
					f_2 span = new f_2(makeIndent(offset) + bean.getNickname() + ": ", nicknameColor);
					span.a(new b_2(viewholder.text, this.clickListener));
					ss.a(span);
					ss.a(new f_2("中奖啦！" + CommonUtil.formatNumber(bean.getWinCoin()) + ResourceStrings.getEnergyName() + "已入账！", 0xff78eeff));
					bindMessageText(false, false, ss.a(), ScreenUtil.dip2px(offset), bean, viewholder);
				} else if (bean.getType() == RoomMsgType.Follow) {
					int offset = bindHeader(viewholder, bean);

					a_2 ss = new a_2();
					f_2 span = new f_2(makeIndent(offset) + bean.getNickname() + ": ", nicknameColor);
					span.a(new b_2(viewholder.text, this.clickListener));
					ss.a(span);
					ss.a(new f_2("关注了主播", 0xff78eeff));
					bindMessageText(false, false, ss.a(), ScreenUtil.dip2px(offset), bean, viewholder);
				}
			} else if (viewType == ITEM_TYPE_SYSTEM) {
				// System and Master rows share one format: yellow nickname prefix and cyan body,
				// with no b_2 and no badges.
				if (bean.getType() == RoomMsgType.System) {
					a_2 ss = new a_2();
					ss.a(new f_2(bean.getNickname() + ": ", 0xffffeb45));
					ss.a(new f_2(bean.getMsg(), 0xff78eeff));
					bindMessageText(false, false, ss.a(), 0, bean, viewholder);
				} else if (bean.getType() == RoomMsgType.SystemNoble) {
					a_2 ss = new a_2();
					ss.a(new f_2("系统消息: ", 0xffffeb45));
					// getRoom() must be non-null here; otherwise the exception reaches the outer
					// catch and the row's text is not updated.
					ss.a(new f_2(bean.getRoom().getTitle(), 0xffffffff));
					f_2 span = new f_2(bean.getNickname(), nicknameColor);
					span.a(new b_2(viewholder.text, this.clickListener));
					ss.a(span);
					ss.a(new f_2(bean.getMsg(), 0xffffffff));
					bindMessageText(false, false, ss.a(), 0, bean, viewholder);
				} else if (bean.getType() == RoomMsgType.Master) {
					a_2 ss = new a_2();
					ss.a(new f_2(bean.getNickname() + ": ", 0xffffeb45));
					ss.a(new f_2(bean.getMsg(), 0xff78eeff));
					bindMessageText(false, false, ss.a(), 0, bean, viewholder);
				} else if (bean.getType() == RoomMsgType.InRoom) {
					a_2 ss = new a_2();
					// InRoom rows use two trailing spaces instead of a colon before the fixed
					// text.
					f_2 span = new f_2(bean.getNickname() + "  ", 0xffffeb45);
					span.a(new b_2(viewholder.text, this.clickListener));
					ss.a(span);
					ss.a(new f_2("进入房间", 0xff3ffcb3));
					bindMessageText(false, false, ss.a(), 0, bean, viewholder);
				}
			} else if (viewType == ITEM_TYPE_GIFT) {
				if (bean.getType() == RoomMsgType.Gift) {
					int offset = bindHeader(viewholder, bean);

					AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
					builder.setAutoPlayAnimations(true);
					// The casts are needed because setUri and build are reached through
					// PipelineDraweeControllerBuilder; passing the old controller lets Fresco
					// reuse it when the row is recycled.
					AbstractDraweeControllerBuilder uriBuilder = ((PipelineDraweeControllerBuilder) builder).setUri(ServerConfig.getGiftImageUrl(bean.getGiftId()));
					uriBuilder.setOldController(viewholder.image.getController());
					AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) uriBuilder).build();
					viewholder.image.setController(controller);

					a_2 ss = new a_2();
					f_2 span = new f_2(makeIndent(offset) + bean.getNickname() + ": ", nicknameColor);
					// Gift rows hold their text in content rather than text, so the b_2 is built
					// from content.
					span.a(new b_2(viewholder.content, this.clickListener));
					ss.a(span);
					ss.a(new f_2(bean.getMsg(), 0xfffdff62));
					// isText true routes the text to content, tags content, and sets textLayout's
					// left margin to the badge width in pixels.
					bindMessageText(false, true, ss.a(), ScreenUtil.dip2px(offset), bean, viewholder);
				} else if (bean.getType() == RoomMsgType.Thumbsup) {
					int offset = bindHeader(viewholder, bean);

					// fixed drawable resource id
					Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.room_msg_thumbsup);
					viewholder.image.setImageURI(uri);

					a_2 ss = new a_2();
					f_2 span = new f_2(makeIndent(offset) + bean.getNickname() + ": ", nicknameColor);
					span.a(new b_2(viewholder.content, this.clickListener));
					ss.a(span);
					ss.a(new f_2("我点亮了", 0xff78eeff));
					bindMessageText(false, true, ss.a(), ScreenUtil.dip2px(offset), bean, viewholder);
				}
			} else if (viewType == ITEM_TYPE_SHARE) {
				if (bean.getType() == RoomMsgType.Share) {
					// Loading through the application context means the request is not tied to an
					// activity or fragment lifecycle.
					RequestBuilder<Drawable> request = Glide.with(context.getApplicationContext()).load(Integer.valueOf(R.drawable.room_msg_item_share_icon));
					request.apply(this.options);
					request.into(viewholder.shareImage);

					a_2 ss = new a_2();
					// When the bean's uid equals the string form of
					// UserInfo2.getInstance().getEnergy(), the trailing label gets no b_2 and
					// shareContent's tags are left unchanged.
					if (bean.getUid().equals("" + UserInfo2.getInstance().getEnergy())) {
						ss.a(new f_2(bean.getNickname() + "分享了直播间  ", 0xff8fff3d));
						ss.a(new f_2("我也要分享", 0xfff6ff01));
					} else {
						ss.a(new f_2(bean.getNickname() + "分享了直播间  ", 0xff8fff3d));
						f_2 span = new f_2("我也要分享", 0xfff6ff01);
						span.a(new b_2(viewholder.shareContent, this.clickListener));
						ss.a(span);

						// The uid tag holds a fixed marker string rather than a user id, next to
						// the bean's mystery value.
						viewholder.shareContent.setTag(R.id.room_msg_tag_uid, "unit_share");
						viewholder.shareContent.setTag(R.id.room_msg_tag_mystery, bean.getMystery());
					}

					// isShare true makes bindMessageText only set shareContent's text, so the tags
					// set above are not overwritten.
					bindMessageText(true, false, ss.a(), 0, bean, viewholder);
				} else if (bean.getType() == RoomMsgType.WheelSurfAward) {
					RequestBuilder<Drawable> request = Glide.with(context.getApplicationContext()).load(Integer.valueOf(R.drawable.room_msg_item_to_award));
					request.apply(this.options);
					request.into(viewholder.shareImage);

					a_2 ss = new a_2();
					f_2 span = new f_2(bean.getMsg(), 0xfffdff62);
					span.a(new b_2(viewholder.shareContent, this.clickListener));
					ss.a(span);

					viewholder.shareContent.setTag(R.id.room_msg_tag_uid, "unit_wheel_surf_award");

					bindMessageText(true, false, ss.a(), 0, bean, viewholder);
				}
			} else if (viewType == ITEM_TYPE_REDBAG) {
				a_2 ss = new a_2();
				f_2 span = new f_2(bean.getMsg(), 0xffffffff);
				span.a(new b_2(viewholder.text, this.clickListener));
				ss.a(span);

				// The uid tag holds a marker string naming which of the two message kinds this row
				// is.
				if (bean.getType() == RoomMsgType.RedBagSended) {
					viewholder.text.setTag(R.id.room_msg_tag_uid, "unit_red_bag_get");
				} else if (bean.getType() == RoomMsgType.WheelSurfBao) {
					viewholder.text.setTag(R.id.room_msg_tag_uid, "unit_wheel_surf_bao");
				}

				// Set directly instead of through bindMessageText, so no uid, mystery or nickname
				// tags are stored from the bean.
				viewholder.text.setText(ss.a());
			}
		} catch (Exception e) {
			// Any exception during binding is logged and binding stops for this row only.
			Logger.getInstance().error(e);
		}
	}

	// Builds enough spaces to cover the given width in dp
	private String makeIndent(int iconCount) {
		// Rounds up px / spaceWidth: if dip2px returns 205 and spaceWidth is 10, (205 + 9) / 10 =
		// 21.4, cast to 21 spaces; a width of 0 gives no spaces.
		int space = (int) ((ScreenUtil.dip2px(iconCount) + spaceWidth - 1) / spaceWidth);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < space; i++) {
			sb.append(" ");
		}

		return sb.toString();
	}

	/**
	 * isShare wins over isText; otherwise the text goes to content or text together with uid,
	 * mystery and nickname tags on that same view, and only the content path applies leftMargin.
	 */
	private void bindMessageText(boolean isShare, boolean isText, CharSequence text, int leftMargin, RoomMsgBean bean, ViewHolder holder) {
		if (isShare) {
			holder.shareContent.setText(text);
			return;
		}

		if (isText) {
			holder.content.setTag(R.id.room_msg_tag_uid, bean.getUid());
			holder.content.setTag(R.id.room_msg_tag_mystery, bean.getMystery());
			holder.content.setTag(R.id.room_msg_tag_nickname, bean.getNickname());
			holder.content.setText(text);
			holder.textLayout.setLeftMargin(leftMargin);
		} else {
			holder.text.setTag(R.id.room_msg_tag_uid, bean.getUid());
			holder.text.setTag(R.id.room_msg_tag_mystery, bean.getMystery());
			holder.text.setTag(R.id.room_msg_tag_nickname, bean.getNickname());
			holder.text.setText(text);
		}
	}

	/**
	 * Uses rcostLevel, costLevel and honorLayout, which ViewHolder finds only for view types 0 and
	 * 2, so it must be called only from those branches.
	 */
	private int bindHeader(ViewHolder holder, RoomMsgBean bean) {
		int width = 0;
		// A mystery value of 1 hides both level badges and adds nothing to the width.
		if (bean.getMystery() == 1) {
			holder.rcostLevel.setVisibility(View.GONE);
			holder.costLevel.setVisibility(View.GONE);
		} else {
			holder.costLevel.setVisibility(View.VISIBLE);
			// Sex 2 shows the second badge too: the total becomes 2 * iconWidth = 70 dp, otherwise
			// 35 dp.
			if (bean.getSex() == 2) {
				holder.rcostLevel.setVisibility(View.VISIBLE);
				CommonUtil.setLevel(holder.rcostLevel, 2, bean.getRcostlevel());

				width += iconWidth;
			} else {
				holder.rcostLevel.setVisibility(View.GONE);
			}
			width += iconWidth;

			CommonUtil.setLevel(holder.costLevel, 1, bean.getCostlevel());
		}

		if (bean.getHonor() != null && bean.getHonor().size() > 0) {
			holder.honorLayout.setVisibility(View.VISIBLE);
			// Clearing first matters because recycled rows would otherwise keep the previous
			// message's honor images.
			holder.honorLayout.removeAllViews();
			for (HonorRoom honor : bean.getHonor()) {
				// Each honor is drawn at half its reported width and 15 dp high; a width of 60
				// gives a 30 dp image.
				int realWidth = honor.getWidth() / 2;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(realWidth), ScreenUtil.dip2px(15));
				params.rightMargin = ScreenUtil.dip2px(4);

				ImageView honorImg = new ImageView(context);
				honorImg.setLayoutParams(params);
				honorImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
				holder.honorLayout.addView(honorImg);

				RequestBuilder<Drawable> request = Glide.with(context.getApplicationContext()).load(ServerConfig.getHonorImageUrl("user", honor.getHid()));
				request.apply(this.options);
				request.into(honorImg);

				// Adds the image width plus its 4 dp right margin; with sex 2, one badge pair and
				// one honor of width 60 the total is 70 + 34 = 104 dp.
				width += realWidth + 4;
			}
		} else {
			holder.honorLayout.setVisibility(View.GONE);
		}

		return width;
	}

	/**
	 * Holds the views of one row; which fields are set depends on the view type passed in, and the
	 * rest stay null.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView costLevel, rcostLevel;
		SimpleDraweeView image;
		CustomTextViewLayout textLayout;
		TextView content;
		TextView text;
		LinearLayout honorLayout;

		TextView shareContent;
		ImageView shareImage;

		public ViewHolder(View view, int viewType) {
			super(view);

			if (viewType == ITEM_TYPE_SYSTEM) {
				text = view.findViewById(R.id.room_msg_item_text);
			} else if (viewType == ITEM_TYPE_GIFT) {
				textLayout = view.findViewById(R.id.room_msg_item_text_layout);
				content = view.findViewById(R.id.room_msg_item_content);
				image = view.findViewById(R.id.room_msg_item_img);
			} else if (viewType == ITEM_TYPE_SHARE) {
				CustomTextViewLayout shareLayout = view.findViewById(R.id.room_msg_item_share_layout);
				shareContent = view.findViewById(R.id.room_msg_item_share_content);
				shareImage = view.findViewById(R.id.room_msg_item_share_img);
			} else if (viewType == ITEM_TYPE_REDBAG) {
				text = view.findViewById(R.id.room_msg_item_text);
			} else {
				text = view.findViewById(R.id.room_msg_item_text);
			}

			// Only layouts 0 and 2 carry level and honor views, matching the branches that call
			// bindHeader.
			if (viewType == ITEM_TYPE_UNKOWN || viewType == ITEM_TYPE_GIFT) {
				LinearLayout iconLayout = view.findViewById(R.id.room_msg_item_icon_layout);
				honorLayout = view.findViewById(R.id.room_msg_item_honor_layout);
				costLevel = (TextView) view.findViewById(R.id.room_msg_item_cost_level);
				rcostLevel = (TextView) view.findViewById(R.id.room_msg_item_rcost_level);
			}
		}
	}
}
