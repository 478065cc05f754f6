/*
 * Lets the user find people by skill, either by typing a skill name or by tapping a label in a
 * grid fetched from the server when the screen opens. A typed search or a label tap resets page to
 * 1 and calls searchUsers, which posts to one of two endpoints and passes the reply to
 * showResults. The fields page, defaultSearch and selectedSkill are shared across calls: they
 * decide which endpoint load-more repeats and which tip text appears. showState switches among
 * three panels (skill grid, result list, empty view), and results build up in visitables, which
 * the wrapped adapter renders with a load-more footer.
 */
package com.zenroro.club.sv.newlike.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.http.SkillLabelResponse;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.RecyclerViewMainAdapter;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.Logger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.config2.ResourceStrings;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.newlike.adapter.NewLikeSkillAdapter;
import com.qingsheng.qg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The three STATE_ constants are the only values showState acts on; any other value leaves every
 * panel's visibility unchanged.
 */
public class SearchUserBySkillActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final int STATE_SKILL_LIST = 0;
    private static final int STATE_RESULT_LIST = 1;
    private static final int STATE_RESULT_EMPTY = 2;

    private TextView cancelView;
    private EditText inputView;
    private View skillListLayout;
    private NewLikeSkillAdapter skillAdapter;
    private View resultLayout;
    private TextView resultTips;
    private LRecyclerView resultList;
    private View emptyView;

    /**
     * 1-based page of the current query. It is reset to 1 when a typed search is submitted or a
     * skill is picked, and load-more increments it before requesting.
     */
    private int page = 1;
    /**
     * True when the last request used the sid-based endpoint because no text was given; load-more
     * reads it to repeat the same kind of query, and showState reads it to choose the tip text.
     */
    private boolean defaultSearch;
    private RecyclerViewMainAdapter resultAdapter;
    /**
     * The backing list handed to resultAdapter: page 1 replies clear it, later pages append to it,
     * and onClick checks whether it is empty to decide if the skill grid comes back.
     */
    private List<Visitable> visitables = new ArrayList<>();
    private LRecyclerViewAdapter wrapperAdapter = null;

    /**
     * Set by a tap in the skill grid; while null, the sid search sends "0".
     */
    private Skill selectedSkill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_by_skill_layout);
        initView();
        // Must run after initView, because the success callback writes into skillAdapter, which
        // initView creates.
        loadSkillLabels();
    }

    private void loadSkillLabels() {
        HashMap<String, String> p = CommonUtil.getBaseParams();
        String url = ServerConfig.buildHttpsUrl("/u/skill/cfg");
        RequestParams params = new RequestParams(p);
        NetManager.post(url, params, new ApiResponseHandler(SkillLabelResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                SkillLabelResponse skillLabelResponse = (SkillLabelResponse) response;
                // The reply's result code is not checked here; whatever getData returns goes to
                // the adapter.
                skillAdapter.setSkills(skillLabelResponse.getData());
                skillAdapter.notifyDataSetChanged();
            }
        });
    }

    public void searchUsers(String input) {
        // Hides the keyboard before any request, including when the call comes from load-more.
        CommonUtil.setKeyboardVisible(false, this, inputView);
        int networkType = NetworkUtils.getNetworkType(this);
        // A network type of -1 counts as offline: a toast is shown and the method returns before
        // building any request.
        if (networkType == -1) {
            CommonUtil.showToast(this, "没有网络连接,请检查你的网络环境");
            dismissProgerssDialog();
            return;
        }
        HashMap<String, String> p = CommonUtil.getBaseParams();
        String url;
        // Non-empty text searches by name ("skillname"); null or empty input matches by the picked
        // skill's sid. For example, after tapping a skill with sid 12 on a fresh search, this
        // sends sid "12" and page "1".
        if (!TextUtils.isEmpty(input)) {
            defaultSearch = false;
            url = ServerConfig.buildHttpsUrl("/u/skill/search");
            p.put("skillname", input);
        } else {
            // 加载默认搜索结果
            defaultSearch = true;
            url = ServerConfig.buildHttpsUrl("/v1-1/match/skill");
            p.put("sid", selectedSkill == null ? "0" : selectedSkill.getSid() + "");
        }
        // Load-more has already incremented page before calling in, so this sends the page being
        // requested.
        p.put("page", page + "");
        RequestParams params = new RequestParams(p);
        NetManager.post(url, params, new ApiResponseHandler(NewLikeResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // Ends the loading footer and steps page back, so the next load-more asks for the
                // same page again. For example, a failed page 3 leaves page at 2, and the next
                // load-more requests 3 again.
                resultList.refreshComplete(0);
                if (page > 1) {
                    page--;
                }
                CommonUtil.showToast(SearchUserBySkillActivity.this, getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only result 1 with non-null data reaches showResults.
                if (response.getResult() == 1) {
                    NewLikeResponse skillSearchResponse = (NewLikeResponse) response;
                    if (skillSearchResponse.getData() != null) {
                        showResults(skillSearchResponse.getData());
                        return;
                    }
                }
                // A result other than 1, or null data, completes the load and shows the empty view
                // for page 1. A later reload from the list's network-error hook does the same.
                resultList.refreshComplete(0);
                if (page == 1) showState(STATE_RESULT_EMPTY);
                resultList.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                    @Override
                    public void reload() {
                        if (page == 1) showState(STATE_RESULT_EMPTY);
                    }
                });
            }
        });
    }

    public void initView() {
        cancelView = (TextView) findViewById(R.id.activity_search_cancel);
        cancelView.setOnClickListener(this);
        inputView = (EditText) findViewById(R.id.activity_search_input);
        inputView.setOnClickListener(this);
        if(UserInfo2.getInstance().getIntegral() == 2){
            inputView.setHint("你想遇见什么样的"+ResourceStrings.getFriendCallName()+"？");
        }else{
            inputView.setHint("你想遇见什么样的"+ResourceStrings.getFriendCallName()+"？");
        }
        inputView.setOnEditorActionListener(this);

        skillListLayout = findViewById(R.id.activity_search_skill_list_layout);
        RecyclerView skillList = (RecyclerView) findViewById(R.id.activity_search_skill_list);
        // Skill labels are laid out in a four-column grid.
        skillList.setLayoutManager(new GridLayoutManager(this, 4));
        skillList.setHasFixedSize(true);
        skillAdapter = new NewLikeSkillAdapter(this, new NewLikeSkillAdapter.SkillSelectListener() {
            @Override
            public void onSkillSelected(Skill skill) {
                // A tap always runs the sid search (null input), whatever text is in the field,
                // and restarts from page 1.
                selectedSkill = skill;
                page = 1;
                searchUsers(null);
            }
        }, true);
        skillList.setAdapter(skillAdapter);

        resultLayout = findViewById(R.id.activity_search_result_layout);
        resultTips = (TextView) findViewById(R.id.activity_search_result_tips);
        resultList = (LRecyclerView) findViewById(R.id.activity_search_result_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setHasFixedSize(true);
        // 初始化recyclerview的adapter
        resultAdapter = new RecyclerViewMainAdapter(new ListTypeFactory(), visitables);
        //把adapter给包装成LRecyclerViewAdapter
        wrapperAdapter = new LRecyclerViewAdapter(resultAdapter);
        resultList.setAdapter(wrapperAdapter);
        // Increments page first and then repeats the last kind of search. A text search re-reads
        // the field, so text edited after submitting changes the query for later pages.
        resultList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                if (defaultSearch) {
                    searchUsers(null);
                } else {
                    searchUsers(inputView.getText().toString());
                }
            }
        });
        // Pull-to-refresh is off, so the list only grows through load-more.
        resultList.setPullRefreshEnabled(false);
        resultList.setLoadMoreEnabled(true);

        emptyView = findViewById(R.id.activity_search_result_empty);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_search_cancel:
                finish();
                break;
            case R.id.activity_search_input:
                CommonUtil.setKeyboardVisible(true, this, inputView);
                Logger.getInstance().error("mVisitables.size():"+visitables.size());
                // Tapping the field brings back the skill grid only while no results are held;
                // otherwise the result list stays visible.
                if (visitables.size() == 0) {
                    showState(STATE_SKILL_LIST);
                }
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
        // Only the IME search action with non-empty text starts a query. Returning true consumes
        // every editor action, including empty submits.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                page = 1;
                searchUsers(editText.getText().toString());
            }
        }
        return true;
    }

    private void showState(int STATE) {
        if (STATE == STATE_SKILL_LIST) {
            skillListLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else if (STATE == STATE_RESULT_LIST) {
            skillListLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Text searches quote the typed input. Sid searches quote the skill's girl_name when
            // getIntegral() is 2 and its name otherwise, and fall back to a generic line when no
            // skill is picked.
            if (!defaultSearch) {
                if(UserInfo2.getInstance().getIntegral() == 2){
                    resultTips.setText("与\"" + inputView.getText().toString() + "\"相关的"+ResourceStrings.getFriendCallName());
                }else{
                    resultTips.setText("与\"" + inputView.getText().toString() + "\"相关的妹子");
                }

            } else {
                if (selectedSkill != null) {
                    if(UserInfo2.getInstance().getIntegral() == 2){
                        resultTips.setText("与\"" + selectedSkill.getGirl_name() + "\"相关的"+ResourceStrings.getFriendCallName());
                    }else{
                        resultTips.setText("与\"" + selectedSkill.getName() + "\"相关的妹子");
                    }

                } else {
                    if(UserInfo2.getInstance().getIntegral() == 2){
                        resultTips.setText("搜到这些相关的"+ResourceStrings.getFriendCallName());
                    }else{
                        resultTips.setText("搜到这些相关的妹子");
                    }

                }
            }
        } else if (STATE == STATE_RESULT_EMPTY) {
            skillListLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showResults(NewLikeResponse.NewLikeData data) {
        // Page 1 replaces the list, and later pages append. A later page with no items calls
        // setNoMore, which stops load-more and keeps the items already shown; an empty page 1
        // shows the empty view instead.
        if (page == 1) visitables.clear();
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            showState(STATE_RESULT_LIST);
            visitables.addAll(data.getList());
            resultList.refreshComplete(0);
        } else {
            if (page == 1) {
                showState(STATE_RESULT_EMPTY);
                resultList.refreshComplete(0);
            } else {
                resultList.setNoMore(true);
            }
        }
        // Notifies the inner adapter, which the LRecyclerViewAdapter wrapper wraps, so a refresh
        // happens even when nothing was added.
        resultAdapter.notifyDataSetChanged();
    }
}
