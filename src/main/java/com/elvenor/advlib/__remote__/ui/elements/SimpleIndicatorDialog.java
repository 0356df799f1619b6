/*
 * Progress dialog whose content is a transparent WebDownBar2; its close callback dismisses the
 * dialog. Both progress setters forward only the value, ignoring state, and update() does nothing.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;

import com.elvenor.advlib.__remote__.ui.elements.Ch4omeStyle.WebDownBar2;

import java.util.Observable;

public class SimpleIndicatorDialog extends ProgressIndicatorDialog {

	/**
	 * Field initializers run after the super constructor, so getContext() is already available
	 * here.
	 */
	private WebDownBar2 mWebDownView = new WebDownBar2(getContext(), new WebDownBar2.onCloseListener() {
		@Override
		public void onClosed(View view) {
			SimpleIndicatorDialog.this.dismiss();
		}
	});

	public SimpleIndicatorDialog(@NonNull Context context) {
		super(context);
		mWebDownView.setBackgroundColor(Color.TRANSPARENT);
		setContentView(mWebDownView);
	}

	@Override
	public void setProgress(float fProgress) {
		mWebDownView.setProgress(fProgress);
	}

	@Override
	public void update(Observable o, Object arg) {

	}

    @Override
    public void setProgressAndState(IProgressIndicator.ProgressIndicatorState state, float progress) {
        mWebDownView.setProgress(progress);
    }
}
