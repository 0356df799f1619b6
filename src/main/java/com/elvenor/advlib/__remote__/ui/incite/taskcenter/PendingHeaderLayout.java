/*
 * Builds a fixed header panel with two bold counts, each with a dimmed caption under it. One pair
 * is anchored to the left edge and the other to the right. The background is a remote image loaded
 * asynchronously, and a gray rounded placeholder shows while it loads or if loading fails. The
 * count and title views are public so owning code can replace their text after construction; both
 * counts start at "0".
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.BitmapCallback;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;
import com.elvenor.advlib.__remote__.ui.elements.ExTextView;

public class PendingHeaderLayout extends RelativeLayout {
    public ExTextView gotAward;
    public ExTextView toDoAward;
    public ExTextView title;

    public PendingHeaderLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The callback swaps the whole view background for the loaded bitmap. placeholder() is
        // called twice, so the loading state and the error state each get their own drawable
        // instance.
        ImageLoader.get().load(ImageLoader.HOST_IMG_CDN + "ic_banner_mine_top.png")
                .placeholder(placeholder())
                .error(placeholder())
                .into(new BitmapCallback<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        PendingHeaderLayout.this.setBackgroundDrawable(new BitmapDrawable(resource));
                    }
                });

        // These ids only serve as anchors for the RelativeLayout rules below, which refer to them
        // by value. Changing one means changing every rule that names it.
        int gotAwardId = 7005;
        int awardId = 7002;
        int titleId = 7001;
        int toDoAwardId = 7004;
        int toDoTitleId = 7003;

        // Both margins scale with density: at 3x, 20dp becomes 60px and 54dp becomes 162px.
        int paddingTop = ICliUtils.PixelUtils.dp2px(getContext(), 20);
        int paddingHorizontal = ICliUtils.PixelUtils.dp2px(getContext(), 54);

        gotAward = new ExTextView(getContext());
        RelativeLayout.LayoutParams gotAwardParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        gotAward.setText("0");
        gotAward.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        gotAward.setId(gotAwardId);
        gotAward.setTextSize(22f);
        gotAward.setTextColor(Color.parseColor("#764412"));
        // awardId is the id this view ends up with, and the title's BELOW rule points at it, which
        // places the caption under this number.
        gotAward.setId(awardId);
        gotAwardParams.topMargin = paddingTop;
        gotAwardParams.leftMargin = paddingHorizontal;
        addView(gotAward, gotAwardParams);


        title = new ExTextView(getContext());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        title.setText("今日已领金币数 >>");
        title.setTextSize(12f);
        title.setTextColor(Color.parseColor("#764412"));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setId(titleId);
        // The 0.6 alpha dims the caption against the number, which uses the same color at full
        // opacity.
        title.setAlpha(0.6f);
        titleParams.topMargin = ICliUtils.PixelUtils.dp2px(getContext(), 4);
        titleParams.leftMargin = paddingHorizontal;
        titleParams.addRule(RelativeLayout.BELOW, awardId);
        addView(title, titleParams);


        toDoAward = new ExTextView(getContext());
        RelativeLayout.LayoutParams toDoAwardParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        toDoAward.setText("0");
        toDoAward.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        toDoAward.setTextSize(22f);
        toDoAward.setTextColor(Color.parseColor("#764412"));
        toDoAward.setId(toDoAwardId);

        toDoAwardParams.topMargin = paddingTop;
        toDoAwardParams.rightMargin = paddingHorizontal;
        toDoAwardParams.addRule(RelativeLayout.ALIGN_LEFT, toDoTitleId);
        addView(toDoAward, toDoAwardParams);


        ExTextView toDotitle = new ExTextView(getContext());
        RelativeLayout.LayoutParams toDotitleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        toDotitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        toDotitle.setText("今日待领金币数");
        toDotitle.setAlpha(0.6f);
        toDotitle.setTextSize(12f);
        toDotitle.setTextColor(Color.parseColor("#764412"));
        toDotitle.setId(toDoTitleId);

        toDotitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toDotitleParams.addRule(RelativeLayout.BELOW, toDoAwardId);

        toDotitleParams.topMargin = ICliUtils.PixelUtils.dp2px(getContext(), 4);
        toDotitleParams.rightMargin = paddingHorizontal;
        addView(toDotitle, toDotitleParams);
    }

    /**
     * Returns a new light-gray filled rounded rectangle. RoundRectShape takes eight radii, an x
     * and y pair for each of the four corners, here all 5dp. Null inset and inner radii give a
     * solid shape with no hole.
     */
    @NonNull
    private ShapeDrawable placeholder() {
        float radius1 = ICliUtils.PixelUtils.dp2px(getContext(), 5);
        float[] radiusArr = new float[]{radius1, radius1, radius1, radius1, radius1, radius1, radius1, radius1};
        Shape shape = new RoundRectShape(radiusArr, null, null);
        ShapeDrawable placeholder = new ShapeDrawable(shape);
        placeholder.getPaint().setColor(Color.LTGRAY);
        placeholder.getPaint().setStyle(Paint.Style.FILL);
        return placeholder;
    }

}
