/*
 * Shows a four-page introductory slideshow, then opens MainActivity. Each page is a GuideFragment
 * that loads one fixed drawable chosen by its position argument. The enter button and the dot
 * indicator cross-fade as the user swipes from the third page to the fourth. The button is fully
 * transparent on every other page and only acts when the last page is current.
 */
package com.hc9.qhhc.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hc9.qhhc.R;
import com.hc9.qhhc.view.CirclePageIndicator;
import com.jaeger.library.StatusBarUtil;

public class GuideActivity extends BaseFragmentActivity {

    private CirclePageIndicator mPageIndicator;
    private ViewPager pager;
    private Button btnEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        initListener();
        initData();

    }

    @Override
    protected void setStatusBar() {
        // Overrides the base class's status bar setup; the same call is repeated on every page
        // change.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 38, null);
    }

    /**
     * 初始化View
     */
    private void initView() {
        pager = (ViewPager) findViewById(R.id.vp_guide_pager);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_guide_indicator);
        btnEnter = (Button) findViewById(R.id.btn_guide_enter);
        // Kept visible but transparent so it can fade in through alpha alone; taps on earlier
        // pages still reach it, hence the page check in its click listener.
        btnEnter.setAlpha(0);
        btnEnter.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        mPageIndicator.setViewPager(pager);
        // Passes the index of the last page, 3 with four pages.
        mPageIndicator.disablePosition(pagerAdapter.getCount() - 1);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on pages 0 to 2 do nothing. finish() removes the guide, so pressing back in
                // MainActivity does not return here.
                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                StatusBarUtil.setTranslucentForImageViewInFragment(GuideActivity.this, 38, null);
                // Sets the final alpha values once a page is selected, covering selections that
                // never pass through the scroll range handled below.
                if (position == pager.getAdapter().getCount() - 1) {
                    btnEnter.setAlpha(1.0f);
                    mPageIndicator.setAlpha(0.0f);
                } else {
                    btnEnter.setAlpha(0f);
                    mPageIndicator.setAlpha(1.0f);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging, position is the left-hand page. At index 2, positionOffset runs
                // from 0 to 1 toward the last page; halfway gives the button alpha 0.5 and the
                // indicator 0.5.
                if (position == pager.getAdapter().getCount() - 2) {
                    btnEnter.setAlpha(positionOffset);
                    mPageIndicator.setAlpha(1 - positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private static class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Called once per position by FragmentPagerAdapter; the position becomes the
            // fragment's argument.
            return GuideFragment.newInstance(i);
        }

        @Override
        public int getCount() {
            // Must match the number of cases in GuideFragment.onCreateView, positions 0 to 3.
            return 4;
        }
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    /**
     * 引导页面Fragment
     *
     */
    @SuppressLint("ValidFragment")
    public static class GuideFragment extends Fragment {
        public static final String POS_KEY = "pos_key";
        /**
         * -1 marks a missing argument; no switch case matches it, so the image view keeps its
         * layout default.
         */
        private int pos = -1;

        public static GuideFragment newInstance(int pos) {
            Bundle arguments = new Bundle();
            arguments.putInt(POS_KEY, pos);
            GuideFragment fragment = new GuideFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Read from the arguments Bundle set in newInstance, which the framework restores when
            // it re-creates the fragment.
            pos = getArguments().getInt(POS_KEY, -1);
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.instructions_for_use,
                    container, false);
            ImageView iv = (ImageView) rootView.findViewById(R.id.iv_guide_image);
            switch (pos) {
                case 0:
                    // Each case uses the same drawable as placeholder and target, and dontAnimate
                    // shows it without a fade.
                    Glide.with(getActivity())
                            .load(R.drawable.guide_one)
                            .placeholder(R.drawable.guide_one)
                            .dontAnimate()
                            .into(iv);
                    break;
                case 1:
                    Glide.with(getActivity())
                            .load(R.drawable.guide_two)
                            .placeholder(R.drawable.guide_two)
                            .dontAnimate()
                            .into(iv);
                    break;
                case 2:
                    Glide.with(getActivity())
                            .load(R.drawable.guide_three)
                            .placeholder(R.drawable.guide_three)
                            .dontAnimate()
                            .into(iv);
                    break;
                case 3:
                    Glide.with(getActivity())
                            .load(R.drawable.guide_four)
                            .placeholder(R.drawable.guide_four)
                            .dontAnimate()
                            .into(iv);
                    break;
            }
            return rootView;
        }
    }
}
