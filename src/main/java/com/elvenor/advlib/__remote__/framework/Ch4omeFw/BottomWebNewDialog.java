/*
 * Shows an ad's form page in a bottom sheet: a web view above a fixed "查看详情" button, with a close
 * area in the top-right corner, sized to 6/7 of the screen height and pinned to the window bottom.
 * The constructor must run initView first, because it creates mWebview, which initCallback and
 * preloadingWebView then use. The page starts loading as soon as the dialog is constructed, before
 * show. The dialog closes from the close area or from a JS message whose method is
 * closeBottomDialog, and the button reports a click and jumps to the ad's target url.
 */
package com.elvenor.advlib.__remote__.framework.Ch4omeFw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.view.IWebviewProxy;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader;
import com.elvenor.advlib.__remote__.ui.banner.BannerStyle.ImageAndText;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.incite.video.InciteVideoReportHelper;

import org.json.JSONObject;

public class BottomWebNewDialog extends Dialog {

    private IWebviewProxy mWebview;
    private AdsObject mAdsObject;
    private Context mContext;

    public BottomWebNewDialog(@NonNull Context context, AdsObject adsObject) {
        super(context);
        mAdsObject = adsObject;
        mContext = context;

        initView();
        initTheme();
        initCallback();

        preloadingWebView();
    }


    private void preloadingWebView(){
        try {
            // The url comes from the material of the ad handed to the web view in initView; an
            // empty url or missing material leaves the web view unloaded.
            String addr = mWebview.getAdsObject().getNativeMaterial().chitu_form_url;

            if (!TextUtils.isEmpty(addr)) {
                mWebview.setClickTime(System.currentTimeMillis());
                mWebview.loadWebUrl(addr);
            }
        }
        catch (NoSuchMaterialException e){
            e.printStackTrace();
        }
    }

    private void initView(){
        RelativeLayout baseView = new RelativeLayout(getContext());
        int radius = ICliUtils.PixelUtils.dp2px(getContext(), 12);
        GradientDrawable gd = Background.build().color(Color.WHITE).topLeftRadius(radius).topRightRadius(radius).createBackground();
        // The top corners are rounded by 12dp, and the same radius is used as top padding so
        // children begin below the curved edge.
        baseView.setBackgroundDrawable(gd);
        //上部包边
        baseView.setPadding(0,radius,0,0);

        //查看详情 button
        GradientDrawable button_gd = Background.build().color(Color.parseColor("#F2B2AC")).radius(ICliUtils.PixelUtils.dp2px(getContext(), 6)).createBackground();
        TextView button = new TextView(getContext());
        button.setText("查看详情");
        button.setTextColor(Color.WHITE);
        button.setTextSize(17);
        button.setBackgroundDrawable(button_gd);
        button.setGravity(Gravity.CENTER);

        int button_height = ICliUtils.PixelUtils.dp2px(getContext(), 44);
        int bottom_margin = ICliUtils.PixelUtils.dp2px(getContext(), 8);
        RelativeLayout.LayoutParams button_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, button_height);
        button_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button_lp.leftMargin = ICliUtils.PixelUtils.dp2px(getContext(), 16);
        button_lp.rightMargin = ICliUtils.PixelUtils.dp2px(getContext(), 16);

        button_lp.topMargin = bottom_margin;
        button_lp.bottomMargin = bottom_margin;

        //close
        ImageView close_btn = new ImageView(getContext());
        ImageLoader.get().load(ImageLoader.HOST_IMG_CDN+"ic_videoad_popup_close.png").into(close_btn);
        int ic_size = ICliUtils.PixelUtils.dp2px(getContext(),14);
        RelativeLayout.LayoutParams close_btn_lp = new RelativeLayout.LayoutParams(ic_size, ic_size);
        close_btn_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        close_btn_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The 14dp icon sits 14dp in from the right and has no listener; clicks go to the
        // transparent 40x25dp view over the same corner, which is added after it and so lies on
        // top.
        close_btn_lp.rightMargin = ic_size;

        View close = new View(getContext());
        int close_width = ICliUtils.PixelUtils.dp2px(getContext(),40);
        int close_height = ICliUtils.PixelUtils.dp2px(getContext(),25);
        RelativeLayout.LayoutParams close_lp = new RelativeLayout.LayoutParams(close_width, close_height);
        close_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        close_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


        //创建 webview
        mWebview = WebviewFactory.create(getContext(), mAdsObject == null ? "" : mAdsObject.getExpFeature());
        mWebview.passSelf(mAdsObject);

        //webview 布局
        LinearLayout.LayoutParams webview_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 2 × 8dp + 44dp = 60dp, the button plus its two margins, so the web view ends where the
        // button area starts.
        webview_lp.bottomMargin = bottom_margin * 2 + button_height;

        baseView.addView((View) mWebview, webview_lp);
        baseView.addView(button,button_lp);
        baseView.addView(close_btn, close_btn_lp);
        baseView.addView(close, close_lp);


        //屏幕高度的 6/7
        int height = ICliUtils.PixelUtils.getScreenHeight(getContext()) * 6 / 7;
        // For example, a 2100px screen gives 2100 × 6 / 7 = 1800px; the multiply runs before the
        // integer divide.
        setContentView(baseView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InciteVideoReportHelper.reportEvent(getContext(),mAdsObject , "CLICK_BOTTOMWEB_CLOSE");
                dismiss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InciteVideoReportHelper.reportEvent(getContext(),mAdsObject , "CLICK_BOTTOMWEB_BTN");
                // The dialog stays open after the jump; a missing material only skips the jump,
                // after the click has already been reported.
                mAdsObject.onClickedReport();
                try {
                    ImageAndText.jumpTarget(mContext, mAdsObject, mAdsObject.getNativeMaterial().c_url);
                }catch (NoSuchMaterialException e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTheme() {
        // 设置窗口的背景颜色
        Window w = getWindow();
        w.setBackgroundDrawableResource(android.R.color.transparent);//消除边距
        // Bottom gravity plus full width makes the dialog a sheet along the bottom edge.
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lap = w.getAttributes();
        lap.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lap);
    }

    private void initCallback(){
        JSCallback jsCallback;
        // Without a JS callback on the web view, the page has no way to close the dialog.
        if ((jsCallback = mWebview.getJSCallback()) == null) {
            return;
        }
        jsCallback.setExpandMessage(new JSCallback.IExpandMessage() {
            @Override
            public void postExpandMessage(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                String method = jsonObject.optString("method");
                // Any other method, or a message with no method, is ignored.
                if ("closeBottomDialog".equals(method)) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        try {
            // Any Throwable from Dialog.dismiss is printed and swallowed, so a dismiss after the
            // window is gone does not crash the click or JS callback that called it.
            super.dismiss();
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void show(){
        super.show();
    }
}
