// The host app's part (a stand-in for an app that embeds advlib): one Activity that uses the SDK's
// public calls, views and dialogs the way an app does.
package example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.proto.request.RequestParams;
import com.elvenor.advlib.__remote__.framework.config.GlobalConfig;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AddCoinDialog;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AwardTextView;

import java.util.Collections;

public class HostActivity extends FragmentActivity {
    public LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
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
}
