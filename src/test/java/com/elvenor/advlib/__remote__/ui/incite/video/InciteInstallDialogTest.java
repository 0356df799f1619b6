package com.elvenor.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandIn;

import static com.elvenor.advlib.Views.find;
import static com.elvenor.advlib.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InciteInstallDialogTest {


    private Dialog open(AtomicInteger dismissed) throws Exception {
        AdsObject ad = new AdsObject();
        ad.unMarshal(new JSONObject("{\"search_id\":\"s5\",\"native_material\":{\"app_package\":\"com.game\"}}"));
        new InciteInstallDialog(Robolectric.buildActivity(Activity.class).setup().get(), ad)
                .showInstallFailDialog(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissed.incrementAndGet();
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void commitNeedsAnAnswerThenReportsItAndCloseReportsToo() throws Exception {
        StandIn standIn = StandIn.start();
        standIn.reset();
        AtomicInteger dismissed = new AtomicInteger();
        Dialog dialog = open(dismissed);
        View root = dialog.getWindow().getDecorView();
        TextView commit = withText(root, "提交");
        assertFalse(commit.isEnabled());

        ((RadioButton) withText(root, "安装失败")).setChecked(true);
        assertTrue(commit.isEnabled());
        find(root, EditText.class).setText("no space");
        commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StandIn.Req report = standIn.awaitRequest("rcv.adsdk.example/report", "op1", "CAUSE_OF_CANCEL_INSTALL", 5000);
        assertEquals("1", report.params.get("opt_index"));
        assertEquals("安装失败", report.params.get("opt_desc"));
        assertEquals("no space", report.params.get("opt_edittext"));
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed.get());

        Dialog second = open(dismissed);
        withText(second.getWindow().getDecorView(), "×").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        assertEquals(2, dismissed.get());
        assertEquals("s5", standIn.awaitRequest("rcv.adsdk.example/report", "op1", "CLICK_TYPE_CLOSE_INSTALL_FAIL_DIALOG", 5000)
                .params.get("opt_search_id"));
    }
}
