/*
 * Dialog offering an app install, optionally with coins. It picks a cached JSON layout from
 * native_material.type (1 to 4) and whether the coin style applies. After the layout is built, it
 * forces the download trigger into a finished state. A static counter tracks dialogs that have
 * been shown but not yet stopped. The dialog closes itself when a matching package is installed or
 * the current activity is destroyed.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.utils.Preconditions;

import java.util.Observable;

/**
 * 安装应用金币弹框
 */
public class InstallDialog extends InciteDialogNew {
	/**
	 * Shared by all instances: incremented in show() and decremented in onStop().
	 */
	public static int installDialogCount = 0;
	public static final String DIALOG_CLICK_INSTALL = "DIALOG_CLICK_INSTALL";

	public InstallDialog(@NonNull Context context, int coin, AdsObject response) {
		super(context, coin, response);
	}

	@Override
	public void show() {
		installDialogCount++;
		super.show();
	}

	@Override
	protected void onStop() {
		installDialogCount--;
		super.onStop();
	}

	@Override
	public void draw(Context context, int coin) {
		if (datamodel == null) return;
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}

		// Stays empty when native_material is null or its type is outside 1 to 4, which makes the
		// dialog dismiss itself below.
		String style = "";

		boolean isCoin = isCoinStyle();
		if (datamodel.native_material != null) {
			// For example, type 2 with the coin style selects "inciteinstalldialog2", and without
			// it selects "installdialog2".
			switch (datamodel.native_material.type) {
				//type 为1时，采用样式1
				case 1:
					//激励视频样式
					if (isCoin) {
						style = "inciteinstalldialog1";
					} else {
						style = "installdialog1";
					}
					break;
				//type 为2时，采用样式2
				case 2:
					//激励视频样式
					if (isCoin) {
						style = "inciteinstalldialog2";
					} else {
						style = "installdialog2";
					}
					break;
				//type 为3时，采用样式3
				case 3:
					//激励视频样式
					if (isCoin) {
						style = "inciteinstalldialog3";

					} else {
						style = "installdialog3";
					}
					break;

				case 4:
					//激励视频样式
					if (isCoin) {
						style = "inciteinstalldialog4";

					} else {
						style = "installdialog4";
					}
					break;
			}
		}

		//渲染view
		Paser paser = new Paser(context, datamodel, null);
		if (TextUtils.isEmpty(style)) {
			dismiss();
		} else {
			String localstyle = JsonCache.hasLocalJson(style, 0);
			// Without a cached layout, no content or views are set, but dismissSettings() still
			// runs.
			if (Preconditions.isNotBlank(localstyle)) {
				View view = paser.json2view(localstyle);
				setContentView(view);
				initView(context, coin, paser);
			}
			dismissSettings();
		}
	}


	@Override
	protected void actionBtnClick() {
		super.actionBtnClick();
		reportEvent(DIALOG_CLICK_INSTALL);
	}

	/**
	 * Left empty so this dialog binds no download listener.
	 */
	@Override
	protected void bindDownloadListener() {

	}

	@Override
	protected void initView(final Context context, int coin, Paser paser) {
		super.initView(context, coin, paser);

		// Posted to the main handler so it runs after the base initView finishes. It marks the
		// trigger finished at 100 and stops it from opening its own dialog.
		HandlerUtil.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				//关闭下载弹框并置为完成状态
				if (mDownloadBar != null && mDownloadBar.getDownloadTrigger() != null) {
					mDownloadBar.getDownloadTrigger().setShowDialog(false);
					mDownloadBar.getDownloadTrigger().setProgressAndState(IProgressIndicator.ProgressIndicatorState.Finished, 100);
				}
			}
		});

	}


	@Override
	public void update(Observable o, Object arg) {
		EventMsg eventMsg = ((EventMsg) arg);
		if (DownloadMan.MSG_PACKAGE_ADDED == eventMsg.what) {
			String packageName = (String) eventMsg.obj;
			// An empty package name on the model matches any install event, so any install closes
			// the dialog.
			if (datamodel != null && (TextUtils.isEmpty(datamodel.getPackageName())
				|| packageName.equals(datamodel.getPackageName()))) {
				if (isShowing()) {
					dismiss();
				}
			}
		}
	}

	@Override
	protected void onCurrentActivityDestroyed(Activity activity) {
		if (isShowing()) {
			dismiss();
		}
	}
}
