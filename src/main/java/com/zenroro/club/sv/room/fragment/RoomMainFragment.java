/*
 * Embeds the same two-page room pager as RoomMainDialogFragment, but as an ordinary fragment: a
 * blank EmptyFragment on page 0 and a lazily built RoomLayerFragment on page 1, opened on page 1.
 * It has no dialog window, back-key handling or page listener. setLiveController must be called
 * before page 1 is first created, because the layer receives the controller only then.
 * showNetWarning drives the same network banner.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;

public class RoomMainFragment extends Fragment {
    private ViewPager pager;
    private ConfirmDialog liveController;
    private RoomLayerFragment layerFragment;
    /**
     * Held weakly and checked in showNetWarning, so a collected activity turns the call into a
     * no-op.
     */
    private WeakReference<Activity> activityRef;

    private LinearLayout netWarnLayout;
    private TextView netWarnText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityRef = new WeakReference<>(getActivity());

        pager = (ViewPager) view.findViewById(R.id.room_main_viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new EmptyFragment();
                } else if (position == 1) {

                    // Built once per fragment instance; later getItem(1) calls return it
                    // unchanged, keeping the controller it got first.
                    if (layerFragment == null) {
                        layerFragment = new RoomLayerFragment();
                        layerFragment.setRoomPresenter(liveController);
                    }
                    return layerFragment;

                } else {
                    return null;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            // Left empty so the adapter never detaches pages, and the layer keeps its state while
            // the user swipes to page 0.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public void destroyItem(View container, int position, Object object) {

            }
        });
        pager.setCurrentItem(1);

        netWarnLayout = (LinearLayout) view.findViewById(R.id.room_start_live_net_warn_layout);
        netWarnText = (TextView) view.findViewById(R.id.room_start_live_net_warn_text);
    }

    public void setLiveController(ConfirmDialog liveController) {
        this.liveController = liveController;
    }

    public void showNetWarning(final int netState) {
        // A null banner means the view has not been created yet, so the call is dropped rather
        // than queued.
        if (netWarnLayout == null) return;

        if (!isAdded() || activityRef == null || activityRef.get() == null)
            return;

        // The banner is changed on the UI thread whatever thread calls this method.
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 1, 2 and 3 each show the banner with their own text and 0 hides it; other
                // values change nothing.
                if (netState == 0) {
                    netWarnLayout.setVisibility(View.GONE);
                } else if (netState == 1) {
                    netWarnLayout.setVisibility(View.VISIBLE);
                    netWarnText.setText("当前网络状态不佳，建议您停止直播！");
                } else if (netState == 3) {
                    netWarnLayout.setVisibility(View.VISIBLE);
                    netWarnText.setText("当前网络状态不佳，建议您停止连麦！");
                } else if (netState == 2) {
                    netWarnLayout.setVisibility(View.VISIBLE);
                    netWarnText.setText("当前网络状态不佳，请检查您的网络设置");
                }
            }
        });

    }

}
