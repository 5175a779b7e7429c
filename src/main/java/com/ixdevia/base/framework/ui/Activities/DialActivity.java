/*
 * Shows five dial images in a swipeable ViewPager and sends the chosen one to the device. The
 * pager reports each settled page to onPageSelected, which stores its index in mPosition. The dial
 * button then passes that index to BleInteractionManager.setDial, so the index sent is the
 * position in imgRes.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

public class DialActivity extends BaseActivity implements View.OnClickListener {

	private PagerAdapter mAdapter;
	private ViewPager mViewPager;
	int[] imgRes = {R.drawable.dial_1, R.drawable.dial_2, R.drawable.dial_3, R.drawable.dial_4, R.drawable.dial_5};
	/**
	 * Starts at 0 because onPageSelected is not called for the first page shown, so pressing the
	 * button before swiping sends the first dial.
	 */
	private int mPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mViewPager.setPageMargin(80);
		// A limit of 5 keeps all five pages attached, so pages are not rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(5);
		mAdapter = new CustomPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setPageTransformer(true, new ScaleInTransformer());
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.btn_activity_dial).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_activity_dial:
				BleInteractionManager.setDial(mPosition);
				break;
			case R.id.ib_back:
				finish();
				break;
		}
	}

	class CustomPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView dialImage = new ImageView(DialActivity.this);
			dialImage.setScaleType(ImageView.ScaleType.FIT_XY);
			dialImage.setImageResource(imgRes[position]);
			container.addView(dialImage);
			return dialImage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public int getCount() {

			return imgRes.length;
		}
	}
}
