/*
 * Lays out the sign-in summary row: a streak counter on the left, a thin vertical divider, and a
 * seven-cell grid showing a week of daily sign-in steps. setSignInfo hands the adapter the streak
 * length and whether today is already signed, then asks the grid to rebuild. Each cell then works
 * out its own date label, coin amount and signed state from those two values. Until setSignInfo is
 * first called, the cells show bare axis segments with no text.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignLayout extends RelativeLayout {

    private GridView signAxis;

    public SignDayTextView signInfo;
    private SignAxisAdapter mAdapter;

    public SignLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // These ids exist only so the divider can sit right of the counter and the grid right of
        // the divider.
        int signInfoId = 0x1FA4;
        int dividerId = 0x1FA5;
        signInfo = new SignDayTextView(context);
        signInfo.setId(signInfoId);
        signInfo.setTextColor(Color.parseColor("#AAF6F7F9"));
        signInfo.setSignDay(0);
        RelativeLayout.LayoutParams signInfoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        signInfoParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 16);
        signInfoParams.leftMargin = ICliUtils.PixelUtils.dp2px(context, 12);
        addView(signInfo, signInfoParams);

        View divider = new View(context);
        divider.setId(dividerId);
        int dividerWith = ICliUtils.PixelUtils.dp2px(context, 1);
        int dividerHeight = ICliUtils.PixelUtils.dp2px(context, 24);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                dividerWith,
                dividerHeight
        );
        dividerParams.addRule(RelativeLayout.RIGHT_OF,signInfoId);
        dividerParams.leftMargin = ICliUtils.PixelUtils.dp2px(context, 12);
        dividerParams.rightMargin = ICliUtils.PixelUtils.dp2px(context, 12);
        dividerParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 29);
        addView(divider,dividerParams);
        divider.setBackgroundColor(Color.parseColor("#F6F7F9"));

        signAxis = new GridView(context);
        // Seven columns with zero spacing let the bars of adjacent cells touch and form one
        // continuous line.
        signAxis.setNumColumns(7);
        signAxis.setVerticalSpacing(0);
        signAxis.setHorizontalSpacing(0);
        mAdapter = new SignAxisAdapter(context);
        signAxis.setAdapter(mAdapter);

        RelativeLayout.LayoutParams axisParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        axisParams.addRule(RelativeLayout.RIGHT_OF,dividerId);
        axisParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 25);
        addView(signAxis,axisParams);
    }


    public void setSignInfo(int signDay, boolean isSignToday) {
        mAdapter.setData(signDay, isSignToday);
        mAdapter.notifyDataSetChanged();
    }

    static class SignAxisAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * -1 marks that no data has been set yet; in that state getView leaves cells without text
         * or dates.
         */
        private int mContinueDay = -1;
        private boolean mIsSignToday;

        public SignAxisAdapter(Context context) {
            mContext = context;
        }

        public void setData(int continueDay, boolean isSignToday) {
            this.mContinueDay = continueDay;
            this.mIsSignToday = isSignToday;
        }

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh item view is built on every call, so a cell never carries the signed color
            // or the last flag over from an earlier binding.
            SignAxisItemView itemView = new SignAxisItemView(mContext);

            if (position == 6) {
                itemView.signAxisView.setLast(true);
            }

            if (mContinueDay != -1) {
                if (!mIsSignToday) {
                    // Position mContinueDay % 7 is today, and each cell is offset from now by
                    // whole days. For example, mContinueDay 9 makes position 2 today, so position
                    // 0 shows two days ago and positions 0 and 1 appear signed. The largest
                    // offset, 6 days in milliseconds, is about 5.2e8 and fits in an int.
                    Date date = new Date(System.currentTimeMillis() + ((position - mContinueDay % 7) * 24 * 60 * 60 * 1000));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M.d");
                    String dateStr = simpleDateFormat.format(date);
                    if (position == mContinueDay % 7) {
                        itemView.time.setText("今天");
                    } else {
                        itemView.time.setText(dateStr);
                    }
                    // Within the first week, each cell shows 5 coins per step, from 5 to 35,
                    // passed through AppStoreFragment.getCoin. Past day 7, every cell uses 35.
                    int coin = mContinueDay <= 7 ? (position + 1) * 5 : 35;
                    itemView.signAxisView.setContent("" + AppStoreFragment.getCoin(coin));

                    //已经签到
                    if (position < mContinueDay % 7) {
                        itemView.signAxisView.setSign(true);
                    }
                } else {
                    // When today is already signed, today's index moves back by one so that today
                    // counts as signed. mContinueDay 7 makes position 6 today with all seven cells
                    // signed, while 8 wraps to position 0 with only that cell signed. With
                    // mContinueDay 0, Java's remainder gives -1, so no cell is labeled today or
                    // marked signed.
                    Date date = new Date(System.currentTimeMillis() + ((position - ((mContinueDay - 1) % 7)) * 24 * 60 * 60 * 1000));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M.d");
                    String dateStr = simpleDateFormat.format(date);
                    if (position == ((mContinueDay - 1) % 7)) {
                        itemView.time.setText("今天");
                    } else {
                        itemView.time.setText(dateStr);
                    }
                    int coin = mContinueDay <= 7 ? (position + 1) * 5 : 35;
                    itemView.signAxisView.setContent("" + AppStoreFragment.getCoin(coin));
                    //已经签到
                    if (position <= ((mContinueDay - 1) % 7)) {
                        itemView.signAxisView.setSign(true);
                    }
                }
            }
            return itemView;
        }
    }

}
