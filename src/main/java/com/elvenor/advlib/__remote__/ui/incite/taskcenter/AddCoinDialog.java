/*
 * Shows a transparent full-screen dialog that plays a coin-reward animation for a given amount,
 * then flies its content into a target view. The constructor builds a centred content box holding
 * a white shadowed card, a static coin, a second coin that slides sideways, and two text lines.
 * show() starts four animator chains at the same moment. When the big-coin chain ends,
 * imgMoveAnmation measures the IFinishView's real view in window coordinates, shrinks and moves
 * the content onto it, then dismisses and calls finish with the coin amount. imgMoveAnmation calls
 * mFinishView.getRealView() before any null check, so setFinishView must be called before that
 * chain ends.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;
import com.elvenor.advlib.__remote__.ui.incite.LifeCycleDialog;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import java.util.Arrays;

public class AddCoinDialog extends LifeCycleDialog {
    private Context mContext;

    /**
     * Container for every animated child; imgMoveAnmation translates, scales and fades this box as
     * one unit.
     */
    private RelativeLayout content;
    private View bg;
    private ImageView coin;
    private ImageView coinCover;
    private ExTextView title;
    private ExTextView addNumber;

    /**
     * Destination of the fly-away animation and receiver of the awarded amount.
     */
    private IFinishView mFinishView;
    /**
     * Amount shown in the "+N" text and passed to IFinishView.finish after the fly-away.
     */
    private int mCoinNumber;

    /**
     * Kept across show() calls so the isRunning checks can stop a chain from being restarted while
     * it still plays.
     */
    private AnimatorSet bgAnimator;
    private AnimatorSet imgAnimator;
    private AnimatorSet moveAnimator;

    /**
     * The whole view tree is built here, so show() can animate it straight away.
     */
    public AddCoinDialog(@NonNull Context context, int coinNumber) {
        super(context);
        initView(context, coinNumber);
    }

    private void initView(Context context, int coinNumber) {
        mCoinNumber = coinNumber;

        // The window is later stretched to MATCH_PARENT, so this transparent root fills the screen
        // and the content box sits at its centre.
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(Color.TRANSPARENT);

        //内容区域，动画需要
        content = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ICliUtils.PixelUtils.dp2px(context, 120), ICliUtils.PixelUtils.dp2px(context, 128));
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.setBackgroundColor(Color.TRANSPARENT);
        root.addView(content, contentParams);

        //白色背景区域
        int bgWidth = ICliUtils.PixelUtils.dp2px(context, 125);
        bg = new View(context);
        bg.setBackgroundColor(Color.WHITE);
        // Kept hidden until showBgAnimation makes it visible at the start of its fade-in.
        bg.setVisibility(View.INVISIBLE);

        ShadowDrawable.setShadowDrawable(bg, Color.WHITE, ICliUtils.PixelUtils.dp2px(context, 5), Color.parseColor("#33000000"), ICliUtils.PixelUtils.dp2px(context, 5), 0, ICliUtils.PixelUtils.dp2px(context, 4));

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(bgWidth, bgWidth);
        content.addView(bg, bgParams);

        //金币
        int coinWidth = ICliUtils.PixelUtils.dp2px(context, 50);
        // The hand-assigned id lets the title use a BELOW rule against the coin; it only has to be
        // unique inside content.
        int coinId = 1001;

        coin = new ImageView(context);
        coin.setId(coinId);
        RelativeLayout.LayoutParams coinParams = new RelativeLayout.LayoutParams(coinWidth, coinWidth);
        coinParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 10);
        content.addView(coin, coinParams);
        coin.setVisibility(View.INVISIBLE);
        // Adding this rule after addView still works, because RelativeLayout reads the rules from
        // the same params object at layout time.
        coinParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageLoader2.get().load(ImageLoader2.HOST_IMG_CDN + "icon_add_gold.png", coin);

        //飞出去的金币
        coinCover = new ImageView(context);
        RelativeLayout.LayoutParams coverCoinParams = new RelativeLayout.LayoutParams(coinWidth, coinWidth);
        coverCoinParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        coverCoinParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 10);

        ImageLoader2.get().load(ImageLoader2.HOST_IMG_CDN + "icon_add_gold_move.png", coinCover);
        content.addView(coinCover, coverCoinParams);

        //任务完成提示
        title = new ExTextView(context);
        title.setText("任务完成");
        // The addNumber text uses this id for its BELOW rule, which stacks the text lines coin,
        // title, amount.
        int titleId = 1002;
        title.setId(titleId);
        title.setTextColor(Color.parseColor("#B1BEB9"));
        title.setTextSize(14);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.BELOW, coinId);
        titleParams.topMargin = ICliUtils.PixelUtils.dp2px(context, 8);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        content.addView(title, titleParams);

        //加金币
        addNumber = new ExTextView(context);
        // For example, a coinNumber of 30 gives "+30金币".
        addNumber.setText("+" + coinNumber + "金币");
        addNumber.setTextColor(Color.parseColor("#6E7774"));
        addNumber.setTextSize(16);

        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addParams.addRule(RelativeLayout.BELOW, titleId);
        addParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        content.addView(addNumber, addParams);

        setContentView(root);
        // A transparent window background and zero dim amount leave only the content box visible
        // over the screen behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        // The animations start after super.show() so that the views are already attached to the
        // window.
        super.show();
        //1、背景阴影动画
        showBgAnimation();

        //2、金币的移动动画（布局后才有背景宽度）
        bg.post(new Runnable() {
            @Override
            public void run() {
                moveAnimation();
            }
        });

        //3、加金币动画
        textAniamtion(addNumber);

        //4、任务完成动画
        textAniamtion(title);

        //5、大金币动画
        imgAnimation();
    }

    /**
     * This must be set before the big-coin chain ends, about 2000 ms after show().
     */
    public void setFinishView(IFinishView view) {
        mFinishView = view;
    }

    /**
     * The big coin first jumps 50dp down while invisible for 10 ms. It then spins, fades in and
     * scales from half size back to its place over 150 ms, holds for 1840 ms, and finally starts
     * the fly-away.
     */
    private void imgAnimation() {
        coin.setVisibility(View.VISIBLE);
        if (imgAnimator == null) imgAnimator = new AnimatorSet();
        // A repeated call while the chain is still playing returns here and does not restart it.
        if (imgAnimator.isRunning()) return;

        try {
            AnimatorSet setParent1 = new AnimatorSet();
            // With a single value, ObjectAnimator animates from the property's current value to
            // this target.
            Animator set1 = ObjectAnimator.ofFloat(coin, "translationY", new float[]{ICliUtils.PixelUtils.dp2px(getContext(), 50)});
            // Alpha from 0 to 0 keeps the coin invisible while it is moved into its start
            // position.
            Animator set2 = ObjectAnimator.ofFloat(coin, "alpha", new float[]{0f, 0f});
            setParent1.play(set1).with(set2);
            setParent1.setDuration(10);

            AnimatorSet setParent2 = new AnimatorSet();
            Animator set2_1 = ObjectAnimator.ofFloat(coin, "rotation", new float[]{360f, 0f});
            Animator set2_2 = ObjectAnimator.ofFloat(coin, "alpha", new float[]{0f, 1f});
            Animator set2_3 = ObjectAnimator.ofFloat(coin, "scaleX", new float[]{0.5f, 1f});
            Animator set2_4 = ObjectAnimator.ofFloat(coin, "scaleY", new float[]{0.5f, 1f});
            Animator set2_5 = ObjectAnimator.ofFloat(coin, "translationY", new float[]{0f});
            setParent2.play(set2_1).with(set2_2).with(set2_3).with(set2_4).with(set2_5);
            setParent2.setDuration(150);

            AnimatorSet setParent3 = new AnimatorSet();
            // Scaling from 1 to 1 changes nothing on screen; this phase only delays the end
            // listener until 2000 ms after start.
            Animator set3_1 = ObjectAnimator.ofFloat(coin, "scaleX", new float[]{1f, 1f});
            setParent3.play(set3_1);
            setParent3.setDuration(840 + 1000);
            setParent3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    imgMoveAnmation();
                }
            });

            imgAnimator.playSequentially(Arrays.asList(setParent1, setParent2, setParent3));
            imgAnimator.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh set with no running check. The text jumps 57dp up while invisible
     * for 10 ms, then drops back while scaling and fading in over 150 ms. It holds for 1640 ms,
     * then rises 57dp while shrinking and fading out over 300 ms, and ends GONE.
     */
    private void textAniamtion(View textView) {
        AnimatorSet animatorSet = new AnimatorSet();
        try {
            //动画
            textView.setVisibility(View.VISIBLE);
            AnimatorSet setParent1 = new AnimatorSet();
            Animator set1 = ObjectAnimator.ofFloat(textView, "translationY", new float[]{-ICliUtils.PixelUtils.dp2px(getContext(), 57)});
            Animator set2 = ObjectAnimator.ofFloat(textView, "alpha", new float[]{0f, 0f});
            setParent1.play(set1).with(set2);
            setParent1.setDuration(10);

            AnimatorSet setParent2 = new AnimatorSet();
            Animator set2_1 = ObjectAnimator.ofFloat(textView, "scaleX", new float[]{0.5f, 1f});
            Animator set2_2 = ObjectAnimator.ofFloat(textView, "translationY", new float[]{0f});
            Animator set2_3 = ObjectAnimator.ofFloat(textView, "scaleY", new float[]{0.5f, 1f});
            Animator set2_4 = ObjectAnimator.ofFloat(textView, "alpha", new float[]{0f, 1f});
            setParent2.play(set2_1).with(set2_2).with(set2_3).with(set2_4);
            setParent2.setDuration(150);


            AnimatorSet setParent3 = new AnimatorSet();
            Animator set3_1 = ObjectAnimator.ofFloat(textView, "scaleX", new float[]{1f, 1f});
            setParent3.play(set3_1);
            setParent3.setDuration(1640);

            AnimatorSet setParent4 = new AnimatorSet();
            Animator set4_1 = ObjectAnimator.ofFloat(textView, "scaleX", new float[]{1f, 0.5f});
            Animator set4_2 = ObjectAnimator.ofFloat(textView, "scaleY", new float[]{1f, 0.5f});
            Animator set4_3 = ObjectAnimator.ofFloat(textView, "alpha", new float[]{1f, 0f});
            // The single value moves the text from its resting translation of 0 up to -57dp.
            Animator set4_4 = ObjectAnimator.ofFloat(textView, "translationY", new float[]{-ICliUtils.PixelUtils.dp2px(getContext(), 57)});
            setParent4.play(set4_1).with(set4_2).with(set4_3).with(set4_4);
            setParent4.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    textView.setVisibility(View.GONE);
                }
            });
            setParent4.setDuration(300);


            animatorSet.playSequentially(Arrays.asList(setParent1, setParent2, setParent3, setParent4));
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses bg.getWidth(), so it has to run after layout. The cover coin stays hidden through a
     * 1200 ms hold, then slides right over 600 ms and is hidden again at the end.
     */
    private void moveAnimation() {
        if (moveAnimator == null) {
            moveAnimator = new AnimatorSet();
        }
        if (moveAnimator.isRunning()) return;

        coinCover.setVisibility(View.INVISIBLE);

        AnimatorSet setParent = new AnimatorSet();
        Animator set1 = ObjectAnimator.ofFloat(coinCover, "scaleY", new float[]{1f, 1f});
        setParent.play(set1);
        setParent.setDuration(1000 + 200);

        AnimatorSet setParent1 = new AnimatorSet();
        // The slide distance is the card width minus the coin width. With the 125dp card that
        // gives 125 - 50 = 75dp, converted to pixels.
        float width = bg.getWidth() - ICliUtils.PixelUtils.dp2px(getContext(), 50);
        final Animator moveX = ObjectAnimator.ofFloat(coinCover, "translationX", new float[]{width});
        // Visibility is switched on in the listener rather than up front, so the coin appears only
        // when the slide phase itself starts.
        setParent1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                coinCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                coinCover.setVisibility(View.INVISIBLE);
            }
        });

        setParent1.play(moveX);
        setParent1.setDuration(600);

        moveAnimator.playSequentially(Arrays.asList(setParent, setParent1));
        moveAnimator.start();


    }


    /**
     * The card grows vertically from 0.06 to 1.11 while fading in over 220 ms, then settles to 1
     * over 80 ms. It holds for 1500 ms, then collapses back to 0.06 while fading out over 300 ms.
     */
    private void showBgAnimation() {
        bg.setVisibility(View.VISIBLE);
        if (bgAnimator == null) bgAnimator = new AnimatorSet();
        if (bgAnimator.isRunning()) return;

        try {
            AnimatorSet setParent1 = new AnimatorSet();
            // setParent1 never calls setDuration, so these per-animator durations of 220 ms and 80
            // ms still apply. In the other sets, the set-level duration overrides the children's
            // durations.
            Animator set1 = ObjectAnimator.ofFloat(bg, "scaleY", new float[]{0.06f, 1.11f}).setDuration(220);
            Animator set2 = ObjectAnimator.ofFloat(bg, "alpha", new float[]{0f, 1f}).setDuration(220);

            Animator setScale = ObjectAnimator.ofFloat(bg, "scaleY", new float[]{1.11f, 1f}).setDuration(80);

            // before() runs the 80 ms settle only after the grow and the fade-in have both
            // finished.
            setParent1.play(set1).with(set2).before(setScale);

            AnimatorSet setParent2 = new AnimatorSet();
            Animator cSet1 = ObjectAnimator.ofFloat(bg, "scaleY", new float[]{1f, 1f});
            setParent2.play(cSet1);
            setParent2.setDuration(300 + 1200);


            AnimatorSet setParent3 = new AnimatorSet();
            Animator set3_1 = ObjectAnimator.ofFloat(bg, "scaleY", new float[]{1f, 0.06f});
            Animator set3_2 = ObjectAnimator.ofFloat(bg, "alpha", new float[]{1f, 0f});
            setParent3.play(set3_1).with(set3_2);
            setParent3.setDuration(300);

            bgAnimator.playSequentially(Arrays.asList(setParent1, setParent2, setParent3));
            bgAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the content box so that its centre lands on the target view's centre. For example, a
     * target at x=600 with width 100 gives forX=650. Content at x=300 with width 240 then gets a
     * translationX of 650 - 300 - 120 = 230. Scaling uses the default centre pivot, so shrinking
     * to 0.3 keeps that centre in place.
     */
    private void imgMoveAnmation() {
        int[] locaiton = new int[2];
        // Dereferenced before the null check further down, so a missing finish view throws here.
        View view = mFinishView.getRealView();
        view.getLocationInWindow(locaiton);

        int forX = locaiton[0] + view.getWidth() / 2;
        int forY = locaiton[1] + view.getHeight() / 2;

        //加金币位置
        int[] viewlocaiton = new int[2];

        // Read while content still has zero translation, so this is its laid-out position.
        content.getLocationInWindow(viewlocaiton);
        int viewX = viewlocaiton[0];
        int viewY = viewlocaiton[1];

        AnimatorSet animatorSet = new AnimatorSet();

        Animator move1 = ObjectAnimator.ofFloat(content, "translationX", new float[]{forX - viewX - content.getWidth() / 2});
        Animator move2 = ObjectAnimator.ofFloat(content, "translationY", new float[]{forY - viewY - content.getHeight() / 2});
        Animator scaleX = ObjectAnimator.ofFloat(content, "scaleX", new float[]{1, 0.3f});
        Animator scaleY = ObjectAnimator.ofFloat(content, "scaleY", new float[]{1, 0.3f});
        // Keyframes are evenly spaced, so the box stays opaque for the first 250 ms and fades out
        // over the last 250 ms.
        Animator alpha = ObjectAnimator.ofFloat(content, "alpha", new float[]{1, 1, 0});

        animatorSet.play(move1).with(move2).with(scaleX).with(scaleY).with(alpha);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The dialog is closed first and the finish view is notified after. dismiss()
                // catches its own exceptions, so finish still runs.
                dismiss();
                if (mFinishView != null) {
                    mFinishView.finish(mCoinNumber);
                }
            }
        });
        animatorSet.start();

    }

    /**
     * The isShowing check turns a second call into a no-op, for example when both the animation
     * end and the activity-destroyed hook close the dialog. Any failure is printed and reported to
     * BugMan under "exp_AddCoinDialog_dismiss".
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            BugMan.asyncReportException(this, "exp_AddCoinDialog_dismiss", exception.getMessage(), exception);
        }

    }

    /**
     * Closes the dialog through the guarded dismiss() above whenever this LifeCycleDialog hook
     * fires.
     */
    @Override
    protected void onCurrentActivityDestroyed(Activity activity) {
        this.dismiss();
    }
}
