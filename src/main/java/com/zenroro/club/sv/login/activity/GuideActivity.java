/*
 * Shows a swipeable run of full-screen guide images, then sends the user on to the app. onCreate
 * builds one ImageView per drawable in guideImages, hands the list to a ContentPagerAdapter on the
 * ViewPager, and registers this activity as the page listener. onPageSelected shows the go button
 * only on the last page and moves the highlighted dot from currentIndex to the new position. The
 * go button opens HomeActivity when UserInfo2 reports enabled, otherwise LoginActivity. It
 * finishes this activity in both cases, so back does not return to the guide.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.config.UserInfo2;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.qingsheng.qg.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	
	/**
	 * Drawables in page order. The length of this array sets the page count, the last-page test in
	 * onPageSelected and the range that selectPage accepts.
	 */
	private final static int[] guideImages=new int[]{R.drawable.guide1,R.drawable.guide2,R.drawable.guide3};

	private ImageView[] pointImages=new ImageView[4];
	private Button goButton;
	private ViewPager viewPager;
	private ContentPagerAdapter pagerAdapter;
	/**
	 * Dot that is lit at present. It starts at 0 to match the pager's first page, and
	 * onPageSelected dims this dot before it lights the new one.
	 */
	private int currentIndex=0;
	private ArrayList<View> pageViews;

	/**
	 * Ignores indexes outside 0 to guideImages.length-1, so with three images an index of 3 or -1
	 * is dropped and setCurrentItem only gets a valid page.
	 */
	private void selectPage(int index) {
		if (index >= 0 && index < guideImages.length)
			viewPager.setCurrentItem(index);
	}

	@Override
	public void onClick(View v) {
		// The target page comes from the clicked view's tag, which must hold an Integer for this
		// cast to succeed.
		int index=(Integer)v.getTag();	
		selectPage(index);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_layout);
		goButton=(Button) findViewById(R.id.go_to_hall);
		LinearLayout.LayoutParams minLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pageViews=new ArrayList<View>();
		for (int i = 0; i <guideImages.length; i++) {
			ImageView content = new ImageView(this);
			content.setScaleType(ImageView.ScaleType.CENTER_CROP);
			content.setLayoutParams(minLayoutParams);
			content.setImageResource(guideImages[i]);
			pageViews.add(content);
			
		}
		LinearLayout pointLayout=(LinearLayout) findViewById(R.id.guide_point_layout);	
	
		viewPager = (ViewPager) this.findViewById(R.id.guide_viewpager);
		pagerAdapter = new ContentPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);				
		viewPager.setOnPageChangeListener(this);
		
		goButton.setOnClickListener((view)->{
			if (UserInfo2.getInstance().isEnabled()) {
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(GuideActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}

		});
		
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.guide_point_layout);	
		pointImages[0] = (ImageView) findViewById(R.id.guide_point1);
		pointImages[1] = (ImageView) findViewById(R.id.guide_point2);
		pointImages[2] = (ImageView) findViewById(R.id.guide_point3);
		pointImages[3] = (ImageView) findViewById(R.id.guide_point4);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
					
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
				
	}

	@Override
	public void onPageSelected(int position) {
		// With three images, only position 2 shows the button, and swiping back hides it again.
		if(position==guideImages.length-1){
			goButton.setVisibility(View.VISIBLE);
		}else{
			goButton.setVisibility(View.GONE);
		}
		
		if (currentIndex >= 0)
			pointImages[currentIndex].setImageResource(R.drawable.shape_oval_dcdcdc);
		pointImages[position].setImageResource(R.drawable.shape_oval_ffeb45);
		currentIndex = position;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
