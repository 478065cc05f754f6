/*
 * Toggles two switches, invisibleOn and steriousOn, whose values are kept on the server and
 * mirrored in local preferences. onCreate reads the saved flags from the file_settings preferences
 * before initView draws the switches from them. A tap calls setPushSetting with type 15 or 16 and
 * the opposite of the current value. The field, the switch image and the preference change only
 * after the server answers with result 1, and the requesting flag keeps a single request in
 * flight.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.ConfirmDialog;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.common.utils.PrefsHelper;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.helper.CommonUtil;
import com.qingsheng.qg.R;

import java.util.HashMap;

/**贵族设置页面*/
public class NobleSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Last values confirmed by the server; each tap sends the opposite of these.
	 */
	private boolean invisibleOn;
	private boolean steriousOn;

    private ImageView invisibleSwitch;
    private ImageView steriousSwitch;

    private PrefsHelper preferences;
    private ConfirmDialog upgradeDialog;
    /**
     * True while a setting request is out; taps that arrive meanwhile are dropped.
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noble);
        preferences = PrefsHelper.of(this, "file_settings");
        // Both flags default to false when the preference has never been written.
        invisibleOn = (Boolean) preferences.get("showInvisible_Flag", false);
        steriousOn = (Boolean) preferences.get("showSterious_Flag", false);
        initView();
    }

    public void initView(){
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("贵族设置");
        findViewById(R.id.top_back).setOnClickListener(this);

        invisibleSwitch = (ImageView) findViewById(R.id.setting_Invisible);
        steriousSwitch = (ImageView) findViewById(R.id.setting_sterious);
        invisibleSwitch.setOnClickListener(this);
        steriousSwitch.setOnClickListener(this);
        
        updateSwitch(invisibleSwitch, invisibleOn);
        updateSwitch(steriousSwitch, steriousOn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_Invisible:
            	setPushSetting(15, !invisibleOn);
                break;
            case R.id.setting_sterious:
            	setPushSetting(16, !steriousOn);
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }

    /**
     * The state is shown only through the drawable; the switch has no checked state of its own.
     */
    private void updateSwitch(ImageView iv, boolean on){
        if(on){
        	iv.setImageDrawable(getResources().getDrawable(R.drawable.on));
        }else{
        	iv.setImageDrawable(getResources().getDrawable(R.drawable.off));
        }
    }

    public void setPushSetting(final int settingType, final boolean on) {
        // A tap during a request is ignored, not queued; both callbacks clear the flag so the next
        // tap can go through.
        if (requesting) {
            return;
        }
        requesting = true;
        HashMap<String, String> data = CommonUtil.getBaseParams();
        data.put("type", "" + settingType);
        // The server's status is the reverse of the switch: turning a switch on sends 0, and
        // turning it off sends 1.
        if(on){
        	data.put("status", "0");
        }else{
        	data.put("status", "1");
        }
        String url = ServerConfig.buildHttpsUrl("/pushsetting/set");
        NetManager.post(url, new RequestParams(data), new ApiResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                requesting = false;
                CommonUtil.showToast(NobleSettingActivity.this, getString(R.string.fail_to_net));
            }
            @Override
            public void onSuccess(HttpBaseResponse responseEntity) {
                requesting = false;
                // The switch changes only here, after success, so a failure leaves the old image
                // and the stored value in place.
                if (responseEntity.getResult() == 1) {
                	if(settingType == 15){
                		invisibleOn = on;
                		updateSwitch(invisibleSwitch, invisibleOn);
                		preferences.put("showInvisible_Flag", invisibleOn);
                	}else if(settingType == 16){
                		steriousOn = on;
                		updateSwitch(steriousSwitch, steriousOn);
                		preferences.put("showSterious_Flag", steriousOn);
                	}
                } else if (responseEntity.getResult() == 23) {
                    // Result 23 shows a dialog with the server's message. The dialog is created
                    // once and reused, and its message and buttons are set again each time it is
                    // shown.
                    if (upgradeDialog == null) {
                        upgradeDialog = new ConfirmDialog(NobleSettingActivity.this);
                        upgradeDialog.setCanceledOnTouchOutside(true);
                    }
                    upgradeDialog.setMessage(responseEntity.getMsg());
                    upgradeDialog.setPositiveButton("知道了", view -> upgradeDialog.dismiss());
                    // This button opens BannerWebViewActivity with the /event/royal page URL in
                    // the hall_master_data extra.
                    upgradeDialog.setNegativeButton("去升级", view -> {
                        upgradeDialog.dismiss();
                        Intent intent = new Intent(NobleSettingActivity.this, BannerWebViewActivity.class);
                        intent.putExtra("hall_master_data", ServerConfig.buildHttpsUrl("/event/royal"));
                        intent.putExtra("title", "贵族中心");
                        startActivity(intent);
                    });
                    upgradeDialog.show();
                } else {
                    // Any other result only shows the server's message; the switch and the stored
                    // flag stay as they were.
                    CommonUtil.showToast(NobleSettingActivity.this, responseEntity.getMsg());
                }
            }
        });
    }

}
