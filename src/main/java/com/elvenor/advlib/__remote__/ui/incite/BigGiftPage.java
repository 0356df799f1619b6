/*
 * Full-screen dialog that hosts the gift-pack web page under a navigation bar whose back action
 * dismisses it. The page calls into Java through the object exposed as "appstore". Through it the
 * page reads installed packages and device parameters, opens a task dialog, converts coin amounts
 * and requests coins. Opening a task stores the page's index in mCurrentIndex. A later event-bus
 * message with what 11 calls the page's addCoinSuccess with that index. Network images stay
 * blocked until the page finishes loading, and the loading overlay is hidden at the same time.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.ui.elements.WebLoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大礼包页面
 */
public class BigGiftPage extends LifeCycleDialog implements Observer {
    /**
     * Kept for the JavaScript callbacks, which need it as an Activity to run the task dialog on
     * the UI thread.
     */
    private Context mContext;
    private final WebView mPage;
    /**
     * Index passed by the most recent showTaskDialog call. update reads it when the success event
     * arrives, so only the latest task is reported back.
     */
    private int mCurrentIndex;
    private WebLoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, so events reach update only once the dialog has been
        // shown.
        EventBus.get().register(this);
    }

    public BigGiftPage(@NonNull final Context context) {
        super(context);
        mContext = context;
        int titleId = 1001;
        // requestFeature must run before setContentView; calling it after content is added throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout content = new RelativeLayout(context);
        content.setBackgroundColor(Color.WHITE);
        NavigationBar title = new NavigationBar(context) {
            @Override
            public void onBack(Context context) {
                dismiss();
            }
        };
        title.setId(titleId);
        title.title.setText("大礼包");
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        content.addView(title, titleParams);
        mPage = new WebView(context);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageParams.addRule(RelativeLayout.BELOW, titleId);
        content.addView(mPage, pageParams);
        setContentView(content);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The interface is added before loadUrl so the page script can reach the "appstore" object
        // on this load.
        mPage.addJavascriptInterface(new AppstoreJS(), "appstore");
        WebSettings webSettings = mPage.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Images are blocked for the first load and unblocked in onPageFinished, so the page
        // renders before images download.
        webSettings.setBlockNetworkImage(true);
        mPage.loadUrl("https://cdn.coinsdk.example/assets/BigGift/index.html");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPage.setWebChromeClient(new WebChromeClient() {

            });
        } else {
            mPage.setWebChromeClient(new WebChromeClient() {

            });
        }

        // The loading overlay is added only above API 22. On older versions mLoadingView stays
        // null, which onPageFinished checks for.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            AbsoluteLayout.LayoutParams loadParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
            mLoadingView = new WebLoadingView(getContext());
            mPage.addView(mLoadingView, loadParams);
        }

        mPage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setBlockNetworkImage(false);
                if(mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });

    }

    @Override
    public void update(Observable o, Object arg) {
        // Only an EventMsg with what 11 acts. It passes the saved index to the page, so index 2
        // runs javascript:$.addCoinSuccess(2).
        EventMsg msg = (EventMsg) arg;
        if (msg.what == 11) {
            mPage.loadUrl("javascript:$.addCoinSuccess(" + mCurrentIndex + ")");
        }
    }

    private void showLoadingFrame(WebView webView) {
    }


    class AppstoreJS {
        @JavascriptInterface
        public String getInstallPackages() {
            // Returns the installed package names as a JSON array string for the page to parse.
            List<String> packages = TaskModel.getInstallPackages();
            JSONArray jsonArray = new JSONArray(packages);
            return jsonArray.toString();
        }

        @JavascriptInterface
        public void showTaskDialog(String json, int index) {
            mCurrentIndex = index;
            try {
                final Task task = JsonUtils.parseJsonToBean(json, Task.class);
                AppStorePresenterImpl.addSteps(task);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            H5TaskDialog dialog = new H5TaskDialog(mContext, task);
                            dialog.setIsShowSuccess(false);
                            dialog.show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public int getShowCoin(int coin){
            return AppStoreFragment.getCoin(coin);
        }

        @JavascriptInterface
        public void requestCoin(final int coin,int taskId,String unique_id) {
            TaskModel.AddCoinParams params = new TaskModel.AddCoinParams();
            params.coin = coin;
            params.memberid = AppStoreFragment.sUserId;
            params.moduleId = 1000;
            params.resourceType = 2;
            params.resourceId = taskId;
            params.searchId = unique_id;
            new TaskModel().addBigGiftCoin(params,new HttpLite.HttpCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody body) {
                    if (body != null) {
                        int code = body.getCode();
                        if (code == 1) {
                            new AddCoinToast(pAppContext).show(AppStoreFragment.getCoin(coin));
                        } else if (code == 2) {
                            ToastUtils.showShort(pAppContext, "大礼包一天只能领取一次");
                        } else {
                            ToastUtils.showShort(pAppContext, "加金币失败");
                        }
                    }
                }
            });

        }

        @JavascriptInterface
        public String getParams() {
            // Collects the device and member identifiers, plus the Build brand and model, into a
            // JSON object string returned to the page.
            Map<String, Object> params = new HashMap<>();
            params.put("id_imei", AppStoreFragment.sDeviceId);
            params.put("id_androidid", AppStoreFragment.sAdslotid);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            params.put("memberid", AppStoreFragment.sUserId);
            params.put("id_tkid", CoreConstant.QUKANTKID);
            JSONObject jsonObject = new JSONObject(params);
            return jsonObject.toString();
        }
    }
}
