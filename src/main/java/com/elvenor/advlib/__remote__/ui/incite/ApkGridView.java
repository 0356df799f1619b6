/*
 * Provides a grid of app-install tasks whose adapter turns each Task into an ApkItemView with a
 * logo, a name and a "+coin" button label. The label starts as plain text. Once the shared coin
 * bitmap arrives, it is replaced with a span that appends a half-size coin image. The first time a
 * task is bound, each of its impression URLs is requested and the task is marked as shown, so
 * later bindings of that task send nothing.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.CenterAlignImageSpan;
import com.elvenor.advlib.__remote__.ui.elements.ApkItemView;

import java.util.List;

public class ApkGridView extends GridView {
    public ApkGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    public static class ApkAdapter extends BaseAdapter {
        private Context mContext;
        private List<Task> mTasks;

        public ApkAdapter(Context context, List<Task> tasks) {
            mContext = context;
            mTasks = tasks;
        }

        @Override
        public int getCount() {
            return mTasks.size();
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

            final Task task = mTasks.get(position);
            // A new item view is built on every call and convertView is not reused, so each
            // binding starts its own logo and coin-bitmap loads.
            final ApkItemView itemView = new ApkItemView(mContext, task);
            ImageLoader2.get().load(task.getApp_logo(), itemView.icon);
            itemView.name.setText(task.getApp_name());
            itemView.actionBtn.setText("+" + task.getShowCoin());
            // The span is built inside the callback and applied through itemView.post, so the text
            // change runs on the view's UI thread.
            ImageLoader2.get().getBitmap("https://cdn.coinsdk.example/nsdk/res/imgstatic/coin_stack.png", new ImageLoader2.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if(bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(0.5f,0.5f); //长和宽放大缩小的比例
                        // With the 0.5 scale on both axes, a 64x64 source becomes a 32x32 icon.
                        final Bitmap coinIcon = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                        // Two spaces then a star placeholder: a showCoin of 20 gives "+20  ★", the
                        // star sits at index 5, and the image span covers only that one character.
                        final String content = "+" + task.getShowCoin() + "  ★";
                        final SpannableString spannableString = new SpannableString(content);
                        int start = content.indexOf("★");
                        spannableString.setSpan(new CenterAlignImageSpan(mContext,coinIcon,DynamicDrawableSpan.ALIGN_BASELINE),start
                                ,start + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if(itemView != null && itemView.actionBtn != null) {
                            itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    itemView.actionBtn.setText(spannableString);
                                }
                            });
                        }
                    }
                }
            });
            // isShow keeps the impression requests from being sent again when the grid rebinds the
            // same position, for example while scrolling. Each URL is requested with null
            // parameters and a null callback.
            if (!task.isShow()) {
                List<String> impUrls = task.getImp();
                if (impUrls != null) {
                    for (String url : impUrls) {
                        HttpLite.get().doGetRequest(url, null, null);
                    }
                }
                task.setShow(true);
            }
            return itemView;
        }
    }
}
