/*
 * Shows either a form for the Zhima real-name check or a line saying the viewer has already passed
 * it, built in code without a layout file. The verify button sends the trimmed name, card number
 * and phone with the common base parameters to the verification endpoint. When a reply arrives,
 * its message is shown, and the screen closes only when the result is 1.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.net.ApiResponseHandler;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.NetManager;
import com.zenroro.club.sv.config2.ServerConfig;
import com.zenroro.club.sv.helper.CommonUtil;

import java.util.HashMap;

/**
 * Zhima credit verification of the viewer. The "zhima" extra is true when the viewer has not
 * verified yet: the name, ID card number and phone then go to the Zhima check, as the real-name
 * screen sends them; otherwise the screen says the viewer is verified.
 */
public class ZhimaVerifyActivity extends BaseActivity {

    protected boolean notVerified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as not verified, so the form is shown.
        notVerified = getIntent().getBooleanExtra("zhima", true);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(40, 40, 40, 40);
        TextView title = new TextView(this);
        title.setText(notVerified ? "芝麻认证" : "你已通过芝麻认证");
        form.addView(title);
        if (notVerified) {
            EditText name = field(form, "真实姓名", InputType.TYPE_CLASS_TEXT);
            EditText card = field(form, "身份证号", InputType.TYPE_CLASS_TEXT);
            EditText phone = field(form, "手机号", InputType.TYPE_CLASS_PHONE);
            Button verify = new Button(this);
            verify.setText("开始认证");
            // The three fields are read at tap time and trimmed, so surrounding spaces are not
            // sent; empty fields go out as empty strings.
            verify.setOnClickListener(v -> verify(name.getText().toString().trim(),
                    card.getText().toString().trim(), phone.getText().toString().trim()));
            form.addView(verify);
        }
        setContentView(form);
    }

    /**
     * Adds a hinted input of the given type to the form and returns it so the caller can read it
     * later.
     */
    private EditText field(LinearLayout form, String hint, int type) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(type);
        form.addView(field);
        return field;
    }

    private void verify(String name, String card, String phone) {
        loading();
        // The base parameters come first, and the three form values are added to them.
        HashMap<String, String> params = CommonUtil.getBaseParams();
        params.put("realname", name);
        params.put("cardnum", card);
        params.put("phone", phone);
        NetManager.post(ServerConfig.buildHttpsUrl("/account/realname_zhima_verify"), new RequestParams(params),
                new ApiResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgerssDialog();
                        CommonUtil.showToast(response.getMsg());
                        // Any other result leaves the form open for another try.
                        if (response.getResult() == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgerssDialog();
                        // The progress dialog is dismissed before the parent handler's own failure
                        // handling runs.
                        super.onFailure(error);
                    }
                });
    }
}
