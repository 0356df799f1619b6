package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * 可播放 GIF 的 ImageView：loadGif 之后在 onDraw 中按时间绘制 Movie 的帧
 */
public class ExImageView extends ImageView {
    private Movie mMovie;
    private boolean mAutoPlay = true;
    private boolean mRepeatPlay = true;
    private boolean mPlaying;
    private long mMovieStart;
    private int mMovieTime;

    public ExImageView(Context context) {
        super(context);
    }

    public void playSetting(boolean autoPlay, boolean repeatPlay) {
        mAutoPlay = autoPlay;
        mRepeatPlay = repeatPlay;
    }

    public void loadGif(Movie movie) {
        mMovie = movie;
        mMovieStart = 0;
        mMovieTime = 0;
        mPlaying = movie != null && mAutoPlay;
        if (movie != null) {
            // Movie 只能画在软件层上
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // 换成静态图时停止 GIF
        mMovie = null;
        mPlaying = false;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie movie = mMovie;
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        if (mPlaying) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            int duration = movie.duration();
            long elapsed = now - mMovieStart;
            if (duration <= 0) {
                mMovieTime = 0;
                mPlaying = false;
            } else if (mRepeatPlay) {
                mMovieTime = (int) (elapsed % duration);
            } else if (elapsed >= duration) {
                // 不循环：停在最后一帧
                mMovieTime = duration;
                mPlaying = false;
            } else {
                mMovieTime = (int) elapsed;
            }
        }
        movie.setTime(mMovieTime);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.scale((float) width / movie.width(), (float) height / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);

        if (mPlaying) {
            invalidate();
        }
    }
}
