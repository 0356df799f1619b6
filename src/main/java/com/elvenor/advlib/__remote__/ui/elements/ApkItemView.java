/*
 * A vertical list item showing a task's icon, name and action button. Tapping it reports the
 * task's click URLs once and opens a TaskDialog. While that dialog is open, the view is registered
 * on the EventBus, so an event with code 11 relabels the button as claimed. While attached to a
 * window, it listens for package-added broadcasts. It reports INSTALL_FINISH when the added
 * package matches the package of the task last tapped here.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.ICliUtils.PixelUtils;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.MyTask;
import com.elvenor.advlib.__remote__.ui.incite.MyTasksFragment;
import com.elvenor.advlib.__remote__.ui.incite.ReportManager;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.ui.incite.TaskDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ApkItemView extends LinearLayout implements Observer {

	public ImageView icon;
	public ExTextView name;
	public RoundRectButton actionBtn;

	/**
	 * Assigned after init() runs; the click listener only reads it at tap time, so it is set by
	 * then.
	 */
	private Task mTask;
	/**
	 * Empty until the first tap, so installs seen before the user taps this item are not reported.
	 */
	private String mPackageName = "";
	/**
	 * Guards reportClick() so the click URLs are requested at most once per view instance, however
	 * many taps follow.
	 */
	private boolean isReportClick = false;

	public ApkItemView(Context context, Task t) {
		super(context);
		init(context);
		mTask = t;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getContext() != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addDataScheme("package");
			// Registered on attach and unregistered on detach, so the receiver only lives while
			// the view is on screen.
			getContext().registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (getContext() != null) {
			getContext().unregisterReceiver(broadcastReceiver);
		}
	}

	private void init(final Context context) {

		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);

		// 32dp square icon; the action button below is fixed at 58dp by 20dp.
		int iconSize = PixelUtils.dp2px(context, 32);

		icon = new ImageView(context);
		LayoutParams iconLP = new LayoutParams(
			iconSize,
			iconSize
		);
		this.addView(icon, iconLP);

		name = new ExTextView(context);
		name.setSingleLine(true);
		name.setTextColor(Color.parseColor("#394945"));
		name.setTextSize(12);
		name.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams nameLP = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT
		);
		nameLP.topMargin = PixelUtils.dp2px(context, 4);
		nameLP.bottomMargin = PixelUtils.dp2px(context, 6);
		this.addView(name, nameLP);

		// Passed as the last padding value to the button; update() later resets all padding to
		// zero when the label changes.
		int insetsTop = PixelUtils.dp2px(context, 2f);
		actionBtn = new RoundRectButton.Build(context)
				.textColor(Color.parseColor("#000015"))
				.fillColor(Color.parseColor("#FFE06C"))
				.gradient(Color.parseColor("#FFE06C"), Color.parseColor("#FFCB49"))
				.textSize(10)
				.padding(0, 0, 0, insetsTop)
				.build();
		actionBtn.setGravity(Gravity.CENTER);
		LayoutParams downBtnLP = new LayoutParams(
			PixelUtils.dp2px(context, 58),
			PixelUtils.dp2px(context, 20)
		);
		this.addView(actionBtn, downBtnLP);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTask != null) {
					mPackageName = mTask.app_package;
					// Reporting happens before the claimed-label check below, so even a tap on an
					// already claimed item triggers the one-time report.
					if (!isReportClick) {
						reportClick();
						isReportClick = true;

					}
					String btnText = actionBtn.getText().toString();
					// Once the button shows the claimed label, taps stop here and no dialog opens.
					if ("已领取".equals(btnText)) {
						return;
					}
					// Registered before the dialog shows, so events sent during the dialog reach
					// update(); the dismiss listener below undoes it.
					EventBus.get().register(ApkItemView.this);
					TaskDialog dialog = new TaskDialog(context, mTask, 0, "") {

						@Override
						public void addCoinSuccess(Task task) {
							new AddCoinToast(pAppContext).show(task.getShowCoin());
						}

						@Override
						public void finishTask(MyTask task) {
							super.finishTask(task);
							// Runs the base finish logic first, then hands the finished task to
							// MyTasksFragment.
							MyTasksFragment.putMyTask(task);
						}
					};
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							EventBus.get().unRegister(ApkItemView.this);
						}
					});
				}
			}
		});
	}

	private void reportClick() {
		// One GET per click URL, with failures reported per URL along with the task; a null list
		// sends nothing.
		List<String> clks = mTask.getClk();
		if (clks != null) {
			for (String url : clks) {
				HttpLite.get().doGetRequest(url, null, new HttpLite.HttpCallback<Void>() {
					@Override
					public void onSuccess(Void response) {
					}

					@Override
					public void onFail(Exception e) {
						ReportManager.reportException(mTask, e);

					}
				});
			}
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		EventMsg msg = (EventMsg) arg;
		// Only event code 11 is acted on; all other events leave the button unchanged.
		if (msg.what == 11) {
			actionBtn.setText("已领取");
			actionBtn.setPadding(0, 0, 0, 0);
		}
	}

	public interface DownloadStateListener {
		void onProgress(float progress);

		void onPause(String message);

		void onFail(String message);

		void onFinish(String filePath);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Data arrives as "package:<name>", e.g. "package:com.example.app", so the split at
			// ':' yields "com.example.app" at index 1.
			String data = intent.getData().toString();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				if (!TextUtils.isEmpty(data)) {
					String packageName = data.split(":")[1];
					if (packageName.equals(mPackageName)) {
						ReportManager.reportEvent(mTask, "INSTALL_FINISH");

					}
				}
			}
		}
	};
}
