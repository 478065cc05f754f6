package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qingsheng.qg.R;
import com.zenroro.club.sv.my.view.RecordGrilListViewFragment;

/**
 * A host's wallet records: all of her records in one list under a fixed header (the list has no
 * header placeholder, so it sits below the header instead of under it).
 */
public class LoveRecordGirlActivity extends LoveRecordActivity {

    @Override
    protected int layout() {
        return R.layout.activity_love_record_girl;
    }

    @Override
    protected String[] titles() {
        return new String[]{"钱包明细"};
    }

    @Override
    protected Fragment page(int position, int headerHeight) {
        Fragment page = new RecordGrilListViewFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        page.setArguments(args);
        return page;
    }

    @Override
    protected void applyScrollOffset(int yTranslation) {
    }
}
