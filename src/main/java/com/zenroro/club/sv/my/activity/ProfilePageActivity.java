package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qingsheng.qg.R;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.zenroro.club.sv.my.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * A screen of the profile editor or of a user's page: the top bar (back, the title and, when
 * given, the save text that calls onSave) over a scrolling column that the screen fills. Its loads
 * and saves go to the backend; a reply of result 1 reaches the screen, any other shows its message.
 */
public abstract class ProfilePageActivity extends BaseActivity {

    protected LinearLayout content;

    protected interface Reply<T extends HttpBaseResponse> {
        void on(T response);
    }

    /** Makes the extras that the caller gets back from the saved profile. */
    protected interface Result {
        Intent of(ToUserRoomInfoResponse.ToUserRoom saved);
    }

    protected void setUp(String title, String action) {
        setContentView(R.layout.activity_profile_page);
        ((TextView) findViewById(R.id.top_title)).setText(title);
        findViewById(R.id.top_back).setOnClickListener(v -> finish());
        TextView save = findViewById(R.id.top_right_text);
        save.setText(action);
        save.setOnClickListener(v -> onSave());
        content = findViewById(R.id.profile_page_content);
    }

    protected void onSave() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends HttpBaseResponse> void post(String path, Map<String, String> params, Class<T> type, Reply<T> done) {
        HashMap<String, String> map = CommonUtil.getBaseParams();
        map.putAll(params);
        NetManager.post(ServerConfig.buildHttpsUrl(path), new RequestParams(map), new ApiResponseHandler(type) {
            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtil.showToast(ProfilePageActivity.this, getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    done.on((T) response);
                } else {
                    CommonUtil.showToast(ProfilePageActivity.this, response.getMsg());
                }
            }
        });
    }

    /** Saves through path and goes back to the caller with RESULT_OK and result's extras. */
    protected void save(String path, Map<String, String> params, Result result) {
        loading();
        post(path, params, ToUserRoomInfoResponse.class, saved -> {
            CommonUtil.showToast(this, saved.getMsg());
            setResult(RESULT_OK, result.of(saved.getData()));
            finish();
        });
    }

    /** A line of text added to the column. */
    protected TextView text(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.black_light_333333));
        view.setPadding(0, 12, 0, 12);
        content.addView(view);
        return view;
    }

    /** A chip per name, in a row added to the column; a tap calls tapped with the chip's index. */
    protected List<TextView> chips(List<String> names, IntConsumer tapped) {
        FlowLayout row = new FlowLayout(this);
        List<TextView> chips = new ArrayList<>();
        for (String name : names) {
            TextView chip = (TextView) getLayoutInflater().inflate(R.layout.skill_textview, row, false);
            chip.setText(name);
            int index = chips.size();
            chip.setOnClickListener(v -> tapped.accept(index));
            row.addView(chip);
            chips.add(chip);
        }
        content.addView(row);
        return chips;
    }

    /** A chip per name with the ids in chosen coloured; a tap adds its id to chosen or drops it. */
    protected void choices(List<String> ids, List<String> names, List<String> chosen) {
        List<TextView> chips = new ArrayList<>();
        chips.addAll(chips(names, i -> {
            if (!chosen.remove(ids.get(i))) {
                chosen.add(ids.get(i));
            }
            mark(chips.get(i), chosen.contains(ids.get(i)));
        }));
        for (int i = 0; i < ids.size(); i++) {
            mark(chips.get(i), chosen.contains(ids.get(i)));
        }
    }

    /** A chosen chip is coloured, the others plain. */
    protected void mark(TextView chip, boolean chosen) {
        chip.setSelected(chosen);
        chip.setBackgroundColor(getResources().getColor(chosen ? R.color.color_ff778b : R.color.gray_dc));
        chip.setTextColor(chosen ? Color.WHITE : getResources().getColor(R.color.black_light_333333));
    }
}
