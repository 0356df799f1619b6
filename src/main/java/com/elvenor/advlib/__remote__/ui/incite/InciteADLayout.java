package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 任务中心的外框：顶部 head，两个标签（任务 / 我的）与翻页的两页
 */
public class InciteADLayout extends RelativeLayout implements Observer {
    protected List<Fragment> fragments = new ArrayList<>();
    protected Bundle args;
    protected View tabPage;
    protected int bannerHeight;
    protected TabLayout tabLayout;

    public InciteADLayout(Context context) {
        this(context, null, null);
    }

    /**
     * @param bundle   qk_user_id、device_id、adslot_id、coin_type
     * @param fragment 宿主放置任务中心的 Fragment
     */
    public InciteADLayout(Context context, Bundle bundle, Fragment fragment) {
        super(context);
        args = bundle != null ? bundle : new Bundle();
        View head = getHead(context);
        if (head != null) {
            head.setId(generateViewId());
            head.measure(MeasureSpec.makeMeasureSpec(ICliUtils.PixelUtils.getScreenWidth(context), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            bannerHeight = head.getMeasuredHeight();
            addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        final ViewPager pager = new ViewPager(context);
        pager.setId(generateViewId());
        tabLayout = new TabLayout(context, new String[]{"任务", "我的"}, pager);
        tabLayout.setId(generateViewId());
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, ICliUtils.PixelUtils.dp2px(context, 44));
        if (head != null) {
            tabParams.addRule(BELOW, head.getId());
        }
        addView(tabLayout, tabParams);
        fragments.add(AppStoreFragment.newInstance(args));
        fragments.add(new MyTasksFragment());
        FragmentActivity activity = fragment != null ? fragment.getActivity() : (FragmentActivity) context;
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.select(position);
            }
        });
        LayoutParams pageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageParams.addRule(BELOW, tabLayout.getId());
        addView(pager, pageParams);
        tabPage = pager;
        tabLayout.select(0);
        loadData(context);
    }

    public void loadData(Context context) {
    }

    protected View getHead(Context context) {
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.get().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.get().unRegister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * 标签条：点标签翻到对应页，打开的标签去掉红点
     */
    public static class TabLayout extends LinearLayout {
        private final List<TextView> mTabs = new ArrayList<>();
        private final List<View> mDots = new ArrayList<>();

        public TabLayout(Context context, String[] titles, final ViewPager pager) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(Color.WHITE);
            int dotSize = ICliUtils.PixelUtils.dp2px(context, 6);
            for (int i = 0; i < titles.length; i++) {
                final int index = i;
                LinearLayout tab = new LinearLayout(context);
                tab.setGravity(Gravity.CENTER);
                TextView title = new TextView(context);
                title.setText(titles[i]);
                title.setTextSize(16);
                tab.addView(title);
                View dot = new View(context);
                GradientDrawable red = new GradientDrawable();
                red.setShape(GradientDrawable.OVAL);
                red.setColor(Color.RED);
                dot.setBackgroundDrawable(red);
                dot.setVisibility(GONE);
                LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
                dotParams.gravity = Gravity.TOP;
                tab.addView(dot, dotParams);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(index);
                        select(index);
                    }
                });
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                mTabs.add(title);
                mDots.add(dot);
            }
        }

        public void showDot(int index) {
            mDots.get(index).setVisibility(VISIBLE);
        }

        public void select(int index) {
            for (int i = 0; i < mTabs.size(); i++) {
                mTabs.get(i).setTextColor(Color.parseColor(i == index ? "#3D3D3D" : "#999999"));
            }
            mDots.get(index).setVisibility(GONE);
        }
    }
}
