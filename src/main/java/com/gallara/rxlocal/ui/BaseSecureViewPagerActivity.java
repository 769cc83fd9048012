package com.gallara.rxlocal.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gallara.rxlocalmobile.R;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * A secure screen of pages: its own layout holds the pager, a title indicator above it, and an
 * empty view (emptyTitle, emptySubTitle) shown instead when there is nothing to page.
 */
public abstract class BaseSecureViewPagerActivity extends BaseSecureCustomActionMenuActivity {

    protected ViewPager mViewPager;
    protected PagerAdapter mFragmentPagerAdapter;
    protected TitlePageIndicator mTitleIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTitleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
    }

    protected void showEmptyView() {
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
        mTitleIndicator.setVisibility(View.GONE);
    }
}
