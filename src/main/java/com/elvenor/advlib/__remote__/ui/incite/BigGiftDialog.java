/*
 * Centered dialog with a transparent window that shows a large gift image with a close control
 * below it. Tapping the image opens a BigGiftPage and dismisses this dialog. Tapping the close
 * control only dismisses it, and touches outside the dialog do nothing.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;

public class BigGiftDialog extends LifeCycleDialog{
    public BigGiftDialog(@NonNull final Context context) {
        super(context);
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The gift image has a fixed size of 264x268dp, converted to pixels for the current screen
        // density.
        final int giftWidth = ICliUtils.PixelUtils.dp2px(context,264);
        final int giftHeight = ICliUtils.PixelUtils.dp2px(context,268);
        ImageView gift = new ImageView(context);
        ImageLoader2.get().load("https://cdn.coinsdk.example/nsdk/res/imgstatic/appstore_big_gift.png",gift);
        LinearLayout.LayoutParams giftParams = new LinearLayout.LayoutParams(giftWidth,giftHeight);
        content.addView(gift,giftParams);

        DialogCloseView closeView = new DialogCloseView(context);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                ,LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.CENTER_HORIZONTAL;
        closeParams.topMargin = ICliUtils.PixelUtils.dp2px(context,18);
        content.addView(closeView,closeParams);
        // The window is sized to wrap its content after setContentView, instead of using the
        // default dialog width. Its background is made transparent, so only the image and the
        // close control show.
        setContentView(content);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is created from the same context and shown before this dialog is
                // dismissed.
                new BigGiftPage(context).show();
                dismiss();
            }
        });
    }
}
