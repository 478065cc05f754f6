package com.zenroro.club.sv.base.ui.view;

import androidx.fragment.app.Fragment;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;

/**
 * Base of the app's fragments: visibility flags for lazy loading and the host's loading dialog.
 * Pages of a PageAdapter learn their visibility from setUserVisibleHint; show/hide hosts call
 * onVisible/onInvisible from onHiddenChanged themselves. Subclasses set isPrepared (or
 * viewCreated) once their views are bound.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean isPrepared;
    protected boolean viewCreated;
    /** Set after onLazyLoad has run once. */
    protected boolean isLoaded;
    protected boolean isVisibleToUser = true;
    protected boolean isUserVisible = true;
    protected boolean visible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        isUserVisible = isVisibleToUser;
        visible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /** The lazy hooks run only once the view exists. */
    protected void onVisible() {
        if (getView() != null) {
            lazyLoad();
        }
    }

    protected void onInvisible() {
    }

    protected void lazyLoad() {
        checkVisibility();
        loadDataIfVisible();
    }

    /** Runs onLazyLoad the first time the prepared fragment is visible. */
    public void checkVisibility() {
        if (!isPrepared || isLoaded || !isVisibleToUser) {
            return;
        }
        onLazyLoad();
        isLoaded = true;
    }

    protected void onLazyLoad() {
    }

    public void loadDataIfVisible() {
        if (isPrepared && isVisibleToUser) {
            loadData();
        }
    }

    public void loadData() {
    }

    public void initData() {
    }

    public void refreshData() {
    }

    /** Called from onResume: a prepared fragment on screen refreshes its data. */
    protected void dispatchResume() {
        if (isPrepared && isVisibleToUser && !isHidden()) {
            refreshData();
        }
    }

    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).loading();
        }
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgerssDialog();
        }
    }
}
