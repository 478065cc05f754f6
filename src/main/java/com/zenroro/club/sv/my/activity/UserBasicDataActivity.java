/*
 * Builds the basic-profile form in the shared column: an editable nickname, the read-only id, the
 * birthday and sign lines, and a two-button sex group. When nickname_only is 0, the sex buttons
 * are enabled and tapping the birthday opens a date picker that also works out the sign; otherwise
 * only the nickname can change. Saving posts the nickname and, when allowed and a birthday is
 * known, the birthday, sign and sex. It then updates the cached user and returns the saved
 * nickname.
 */
package com.zenroro.club.sv.my.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenroro.club.sv.config.UserInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the basic profile: "name", "numid", "userBirthday", "userStar", "userSexr" and
 * "nickname_only" (1: birthday, star and sex are set and only the nickname changes); RESULT_OK
 * carries "updatename" and "nickname_only".
 */
public class UserBasicDataActivity extends ProfilePageActivity {

    /** The sign of each month's first days; from STAR_DAYS[m] on, the next one. */
    private static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * Indexed by month from 0: a day before STAR_DAYS[m] falls in STARS[m], and from that day on
     * in STARS[m + 1], which is why STARS has 13 entries.
     */
    private static final int[] STAR_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    protected String name;
    protected int numId;
    protected String birthday;
    protected String star;
    protected int sex;
    protected int nicknameOnly;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        numId = getIntent().getIntExtra("numid", 0);
        birthday = getIntent().getStringExtra("userBirthday");
        star = getIntent().getStringExtra("userStar");
        sex = getIntent().getIntExtra("userSexr", 0);
        nicknameOnly = getIntent().getIntExtra("nickname_only", 0);
        setUp("基本资料", "保存");
        text("昵称");
        nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        nameEdit.setText(name);
        content.addView(nameEdit);
        text("ID：" + numId);
        TextView birthdayText = text("生日：" + (birthday == null ? "" : birthday));
        TextView starText = text("星座：" + (star == null ? "" : star));
        RadioGroup sexGroup = new RadioGroup(this);
        sexGroup.setOrientation(RadioGroup.HORIZONTAL);
        String[] sexes = {"男", "女"};
        for (int i = 0; i < sexes.length; i++) {
            RadioButton button = new RadioButton(this);
            // The button ids are 1 and 2, so the sex value doubles as the checked id.
            button.setId(i + 1);
            button.setText(sexes[i]);
            button.setEnabled(nicknameOnly == 0);
            sexGroup.addView(button);
        }
        // A sex of 1 or 2 checks its button; 0 matches no id and leaves both unchecked.
        sexGroup.check(sex);
        sexGroup.setOnCheckedChangeListener((group, checkedId) -> sex = checkedId);
        content.addView(sexGroup);
        if (nicknameOnly == 0) {
            birthdayText.setOnClickListener(v -> new DatePickerDialog(this, (picker, year, month, day) -> {
                // The picker's month is 0-based, hence month + 1.
                birthday = String.format("%04d-%02d-%02d", year, month + 1, day);
                // For example, month 0 day 19 gives 19 < 20, so STARS[0], while day 20 gives
                // STARS[1]; December from day 22 on gives STARS[12].
                star = STARS[day < STAR_DAYS[month] ? month : month + 1];
                birthdayText.setText("生日：" + birthday);
                starText.setText("星座：" + star);
            }, 1995, 0, 1).show());
        }
    }

    @Override
    protected void onSave() {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nameEdit.getText().toString());
        // Without a picked or passed birthday, only the nickname is sent.
        if (nicknameOnly == 0 && birthday != null) {
            params.put("birthday", birthday);
            params.put("starname", star);
            params.put("sex", String.valueOf(sex));
        }
        save("/account/edit_info", params, saved -> {
            UserInfo2.getInstance().setNickname(saved.getNickname());
            UserInfo2.getInstance().setIntegral(saved.getSex());
            return new Intent().putExtra("updatename", saved.getNickname()).putExtra("nickname_only", saved.getNickname_only());
        });
    }
}
