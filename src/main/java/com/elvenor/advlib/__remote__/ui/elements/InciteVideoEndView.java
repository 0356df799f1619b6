/*
 * End screen for an incentive video, inflated from the cached "incitevideoendview1" JSON layout
 * with replay, detail-page and coin click handlers. Coins are awarded through addCoin() in two
 * lifecycle-driven cases. In the first, after a detail click, the host activity pauses and then
 * resumes. In the second, for reward type 1, a download started here produces a package-added
 * event for the ad's package, and the host activity then resumes. While attached, the view listens
 * on the EventBus and on Application activity callbacks. The host activity is recognised by the
 * hashCode of the constructor context.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadFileUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.framework.videoplayer.NewPlayerDeck;
import com.elvenor.advlib.__remote__.framework.videoplayer.PlayerDeck;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.eventlistener.ClickEvent;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteMap;
import com.elvenor.advlib.__remote__.ui.banner.json2view.inflate.InciteVideoInflateManager;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;
import com.elvenor.advlib.__remote__.utils.Preconditions;

import java.io.File;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class InciteVideoEndView extends VideoEndView implements Observer, Application.ActivityLifecycleCallbacks {

	/**
	 * Set when the host activity pauses after a detail click; consumed and cleared on the next
	 * resume.
	 */
	private boolean isJump;//是否跳转详情页
	/**
	 * Set by update() when the ad's package is installed after a download click; consumed on the
	 * next resume.
	 */
	private boolean isInstalled;//是否安装应用
	/**
	 * Set once by the download-to-earn click; cleared when the matching install event arrives.
	 */
	private boolean isDownload;//是否下载应用
	private boolean isAddCoin;//是否已经领取过金币
	private boolean isClickDetail;//是否点击详情页

	private int mRewardType;
	/**
	 * Lifecycle callbacks compare activity hashCodes against this value, so they match only when
	 * the view was built with the activity itself as its context.
	 */
	private int currentActivityFlag;//当前activity的 code

	private DownloadTrigger downloadTrigger;
	private TextView tvBtnDes;

	/**
	 * Replay works only when this is a PlayerDeck or NewPlayerDeck; with any other view or null,
	 * the replay is still reported but nothing restarts.
	 */
	View playerDeck;

	public InciteVideoEndView(Context context, AdsObject adsObject, String pageType) {
		super(context, adsObject, pageType);
		currentActivityFlag = context.hashCode();
	}

	public void setPlayerDeck(View playerDeck) {
		this.playerDeck = playerDeck;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.get().register(this);
		Context context = getContext().getApplicationContext();
		// Callbacks are registered only when the application context is an Application; otherwise
		// the resume and pause awards never fire.
		if (context instanceof Application) {
			((Application)context).registerActivityLifecycleCallbacks(this);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.get().unRegister(this);
		Context context = getContext().getApplicationContext();
		if (context instanceof Application) {
			((Application)context).unregisterActivityLifecycleCallbacks(this);
		}
	}

	@Override
	protected void init(Context context) {
		Paser paser = new Paser(getContext(), mAdsObject, initListener(context));

		//布局获取
		String localstyle = JsonCache.hasLocalJson("incitevideoendview1", 0);
		if (Preconditions.isNotBlank(localstyle)) {
			View view = paser.json2view(localstyle);
			if (view != null) {
				addView(view);
			}
		}
		// Read once here for isIncitePlay(); the click handlers re-read the stash each time.
		mRewardType = mAdsObject.getStash("reward_type", 0);

		//获取触发器
		DownloadBar2 downloadBar = paser.getDownloadBar();
		if (downloadBar != null) {
			downloadTrigger = downloadBar.getDownloadTrigger();
			if (downloadTrigger != null) {
				// Both the download trigger and tvBtnDes carry the same "endview_click" tag.
				downloadTrigger.setTag("endview_click");
			}
		}

		//获取.设置标志位
		tvBtnDes = ((TextView) paser.getViewById("tvBtnDes"));
		if (tvBtnDes != null) {
			tvBtnDes.setTag("endview_click");
		}

		//赋值
		TextView tvTitle = (TextView) paser.getViewById("tvTitle");
		// Fallback title and logo come from the video fields only when the app name or logo is
		// empty.
		if (TextUtils.isEmpty(mAdsObject.native_material.app_name) && tvTitle != null) {
			tvTitle.setText(mAdsObject.native_material.ext_video_tag_title);
		}
		ImageView ivIcon = (ImageView) paser.getViewById("ivIcon");
		if (TextUtils.isEmpty(mAdsObject.native_material.app_logo) && ivIcon != null) {
			ImageLoader2.get().load(mAdsObject.native_material.video_logo, ivIcon);
		}

		RoundRectButton tvGetCoin = (RoundRectButton) paser.getViewById("tvGetCoin");
		if (tvGetCoin != null) {
			tvGetCoin.setStrokenColor(Color.parseColor("#FFBB00"));
			tvGetCoin.setTextColor(Color.parseColor("#FFBB00"));
			tvGetCoin.setText("领取金币");
			int rewardType = mAdsObject.getStash("reward_type", 0);
			// Reward type 2 hides the get-coin button entirely.
			if (rewardType == 2) {
				tvGetCoin.setVisibility(View.GONE);
			}
		}

	}

	private Map initListener(final Context context) {
		//重播
		View.OnClickListener replayClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playerDeck != null) {
					if (playerDeck instanceof PlayerDeck) {
						((PlayerDeck)playerDeck).replay();
					} else if (playerDeck instanceof NewPlayerDeck) {
						((NewPlayerDeck)playerDeck).replay();
					}
				}
				reportReplay(getContext());
			}
		};

		//跳H5详情页
		View.OnClickListener incite_video_detail = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IView iView = new IView();
				iView.setView(v);
				iView.setAdsObject(mAdsObject);
				ClickEvent.JumpH5 jumpH5 = new ClickEvent.JumpH5(context, iView);
				jumpH5.onClick(v);
				isClickDetail = true;
			}
		};
		//领取金币
		View.OnClickListener get_coin = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Coins go out only for reward type 1 and only once per show(), since show()
				// resets isAddCoin. Any other type, or a second tap, shows the repeat-claim toast.
				if (mAdsObject.getStash("reward_type", 0) == 1 && !isAddCoin) {
					InciteVideoReportHelper.reportEvent(context, mAdsObject, "CLICK_GET_COIN");
					InciteVideoInflateManager.addCoin(mAdsObject);
					isAddCoin = true;
				} else {
					ToastUtils.showShort(context, "不能重复领取金币");
				}
			}
		};
		// Keys under which the three handlers are handed to the layout parser.
		return new ICliUtils.MapFactory<String, View.OnClickListener>()
			.append("replayClick", replayClick)
			.append("incite_video_detail", incite_video_detail)
			.append("get_coin", get_coin)
			.getMap();
	}

	public void show() {
		super.show();
		// Re-arms the get-coin button for each showing.
		isAddCoin = false;
		//领取金币
		if (tvBtnDes != null) {
			tvBtnDes.setText("查看领金币");
		}

		//下载领取金币
		File file = DownloadFileUtils.isDownloadFileExist(getContext(), mAdsObject);
		// The download-to-earn label and click reporting are set up only for reward type 1, when a
		// trigger exists and the ad's file is not already downloaded.
		if (downloadTrigger != null && file == null && mAdsObject.getStash("reward_type", 0) == 1) {
			//下载领取金币
			if (downloadTrigger.mTitle != null) {
				downloadTrigger.mTitle.setText("下载领金币");
				downloadTrigger.setDefaultText("下载领金币");
			}
			downloadTrigger.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdsObject.getStash("reward_type", 0) == 1 && !isDownload) {
						InciteVideoReportHelper.reportEvent(getContext(), mAdsObject, "CLICK_DOWNLOAD_TO_GET_COIN");
						isDownload = true;
					}
				}
			});
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		EventMsg msg = (EventMsg) arg;
		if (msg.what == DownloadMan.MSG_PACKAGE_ADDED) {
			String packageName = (String) msg.obj;
			// String.valueOf turns a null package into "null", so a null payload never matches and
			// never throws here.
			if (String.valueOf(packageName).equals(mAdsObject.native_material.app_package) && isDownload) {
				isInstalled = true;
				isDownload = false;
			}
		}
	}

	public void addCoin(boolean isTwice) {
		if (mAdsObject == null) return;
		// With no callback stored for the ad's search id, nothing is awarded. A callback that
		// already holds a success result yields the repeat-claim toast instead.
		InciteMap.AddCoinMessage callback = InciteMap.getCallback(mAdsObject.getSearchID());
		if (callback != null) {
			if (callback.getSuccess() == null) {
				InciteVideoInflateManager.addCoin(mAdsObject, isTwice);
			} else {
				ToastUtils.showShort(ICliUtils.ContextUtil.getAppContext(), "不能重复领取金币");
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity != null) {
			// Returning to the host activity after the detail page awards coins and clears both
			// detail flags, so the award happens once per detail visit.
			if (isJump && activity.hashCode() == currentActivityFlag) {
				addCoin(false);
				isJump = false;
				isClickDetail = false;
			}
			if (isInstalled && activity.hashCode() == currentActivityFlag) {
				isInstalled = false;
				// An install counts toward coins only when the reward type read in init() is 1.
				if (isIncitePlay()) {
					addCoin(false);
				}
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity != null) {
			// Only a pause of the host activity after a detail click arms the award; the matching
			// resume then pays out.
			if (isClickDetail && activity.hashCode() == currentActivityFlag) {
				isJump = true;
			}

		}
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	private boolean isIncitePlay() {
		return mRewardType == 1;
	}
}
