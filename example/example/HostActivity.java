// The host app's part (a stand-in for an app that embeds advlib): one Activity that uses the SDK's
// public calls, views and dialogs the way an app does.
package example;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.proto.request.RequestParams;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.BottomWebNewDialog;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.JSBridgeRegister;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;
import com.elvenor.advlib.__remote__.framework.videoplayer.PlayerDeck;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AddCoinDialog;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AwardTextView;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.TaskCenterLayout;

import com.elvenor.advlib.ui.banner.ADBanner;
import com.elvenor.advlib.ui.front.InciteADActivity;

import java.util.Collections;

public class HostActivity extends FragmentActivity {
    public LinearLayout content;
    public FrameLayout taskCenterContainer;
    public ADBanner adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        taskCenterContainer = new FrameLayout(this);
        taskCenterContainer.setId(View.generateViewId());
        content.addView(taskCenterContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // the app's ad slot at the bottom, where the SDK puts union ads
        adBanner = new ADBanner(this);
        content.addView(adBanner);
        setContentView(content);
    }

    /** The app starts the SDK: fetch the global config. */
    public void initSdk(GlobalConfig.ConfigFinishListener listener) {
        GlobalConfig.getInstance().init(listener);
    }

    /** The ad request body the SDK sends for one of the app's ad slots. */
    public String adRequestBody(String adslotId) throws Exception {
        Bundle addon = new Bundle();
        addon.putString("memberid", "member-1");
        addon.putString("channel", "example");
        return new RequestParams(this).getResBody(adslotId, 1, 250, 720, addon, 1, Collections.singletonMap(adslotId, 1));
    }

    /** The app rewards coins: the SDK's coin dialog flies them into the app's award counter. */
    public AwardTextView showReward(int todayCoins, int coins) {
        AwardTextView award = new AwardTextView(this);
        award.setContent(todayCoins);
        content.addView(award);
        AddCoinDialog dialog = new AddCoinDialog(this, coins);
        dialog.setFinishView(award);
        dialog.show();
        return award;
    }

    /** The app's own Fragment that holds the SDK's task center and refreshes it when shown. */
    public static class TaskCenterFragment extends Fragment {
        public TaskCenterLayout taskCenter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            taskCenter = new TaskCenterLayout(getActivity(), getArguments(), this);
            return taskCenter;
        }

        @Override
        public void onResume() {
            super.onResume();
            taskCenter.refresh(getActivity(), null);
        }
    }

    /** The app opens its task center page for the signed-in member. */
    public TaskCenterFragment openTaskCenter(String memberId) {
        Bundle args = new Bundle();
        args.putString("qk_user_id", memberId);
        args.putInt("coin_type", 0);
        TaskCenterFragment fragment = new TaskCenterFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(taskCenterContainer.getId(), fragment).commit();
        getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    /** The app gives landing pages its own JS bridge, then opens an ad's form page in the SDK's bottom sheet. */
    public BottomWebNewDialog showAdForm(AdsObject ad) {
        JSBridgeRegister.register("hostApp", new Object() {
            @JavascriptInterface
            public String memberId() {
                return "member-1";
            }
        });
        BottomWebNewDialog dialog = new BottomWebNewDialog(this, ad);
        dialog.show();
        return dialog;
    }

    /** The app shows a video ad in its banner with the SDK's player. */
    public PlayerDeck showVideoAd(AdsObject ad) {
        ADBanner banner = new ADBanner(this);
        PlayerDeck deck = new PlayerDeck(this, false, ad);
        banner.addView(deck, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        content.addView(banner, 0);
        deck.startPlay();
        return deck;
    }

    /** The app offers a rewarded video: the SDK's page for the scene plays the ad and pays the member. */
    public void rewardedVideo(AdsObject ad, String scene, String memberId) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("member_id", memberId).apply();
        Intent intent = new Intent(this, InciteADActivity.class);
        intent.putExtra("adslotid", ad.getAdslotId());
        intent.putExtra("award_type", "incite_video_page");
        intent.putExtra("ad_json", ad.marshal().toString());
        intent.putExtra("award_count", ad.native_material.coin);
        intent.putExtra("coin_type", 0);
        intent.putExtra("incite_video_scene", scene);
        intent.putExtra("qk_user_id", memberId);
        intent.putExtra("resource_type", 15);
        startActivity(intent);
    }
}
