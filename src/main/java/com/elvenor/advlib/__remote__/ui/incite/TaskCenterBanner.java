/*
 * Builds a sign-in banner entirely in code: a background image, a sign icon, a "+N" coin label
 * with a next-day hint beside it, and two equal columns for sign-in coins and task coins split by
 * a thin divider. loadData asks the presenter for sign data, and the presenter answers through
 * updateSign and addCoinResult, which this view implements. memberId remembers whose data was last
 * applied, so loadData skips the request while it still equals AppStoreFragment.sUserId. The
 * task-coin column is only written from outside, through updateTaskCoin.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;

public class TaskCenterBanner extends RelativeLayout implements ISignView {

    /**
     * Passed as the first argument of every getSignData call made by loadData.
     */
    private static final int SIGN_DAY = 7;
    private ImageView mSignIcon;
    public ImageView bg;
    private AddCoinView mSignAddCoin, mSignCoin;
    public AddCoinView mTaskCoin;
    private TextView mTomorrowGet;
    /**
     * Created during field initialization with this banner as the presenter's view, so the
     * presenter's results come back through updateSign and addCoinResult.
     */
    private ISignPresenter mPresenter = new SignPresenterImpl(new TaskModel(), this);
    /**
     * Null until the first updateSign with code 1, which sets it to the user id current at that
     * moment.
     */
    private String memberId;

    public TaskCenterBanner(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        // Hand-picked ids let the RelativeLayout rules below (BELOW, RIGHT_OF, ALIGN_TOP) point at
        // the icon and the coin label; they must not clash with other ids in this layout.
        int sign_icon_id = 1001;
        int sign_add_coin_id = 1002;
        // Screen width minus a 16dp inset on each side, with the height at 40% of that width; e.g.
        // a 1080px screen at density 3 gives 1080 - 48*2 = 984 wide and (int) 393.6 = 393 high.
        int bg_width = ICliUtils.PixelUtils.getScreenWidth(context) - ICliUtils.PixelUtils.dp2px(context, 16) * 2;
        int bg_height = (int) (bg_width * 0.4);
        bg = new ImageView(context);
        ImageLoader2.get().with("https://cdn.aiclk.com/nsdk/res/imgstatic/task_center_banner_bg_new.png", bg)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .start();
        LayoutParams bg_rl = new LayoutParams(bg_width, bg_height);
        bg_rl.addRule(CENTER_HORIZONTAL);
        bg_rl.topMargin = ICliUtils.PixelUtils.dp2px(context, 16);
        addView(bg, bg_rl);
        int sign_icon_w = ICliUtils.PixelUtils.dp2px(context, 42);
        mSignIcon = new ImageView(context);
        mSignIcon.setId(sign_icon_id);
        LayoutParams sign_icon_params = new LayoutParams(sign_icon_w, sign_icon_w);
        sign_icon_params.addRule(CENTER_HORIZONTAL);
        sign_icon_params.topMargin = ICliUtils.PixelUtils.dp2px(context, 22);
        // Starts with the unsigned-state icon; updateSign loads a different image once the user
        // has signed today.
        ImageLoader2.get().load("https://cdn.aiclk.com/nsdk/res/imgstatic/task_center_banner_sign_light.png", mSignIcon);
        addView(mSignIcon, sign_icon_params);

        mSignAddCoin = new AddCoinView(context);
        LayoutParams sign_add_coin_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sign_add_coin_params.addRule(RelativeLayout.BELOW, sign_icon_id);
        sign_add_coin_params.addRule(CENTER_HORIZONTAL);
        // Placeholder shown until updateSign supplies the real amount.
        mSignAddCoin.number.setText("+0");
        mSignAddCoin.setId(sign_add_coin_id);
        addView(mSignAddCoin, sign_add_coin_params);

        mTomorrowGet = new ExTextView(context);
        mTomorrowGet.setTextColor(Color.parseColor("#FFB279"));
        mTomorrowGet.setTextSize(10);
        LayoutParams tomorrow_get_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The hint sits 16dp to the right of the coin label, its top aligned with the label's top
        // and pushed down a further 3dp.
        tomorrow_get_params.addRule(RelativeLayout.RIGHT_OF, sign_add_coin_id);
        tomorrow_get_params.leftMargin = ICliUtils.PixelUtils.dp2px(context, 16);
        tomorrow_get_params.topMargin = ICliUtils.PixelUtils.dp2px(context, 3);
        tomorrow_get_params.addRule(RelativeLayout.ALIGN_TOP, sign_add_coin_id);
        addView(mTomorrowGet, tomorrow_get_params);

        LinearLayout left_sign = new LinearLayout(context);
        left_sign.setOrientation(LinearLayout.VERTICAL);
        ExTextView left_sign_title = getTitleView("签到金币");
        mSignCoin = new AddCoinView(context);
        mSignCoin.number.setText("0");
        left_sign.addView(left_sign_title);
        left_sign.addView(mSignCoin);


        LinearLayout right_task = new LinearLayout(context);
        right_task.setOrientation(LinearLayout.VERTICAL);
        ExTextView right_task_title = getTitleView("任务金币");
        mTaskCoin = new AddCoinView(context);
        mTaskCoin.number.setText("0");
        right_task.addView(right_task_title);
        right_task.addView(mTaskCoin);

        LinearLayout coin = new LinearLayout(context);
        // Width 0 with weight 1 gives both columns half the row each; the same params object
        // serves both addView calls.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        itemParams.weight = 1f;
        coin.addView(left_sign, itemParams);
        coin.addView(right_task, itemParams);
        LayoutParams coin_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        coin_params.addRule(RelativeLayout.BELOW, sign_add_coin_id);
        coin_params.topMargin = ICliUtils.PixelUtils.dp2px(context, 8);
        addView(coin, coin_params);

        // Centered and 20dp below the coin label, so the divider lands between the two half-width
        // columns; added last, so it draws over them.
        View divide = new View(context);
        divide.setBackgroundColor(Color.parseColor("#55FFFFFF"));
        int divideWidth = ICliUtils.PixelUtils.dp2px(context, 2);
        int divideHeight = ICliUtils.PixelUtils.dp2px(context, 16);
        LayoutParams divide_params = new LayoutParams(divideWidth, divideHeight);
        divide_params.addRule(CENTER_HORIZONTAL);
        divide_params.addRule(RelativeLayout.BELOW, sign_add_coin_id);
        divide_params.topMargin = ICliUtils.PixelUtils.dp2px(context, 20);
        addView(divide, divide_params);


    }

    public void loadData() {
        if (mPresenter != null) {
            // Requests only when no data has been applied yet or the user has changed; the isEmpty
            // check also keeps equals from running on a null memberId.
            if (TextUtils.isEmpty(memberId) || !this.memberId.equals(AppStoreFragment.sUserId)) {
                mPresenter.getSignData(SIGN_DAY, 2, false);
            }
        }
    }

    private ExTextView getTitleView(String name) {
        ExTextView view = new ExTextView(getContext());
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setText(name);
        view.setTextSize(10);
        view.setTextColor(Color.parseColor("#FFB279"));
        return view;
    }


    @Override
    public void updateSign(ResponseBody responseBody, boolean isSuccess) {
        // Any code other than 1 leaves the views and memberId untouched, so the next loadData asks
        // again.
        if (responseBody == null || responseBody.getCode()!=1) return;
        memberId = AppStoreFragment.sUserId;
        // Amounts are 5 per consecutive day run through AppStoreFragment.getCoin; with
        // continuous_day 3 and signed today, the label and total use getCoin(15) and the hint
        // getCoin(20).
        int continuous_day = responseBody.getContinuous_day();
        if (responseBody.isIs_today()) {
            ImageLoader2.get().load("https://cdn.aiclk.com/nsdk/res/imgstatic/task_center_banner_sign.png", mSignIcon);
            mSignAddCoin.number.setText("+" + AppStoreFragment.getCoin(continuous_day * 5));
            mSignCoin.number.setText(AppStoreFragment.getCoin(continuous_day * 5) + "");
            mTomorrowGet.setText("明日可领取" + AppStoreFragment.getCoin((continuous_day + 1) * 5) + "金币");
        } else {
            // Not signed yet: the label shows what signing now would give, e.g. continuous_day 3
            // shows getCoin((3 + 1) * 5) = getCoin(20).
            mSignAddCoin.number.setText("+" + AppStoreFragment.getCoin((continuous_day + 1) * 5));
        }
    }

    @Override
    public void addCoinResult(ResponseBody responseBody, int score) {
        if (responseBody == null) return;
        int code = responseBody.getCode();
        Context context = getContext();
        if (context == null) return;
        // Code 1 shows a coin toast with getCoin(score), code 2 shows nothing, and any other code
        // shows a short failure toast.
        switch (code) {
            case 1://请求成功
                AddCoinToast addCoinToast = new AddCoinToast(getContext());
                addCoinToast.show(AppStoreFragment.getCoin(score));
                break;
            case 2:
                // 加金币失败，不提示了
                break;
            default:
                ToastUtils.showShort(context, "加金币失败");
                break;
        }


    }

    public void updateTaskCoin(int taskCoin) {
        // Shown as the raw number, not passed through AppStoreFragment.getCoin as the sign-in
        // amounts are.
        mTaskCoin.number.setText("" + taskCoin);
    }
}
