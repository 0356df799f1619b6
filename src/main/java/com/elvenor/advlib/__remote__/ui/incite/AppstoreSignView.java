/*
 * Shows a seven-day sign-in strip: a title with the streak count, a hidden reminder line, and one
 * column per day holding a coin icon and its reward amount. Construction builds the layout, starts
 * loading the banner background and asks a SignPresenterImpl for sign data. The presenter answers
 * through the ISignView callbacks. updateSign switches the icon of each signed day to the
 * retrieved image, and addCoinResult shows a toast for the outcome of a coin request.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;

public class AppstoreSignView extends RelativeLayout implements ISignView {
    public static final int SIGN_DAYS = 7;
    private LinearLayout mSignView;
    /**
     * Created in the constructor before init runs, because init ends by calling loadData, which
     * uses the presenter.
     */
    private ISignPresenter mPresenter;
    private ExTextView mTitle;

    public AppstoreSignView(Context context) {
        super(context);
        mPresenter = new SignPresenterImpl(new TaskModel(), this);
        init(context);
    }

    private void init(Context context) {
        // These fixed ids let the RelativeLayout rules place the description below the title and
        // the day strip below the description.
        int titleId = 1001;
        int desId = 1002;
        mTitle = new ExTextView(context);
        mTitle.setId(titleId);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 4);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(14);
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(mTitle, titleParams);
        ExTextView des = new ExTextView(context);
        des.setId(desId);
        des.setTextColor(Color.WHITE);
        des.setTextSize(15);
        LayoutParams desParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        desParams.addRule(RelativeLayout.BELOW, titleId);
        desParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 5);
        desParams.addRule(CENTER_HORIZONTAL);
        des.setText("试玩闲余中，不要忘记签到哦~");
        // The reminder line is added but kept GONE, so it takes no space; the day strip still
        // names its id as the BELOW anchor.
        des.setVisibility(GONE);
        addView(des, desParams);
        mSignView = new LinearLayout(context);
        // Width 0 with weight 1 makes the seven day columns share the strip width equally. The
        // same params object is reused for every column.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.weight = 1.0f;
        for (int i = 0; i < AppstoreSignView.SIGN_DAYS; i++) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            itemView.setOrientation(LinearLayout.VERTICAL);
            ImageView icon = new ImageView(context);
            int iconWidh = ICliUtils.PixelUtils.dp2px(context, 36);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidh, iconWidh);
            itemView.addView(icon, iconParams);
            ExTextView coin = new ExTextView(context);
            // Every day starts with the not-retrieved image; updateSign later replaces it for the
            // days already signed.
            ImageLoader2.get().load("https://cdn.coinsdk.example/nsdk/res/imgstatic/coin_not_retrived.png", icon);
            coin.setTextSize(10);
            // Day i+1 passes (i+1)*5 to getCoin, so day 1 uses 5, day 4 uses 20 and day 7 uses 35.
            coin.setText("+" + AppStoreFragment.getCoin(((i + 1) * 5)));
            coin.setTextColor(Color.parseColor("#D69225"));
            coin.setGravity(Gravity.CENTER);
            itemView.addView(coin);
            mSignView.addView(itemView, itemParams);
        }
        LayoutParams signParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        signParams.addRule(RelativeLayout.BELOW, desId);
        signParams.leftMargin = ICliUtils.PixelUtils.dp2px(context, 10);
        signParams.rightMargin = ICliUtils.PixelUtils.dp2px(context, 10);
        signParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 10);
        addView(mSignView, signParams);
        // The banner image becomes the background of the whole view. Setting it is posted, so it
        // runs on the view's UI thread.
        ImageLoader2.get().getBitmap("https://cdn.coinsdk.example/nsdk/res/imgstatic/coin_top_banner.png", new ImageLoader2.BitmapCallback() {
            @Override
            public void onBitmap(final Bitmap bitmap) {
                if(bitmap != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    });
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // The result arrives later through updateSign.
        mPresenter.getSignData(SIGN_DAYS, 3, false);
    }

    /**
     * Builds the title with the streak number enlarged to 24dp and coloured yellow. For result 3
     * the text is "已连续签到 3 天". start is 5, just after "到", and end is 8, the index of "天", so the
     * spans cover " 3 " including the spaces around the number.
     */
    public SpannableString getSignSpan(int result) {
        final String text = "已连续签到 " + result + " 天";
        SpannableString span = new SpannableString(text);
        int start = text.indexOf("到") + 1;
        int end = text.indexOf("天");
        span.setSpan(new AbsoluteSizeSpan(ICliUtils.PixelUtils.dp2px(getContext(), 24)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FDEF5F")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void updateSign(ResponseBody body, boolean isSigned) {
        // Only code 1 counts as success; a null body or any other code leaves the view unchanged.
        if (body != null && body.getCode() == 1) {
            int result = body.getContinuous_day();
            mTitle.setText(getSignSpan(result));
            // Marks the first result columns, starting from day one, with the retrieved icon. The
            // icon is child 0 of each column, as added in init.
            for (int i = 0; i < result; i++) {
                LinearLayout item = (LinearLayout) mSignView.getChildAt(i);
                ImageView icon = (ImageView) item.getChildAt(0);
                ImageLoader2.get().load("https://cdn.coinsdk.example/nsdk/res/imgstatic/coin_retrived.png", icon);
            }
        }
    }

    @Override
    public void addCoinResult(ResponseBody body, int coin) {
        // Code 1 shows the coin toast with getCoin applied to the amount, code 2 shows nothing,
        // and any other code shows a failure toast. A null body or a null context shows nothing.
        if (body != null) {
            int code = body.getCode();
            if (getContext() != null) {
                if (code == 1) {
                    new AddCoinToast(getContext()).show(AppStoreFragment.getCoin(coin));
                } else if (code != 2) {
                    ToastUtils.showShort(getContext(), "加金币失败");
                }
            }
        }
    }
}
