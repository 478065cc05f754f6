/*
 * Shows the activity_motion layout and nothing else; it holds no state and handles no input.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.qingsheng.qg.R;

public class SelectPhotoActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motion);
	}

}
