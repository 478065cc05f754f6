package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

/**
 * A page of a parallax host: its index in the pager (position), the host that follows its list
 * (scrollListener, the activity it is attached to), and a lazy load that runs once the page is
 * both created and shown.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ParallaxScrollListener {
    protected ParallaxScrollListener scrollListener;
    protected int position;
    private boolean shown;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ParallaxScrollListener) {
            scrollListener = (ParallaxScrollListener) context;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        shown = isVisibleToUser;
        loadIfNotFinished();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadIfNotFinished();
    }

    /** The lazy load: a created page on screen loads through onVisible. */
    public void loadIfNotFinished() {
        if (shown && getView() != null) {
            onVisible();
        }
    }

    protected void onVisible() {
    }

    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pageIndex) {
    }
}
