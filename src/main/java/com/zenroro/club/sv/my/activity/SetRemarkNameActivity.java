/*
 * Edits the remark name the user keeps for another user. onCreate reads the nickname, the current
 * remark and the uid from the intent. initView shows the remark in an 8-character field, with the
 * nickname as hint, and opens the keyboard. Saving posts tuid and remarkname to the server; on
 * success the remark is returned to the caller, cached under the target uid and the screen closes.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

import java.util.HashMap;

public class SetRemarkNameActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private RelativeLayout backButton;
	private TextView saveButton;
	private EditText remarkEdit;
	private String remarkName;
	private String nickname;
	private PrefsHelper prefs;
	private String targetUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remarkname);
		// Remarks are cached in this preferences file, keyed by the target user's uid.
		prefs = PrefsHelper.of(this, "remark_name_file");
		nickname = getIntent().getStringExtra("nickname");
		remarkName = getIntent().getStringExtra("remarkname");
		targetUid = getIntent().getStringExtra("uid");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The loading dialog opened here is closed in both callbacks. On failure the screen stays open
	 * so the user can retry.
	 */
	public void saveRemarkName(String remark){
		loading();
		HashMap<String, String> map = CommonUtil.getBaseParams();
		map.put("tuid", targetUid);
		// Null or empty input is sent as an empty string, so the remarkname parameter is always
		// present.
		if(!TextUtils.isEmpty(remark)){
			map.put("remarkname", remark);
		} else {
			map.put("remarkname", "");
		}
		NetManager.post(ServerConfig.buildHttpsUrl("/social/friend/remark"), new RequestParams(map), new ApiResponseHandler(HttpBaseResponse.class) {

			@Override
			public void onFailure(Throwable e) {
				CommonUtil.showToast(SetRemarkNameActivity.this, getString(R.string.fail_to_net));
				dismissProgerssDialog();
			}

			@Override
			public void onSuccess(HttpBaseResponse baseModel) {
				dismissProgerssDialog();
				if (baseModel.getResult() == 1) {
					CommonUtil.showToast(SetRemarkNameActivity.this, "保存成功");
					Intent intent = new Intent();
					intent.putExtra("remarkname", remark);
					// The caller reads the new name from the "remarkname" extra.
					setResult(RESULT_OK, intent);
					// Caches the saved remark under targetUid so it can be read without another
					// request.
					prefs.put(targetUid, remark);
					finish();
				} else {
					CommonUtil.showToast(getApplicationContext(), baseModel.getMsg());
				}
			}
		});
	}
	
	public void initView(){
		titleView = findViewById(R.id.top_title);
		titleView.setText("备注名");
		backButton = findViewById(R.id.top_back);
		backButton.setOnClickListener(this);
		saveButton = findViewById(R.id.top_right_text);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);
		remarkEdit = findViewById(R.id.remarkname_text);

		// Typing is capped at 8 characters.
		remarkEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8)});

		if(!TextUtils.isEmpty(nickname)){
			remarkEdit.setHint(nickname);
		} else {
			remarkEdit.setHint("");
		}

		if(!TextUtils.isEmpty(remarkName)){
			remarkEdit.setText(remarkName);
			// Places the cursor after the existing remark so typing appends to it.
			remarkEdit.setSelection(remarkName.length());
		} else {
			remarkEdit.setText("");
		}

		remarkEdit.setFocusable(true);
		remarkEdit.setFocusableInTouchMode(true);
		remarkEdit.requestFocus();
		remarkEdit.setOnClickListener(this);
		// The keyboard is opened 300 ms after requestFocus instead of immediately.
		remarkEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				CommonUtil.setKeyboardVisible(true, SetRemarkNameActivity.this, remarkEdit);
			}
		}, 300);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.top_right_text:
			// The field text is sent as is; an empty field saves an empty remark.
			String text = remarkEdit.getText().toString();
			if(TextUtils.isEmpty(text)){
				text = "";
			}
			saveRemarkName(text);
			break;
		case R.id.remarkname_text:
			// Tapping the field refocuses it and moves the cursor to the end of any existing text.
			remarkEdit.requestFocus();
			String text1 = remarkEdit.getText().toString();
			if (!TextUtils.isEmpty(text1)) {
				remarkEdit.setSelection(text1.length());
			}
		default:
			break;
		}
	}
}
