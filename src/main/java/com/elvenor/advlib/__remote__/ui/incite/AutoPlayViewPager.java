/*
 * Auto-advancing banner pager that moves to the next page every three seconds when it has more
 * than one banner, and counts how often each banner settles in view. A static Handler drives the
 * loop by reposting a message that carries the pager. Touch-down cancels the loop and touch-up
 * restarts it. setBannerSize creates the counter array, so it must be called before paging. On
 * detach the loop stops and the count for the last banner index is reported.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

public class AutoPlayViewPager extends ViewPager {
    public static final int DELAY_MILLIS = 3000;
    private Handler mHandler;
    private int bannerSize;
    /**
     * One counter per banner, indexed by page position modulo bannerSize. setBannerSize replaces
     * the array with a fresh zeroed one.
     */
    private int[] showCounts;
    public AutoPlayViewPager(Context context) {
        super(context);
        mHandler = new MyHandler();

        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a scroll settles and the pager's top edge is visible, the current banner's
                // counter is incremented; with 3 banners, item 7 counts toward banner 1. A zero
                // size or a missing array throws here, and the exception is reported instead of
                // propagating.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    try {
                        Rect rect = new Rect();
                        getLocalVisibleRect(rect);
                        if (rect.top == 0) {
                            showCounts[getCurrentItem() % bannerSize]++;
                        }
                    } catch (Exception e) {
                        BugMan.asyncReportException(AutoPlayViewPager.class,
                                "exp_AutoPlayViewPager_onPageScrollStateChanged", e.getMessage(), e);
                    }
                }
            }
        });
        setBackgroundColor(Color.LTGRAY);
    }

    public void startPlay(){
        // The hasMessages check keeps a repeated touch-up or call from starting a second parallel
        // loop. With one or no banners, the loop never starts.
        if(mHandler != null && bannerSize > 1 && !mHandler.hasMessages(MyHandler.MESSAGE_WHAT)){
            mHandler.sendMessageDelayed(Message.obtain(mHandler, MyHandler.MESSAGE_WHAT,this),DELAY_MILLIS);
        }
    }
    public void stopPlay(){
        if(mHandler != null){
            // Passing null removes every pending message, which halts the loop until startPlay
            // runs again.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setBannerSize(int size) {
        this.bannerSize = size;
        showCounts = new int[size];
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            startPlay();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // With one or no banners every scroll is ignored, so the page cannot move.
        if(bannerSize > 1) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);

            try {
                // Reports the counter at the last banner index: size 4 reports showCounts[3] with
                // showCount 4. With one or fewer banners, a (0, 1) report is sent first, and size
                // 1 then also reports showCounts[0].
                int showCount = bannerSize;
                if (bannerSize <= 1) {
                    ReportManager.reportBanner("BANNER_SHOW", 0, 1);
                }

                if (showCounts != null) {
                    if (showCount - 1 >= 0 && showCount <= showCounts.length) {
                        int showTime = showCounts[showCount - 1];
                        ReportManager.reportBanner("BANNER_SHOW", showCount, showTime);
                    }
                }
            } catch (Exception e) {
                BugMan.asyncReportException(this, "exp_AutoPlayViewPager_onDetachedFromWindow", e.getMessage(), e);
            }
        }
    }

    static class MyHandler extends Handler{
        public static final int MESSAGE_WHAT = 1;
        @Override
        public void handleMessage(Message msg) {
            // Each handled message advances one page with animation and schedules the next one, so
            // the loop runs until its messages are removed.
            if(msg.what == MESSAGE_WHAT && msg.obj instanceof ViewPager){
                ViewPager vp = (ViewPager) msg.obj;
                vp.setCurrentItem(vp.getCurrentItem()+1,true);
                sendMessageDelayed(Message.obtain(this, MESSAGE_WHAT,vp),DELAY_MILLIS);
            }
        }
    }
}
