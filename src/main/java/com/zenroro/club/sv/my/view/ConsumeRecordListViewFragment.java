/*
 * Shows one tab of paged spending records fetched from the "/user/wallet_record" endpoint with
 * type "cost", and loads one page at a time into a ListView. The first request goes out in
 * onVisible, and each later page is requested when the list comes to rest with its footer in view.
 * The shared fields page, loading, reachedEnd and loadedAll carry the paging state between the
 * scroll listener and the network callbacks. A placeholder header row, sized from the static
 * height passed to newInstance, keeps the first record below an outer header, and list scrolls are
 * forwarded to scrollListener tagged with this tab's position.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.RecordDetailsResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.my.adapter.ConsumeRecordAdapter;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsumeRecordListViewFragment extends ScrollTabHolderFragment {
	private WeakReference<Activity> activityRef;

	private ListView listView;

	private Handler mHandler = new Handler();

	private ConsumeRecordAdapter adapter;

	private View footerView;

	private LinearLayout footerRefreshView;

	private TextView footerRefreshText;

	private ProgressBar footerProgressBar;

	private View noContentLayout;

	private ImageView noContentImage;

	private TextView noContentText;

	private int page = 1;

	// Set once the first response (success or failure) has arrived
	private boolean loadedAll;

	// True while a request is in flight
	private boolean loading;

	// Set once a later page comes back empty
	private boolean reachedEnd;

	private View headerFrame;

	/**
	 * Static, so it is shared by every instance, and the most recent newInstance call decides the
	 * header height that later onCreateView calls read.
	 */
	private static int headerHeight;


	private List<RecordDetailsResponse.RecordDetails> records = new ArrayList<RecordDetailsResponse.RecordDetails>();
	
	// 0: hide the empty view, 1: no data, 2: network error
	private void showState(int state) {
		if (state == 0) {
			noContentLayout.setVisibility(View.GONE);
		} else if (state == 1) {
			noContentLayout.setVisibility(View.VISIBLE);
			noContentImage.setImageResource(R.drawable.no_content_hall);
			noContentText.setText("暂无数据");
		} else if (state == 2) {
			noContentLayout.setVisibility(View.VISIBLE);
			noContentImage.setImageResource(R.drawable.no_content_net);
			noContentText.setText("你的网络不好，请稍候重试");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments come from newInstance; position identifies this tab in every scroll event
		// forwarded to scrollListener.
		position = getArguments().getInt("position");

		View view = inflater.inflate(R.layout.fragment_record, container, false);
		activityRef = new WeakReference<Activity>(super.getActivity());

		listView = (ListView) view.findViewById(R.id.newrecord_lv);
		// The footer shows either the loading spinner or the end-of-list text, which appendRecords
		// and onSuccess switch between.
		footerView = inflater.inflate(R.layout.footer_layout, null);
		footerRefreshView = (LinearLayout) footerView.findViewById(R.id.footer_refresh_header);
		footerRefreshText = (TextView) footerView.findViewById(R.id.fotter_refresh_text);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar1);
		noContentLayout = view.findViewById(R.id.no_content_layout);
		noContentImage = (ImageView) view.findViewById(R.id.no_content_img);
		noContentText = (TextView) view.findViewById(R.id.no_content_text);
		showState(0);
		
		// The placeholder header takes list position 0, so the first record row is position 1 (see
		// onHeaderScrollChanged).
		View inflate = inflater.inflate(R.layout.header_placeholder, listView, false);
		headerFrame = inflate.findViewById(R.id.mFrameMenu);
		ViewGroup.LayoutParams layoutParams = headerFrame.getLayoutParams();
		layoutParams.height = headerHeight;
		headerFrame.setLayoutParams(layoutParams);
		listView.addHeaderView(inflate);

		listView.addFooterView(footerView);
		// The adapter keeps the same records list that appendRecords fills, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new ConsumeRecordAdapter(records, activityRef);

		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// getCount includes the header and footer rows, so this fires when the footer
					// is the last visible row; the loading and reachedEnd checks stop duplicate
					// requests and requests after an empty page.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && !loading && !reachedEnd) {
						footerView.setVisibility(View.VISIBLE);
						// page is raised before the request, and every failure path for a later
						// page lowers it again, so the next scroll retries the same page.
						page++;
						requestRecords();
					}
				}
			}
		});
		return view;
	}

	@Override
	public void loadIfNotFinished() {
		// After any response has arrived, the base class load is skipped.
		if (loadedAll)
			return;
		super.loadIfNotFinished();
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		requestRecords();
	}


	public void requestRecords() {
		// A network type of -1 is treated as offline; page 1 gets the network error view, and a
		// later page undoes the increment made by the scroll listener.
		if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
			CommonUtil.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
			if (page == 1) {
				showState(2);
				listView.setVisibility(View.GONE);
			} else {
				page--;
			}
			return;
		}

		HashMap<String, String> params = CommonUtil.getBaseParams();
		params.put("page", page + "");
		params.put("type", "cost");
		// Cleared in both callbacks, so the scroll listener can request the next page once this
		// one ends.
		loading = true;
		NetManager.post(ServerConfig.buildHttpsUrl("/user/wallet_record"), new RequestParams(params), new ApiResponseHandler(RecordDetailsResponse.class) {
			@Override
			public void onFailure(Throwable error) {
				loadedAll = true;
				loading = false;
				if (page == 1) {
					showState(2);
					listView.setVisibility(View.GONE);
				} else {
					page--;
				}
			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				loadedAll = true;
				loading = false;
				// Only a result of 1 is read as data; any other result rolls back a later page and
				// leaves page 1's view unchanged.
				if (response.getResult() == 1) {
					RecordDetailsResponse recordResponse = (RecordDetailsResponse) response;
					if (recordResponse.getData() != null && recordResponse.getData().size() > 0)
						appendRecords(recordResponse.getData());
					else {
						// An empty first page means no records at all, while an empty later page
						// marks the end and switches the footer to its end text.
						if (page == 1) {
							showState(1);
							listView.setVisibility(View.GONE);
						} else {
							reachedEnd = true;
							footerProgressBar.setVisibility(View.GONE);
							footerRefreshText.setVisibility(View.VISIBLE);
							footerRefreshText.setText("已经到底部了");
						}
					}
				} else if (page > 1) {
					page--;
				}
			}
		});
	}

	public static Fragment newInstance(int position, int headerHeight) {
		ConsumeRecordListViewFragment r = new ConsumeRecordListViewFragment();
		Bundle b = new Bundle();
		ConsumeRecordListViewFragment.headerHeight = headerHeight;
		b.putInt("position", position);
		r.setArguments(b);
		return r;
	}

	/**
	 * The parameter shadows the field; rows are appended to this.records and the footer is reset
	 * to its loading text for the next page.
	 */
	private void appendRecords(List<RecordDetailsResponse.RecordDetails> records) {
		if (records != null && records.size() > 0) {
			this.records.addAll(records);
			adapter.notifyDataSetChanged();
			showState(0);
			listView.setVisibility(View.VISIBLE);
			footerProgressBar.setVisibility(View.VISIBLE);
			footerRefreshText.setVisibility(View.VISIBLE);
			footerRefreshText.setText("正在加载...");
		}
	}

	@Override
	public void onHeaderScrollChanged(int headerHeight, int scrollHeight) {
		if (listView == null){ return;}
		// With a zero offset and the header already scrolled away, the list position is left
		// alone; otherwise row 1, the first record, is placed headerHeight pixels from the top,
		// for example 200 puts it at y = 200.
		if (headerHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
			return;
		}
		listView.setSelectionFromTop(1, headerHeight);

	}
}
