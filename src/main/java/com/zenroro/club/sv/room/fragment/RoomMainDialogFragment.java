/*
 * Shows the room as a non-cancelable full-screen dialog whose view is a two-page ViewPager. Page 0
 * is a blank EmptyFragment, and page 1 is a RoomLayerFragment built once and handed the
 * liveController. setLiveController must run before the pager first asks for page 1, because the
 * controller is passed only at creation. The back key goes to liveController while the layer has
 * isBarrageEnabled set, and otherwise finishes the host activity. showNetWarning toggles a warning
 * banner and may be called from any thread once the view exists.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.live.dialog.ConfirmDialog;
import com.qingsheng.qg.R;

import java.lang.ref.WeakReference;

public class RoomMainDialogFragment extends DialogFragment {

    private ViewPager pager;
    private ConfirmDialog liveController;
    private RoomLayerFragment layerFragment;
    /**
     * Held weakly, so this fragment does not keep the activity alive; showNetWarning checks it for
     * null before use.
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
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.RoomMainDialog) {
            @Override
            public void onBackPressed() {
                // super only cancels a cancelable dialog, and configureDialog makes this one
                // non-cancelable, so this call leaves the dialog up and finish() ends the activity
                // instead.
                super.onBackPressed();
                getActivity().finish();
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImmersionBar.with(this).init();
        activityRef = new WeakReference<>(getActivity());

        pager = (ViewPager) view.findViewById(R.id.room_main_viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new EmptyFragment();
                } else if (position == 1) {

                    // Created only once per dialog instance, so a repeated getItem(1) returns the
                    // same layer with the presenter set at first creation.
                    if (layerFragment == null) {
                        layerFragment = new RoomLayerFragment();
                        layerFragment.setRoomPresenter(liveController);
                    }
                    return layerFragment;

                } else {
                    // Not reached while getCount returns 2.
                    return null;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            // Both destroyItem overrides are empty, so the adapter never detaches a page fragment
            // once it has been added.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public void destroyItem(View container, int position, Object object) {

            }
        });

        pager.setOnPageChangeListener(new PageChangeListener());
        // Opens on the layer page; page 0 is reached by swiping.
        pager.setCurrentItem(1);

        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the pager.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        configureDialog();

        netWarnLayout = (LinearLayout) view.findViewById(R.id.room_start_live_net_warn_layout);
        netWarnText = (TextView) view.findViewById(R.id.room_start_live_net_warn_text);
    }

    private void configureDialog() {
        // With both turned off, neither outside touches nor the default back handling can dismiss
        // the dialog; the key listener below decides what back does.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    // While isBarrageEnabled is true, back goes to liveController and is consumed.
                    // Otherwise, or when the pager reused a restored page without getItem so that
                    // there is no layer or controller here, returning false lets onBackPressed
                    // finish the activity.
                    if (layerFragment != null && layerFragment.isBarrageEnabled) {
                        liveController.onBackKeyPressed();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void setLiveController(ConfirmDialog liveController) {
        this.liveController = liveController;
    }

    public void showNetWarning(final int netState) {
        // Calls made before onViewCreated find the layout null and do nothing.
        if (netWarnLayout == null) return;

        if (!isAdded() || activityRef == null || activityRef.get() == null)
            return;

        // Posted to the UI thread so callers on other threads can use this method; runOnUiThread
        // runs the task at once when already on the UI thread.
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: netState 3 shows the banner with its link-mic text and 0 hides it; any
                // value other than 0 to 3 leaves the banner as it was.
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
