/*
 * Shows a feedback dialog after a failed install. Its layout is built by Paser from the cached
 * "incitedialog" JSON template, and the template's "dismiss" and "commit" IDs are wired to click
 * listeners through the map handed to Paser. The commit button starts styled as disabled. It is
 * restyled each time the radio selection or the text input changes, and becomes active once either
 * one is present. Show, dismiss, close and commit each report an event through
 * InciteVideoReportHelper.
 */
package com.elvenor.advlib.__remote__.ui.incite.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.dialog.SafeDialog;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.TextViewHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.ITextView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.MRadioGroup;

import java.util.HashMap;
import java.util.Map;

public class InciteInstallDialog {

    Dialog dialog;
    private Paser paser;
    private ITextView iTextView;
    private EditText editText;
    private MRadioGroup radioGroup;

    /**
     * Either flag being true enables the commit button in refreshCommitBtn. Both start false, so
     * the button starts disabled.
     */
    private boolean radioGroupSelected = false;
    private boolean hasInput = false;

    private Context mContext;
    private AdsObject mAdsObject;

    public InciteInstallDialog(Context context, AdsObject ao) {
        mContext = context;
        mAdsObject = ao;
    }

    /**
     * The caller's listener may be null. When it is given, it runs after the dismiss report on
     * every dismissal, whether from close, commit or any other cause.
     */
    public void showInstallFailDialog(final DialogInterface.OnDismissListener listener) {

        // If the template is not cached, nothing is shown, nothing is reported, and the listener
        // never fires.
        String dialogJson = JsonCache.hasLocalJson("incitedialog", 1);
        if (!TextUtils.isEmpty(dialogJson)) {
            dialog = new SafeDialog(mContext);
            HashMap<String, View.OnClickListener> hashMap = new HashMap<>();
            // The map is filled after the Paser is built but before json2view, so both listeners
            // are present when the layout is inflated.
            paser = new Paser(mContext, mAdsObject, hashMap);
            View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClose(v.getContext(), mAdsObject);
                    dialog.dismiss();
                }
            };
            View.OnClickListener commitListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The views are looked up lazily in case the posted addListener has not run
                    // yet.
                    if (radioGroup == null) {
                        radioGroup = (MRadioGroup) paser.getViewById("radiogroup");
                    }
                    if (editText == null) {
                        editText = (EditText) paser.getViewById("edittext");
                    }
                    // These defaults are what gets reported when the view is missing or empty:
                    // index -1, description "EMPTY" and an empty text.
                    String edittextStr = "";
                    int radioIndex = -1;
                    String radioDesc = "EMPTY";
                    if (editText != null && !TextUtils.isEmpty(editText.getText())) {
                        edittextStr += editText.getText();
                    }
                    if (radioGroup != null) {
                        radioIndex = radioGroup.getSelectedIndex();
                        radioDesc = radioGroup.getSelectedText();
                    }
                    reportCommit(v.getContext(), mAdsObject, radioIndex, radioDesc, edittextStr);
                    // Dismissing fires the OnDismissListener, so a commit, like a close, also
                    // produces a dismiss report.
                    dialog.dismiss();
                }
            };
            hashMap.put("dismiss", closeListener);
            hashMap.put("commit", commitListener);
            View dialogView = paser.json2view(dialogJson);
            iTextView = (ITextView) paser.getIViewById("commit", paser.getRootView());
            // Posting defers wiring and the first button styling until the view's message queue
            // runs, after the layout has been inflated and shown.
            dialogView.post(new Runnable() {
                @Override
                public void run() {
                    addListener();
                    refreshCommitBtn();
                }
            });
            dialog.setContentView(dialogView);
            // The transparent window background lets the template's own shape and corners show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reportDismiss(mContext, mAdsObject);
                    if (listener != null) {
                        listener.onDismiss(dialog);
                    }
                }
            });
            reportShow(mContext, mAdsObject);
        }
    }

    /**
     * Fetches both views again, replacing any that commitListener found earlier. Each view is
     * optional.
     */
    private void addListener() {
        radioGroup = (MRadioGroup) paser.getViewById("radiogroup");
        editText = (EditText) paser.getViewById("edittext");

        if (radioGroup != null) {
            radioGroup.setListener(new MRadioGroup.OnSelectedIndexChangeListener() {
                @Override
                public void onChange(int selectIndex) {
                    // A negative index means nothing is selected, which turns the radio flag off.
                    radioGroupSelected = selectIndex >= 0;
                    refreshCommitBtn();
                }
            });
        }
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    hasInput = !TextUtils.isEmpty(s);
                    refreshCommitBtn();
                }
            });
        }
    }

    /**
     * The enabled branch reapplies the template's own properties through TextViewHelper. The
     * disabled branch paints grey text on a light background, keeps the template's corner radius,
     * and disables the view so clicks do not reach commitListener.
     */
    private void refreshCommitBtn() {
        if (iTextView == null) {
            iTextView = (ITextView) paser.getIViewById("commit", paser.getRootView());
        }
        // This assumes the template defines a "commit" view. Otherwise iTextView stays null here.
        TextView tmpButton = (TextView) iTextView.getView();
        if (radioGroupSelected || hasInput) {
            tmpButton.setEnabled(true);
            TextViewHelper mTextViewHelper = new TextViewHelper(iTextView, tmpButton);
            mTextViewHelper.setViewProperties();
        } else {
            tmpButton.setTextColor(Color.parseColor("#B5BDBA"));
            float radius = ValueUtils.str2px(mContext, iTextView.getRadius());
            Background.Build build = Background.build().radius(radius).color(Color.parseColor("#F3F7F6"));
            tmpButton.setBackgroundDrawable(build.createBackground());
            tmpButton.setEnabled(false);
        }
    }

    /**
     * These report methods are static, so they can be called without a dialog instance. Each one
     * tags the op1 field with its own event name.
     */
    public static void reportShow(Context context, AdsObject adsObject) {
        Map<String, String> reportData =
                InciteVideoReportHelper.getMapFactory(adsObject).append("op1", "INSTALL_FAIL_DIALOG_SHOW").getMap();
        InciteVideoReportHelper.reportEvent(context, adsObject, reportData);
    }

    public static void reportDismiss(Context context, AdsObject adsObject) {
        Map<String, String> reportData =
                InciteVideoReportHelper.getMapFactory(adsObject).append("op1", "INSTALL_FAIL_DIALOG_DISMISS").getMap();
        InciteVideoReportHelper.reportEvent(context, adsObject, reportData);
    }

    private static void reportClose(Context context, AdsObject adsObject) {
        Map<String, String> reportData = InciteVideoReportHelper.getMapFactory(adsObject).append("op1", "CLICK_TYPE_CLOSE_INSTALL_FAIL_DIALOG").getMap();
        InciteVideoReportHelper.reportEvent(context, adsObject, reportData);
    }

    /**
     * Concatenating with "" turns -1 into "-1", and turns a null description into "null".
     */
    private static void reportCommit(Context context, AdsObject adsObject, int radioIndex, String radioDesc, String edittextStr) {
        Map<String, String> reportData =
                InciteVideoReportHelper.getMapFactory(adsObject)
                        .append("op1", "CAUSE_OF_CANCEL_INSTALL")
                        .append("opt_index", radioIndex + "")
                        .append("opt_desc", radioDesc + "")
                        .append("opt_edittext", edittextStr)
                        .getMap();
        InciteVideoReportHelper.reportEvent(context, adsObject, reportData);
    }
}
