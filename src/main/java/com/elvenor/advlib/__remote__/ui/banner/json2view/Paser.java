package com.elvenor.advlib.__remote__.ui.banner.json2view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.TextViewHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.ITextView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.FlashImageView;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.MRadioGroup;
import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * json2view：把样式 JSON 的节点树生成 View 树
 * 节点：type、id、width/height（match、wrap 或尺寸）、margin/padding（一个值或 "l,t,r,b"）、layoutGravity、
 * orientation、gravity、text、hint、textColor、textSize、background、radius、src、options、visibility、onClick（点击表里的 key）、children、
 * field（显示广告素材的这个字段：文字节点作 text，图片节点作 src）
 */
public class Paser {
    private final Context mContext;
    private final AdsObject mAdsObject;
    private final Map<String, View.OnClickListener> mClickListeners;
    private final Map<String, IView> mIViews = new HashMap<>();
    private IView mRootView;
    private DownloadBar2 mDownloadBar;

    public Paser(Context context, AdsObject ad, Map<String, View.OnClickListener> clickListeners) {
        mContext = context;
        mAdsObject = ad;
        mClickListeners = clickListeners;
    }

    public View json2view(String json) {
        try {
            mRootView = inflate(new JSONObject(json));
            return mRootView.getView();
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_Paser_json2view", e);
            return null;
        }
    }

    public View getViewById(String id) {
        IView iView = mIViews.get(id);
        return iView != null ? iView.getView() : null;
    }

    public IView getIViewById(String id, IView root) {
        if (root == null || id.equals(root.getId())) {
            return root;
        }
        for (IView child : root.getChildren()) {
            IView found = getIViewById(id, child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public IView getRootView() {
        return mRootView;
    }

    public DownloadBar2 getDownloadBar() {
        return mDownloadBar;
    }

    private IView inflate(JSONObject node) throws Exception {
        String type = node.optString("type", "View");
        boolean isText = "TextView".equals(type) || "EditText".equals(type) || "RoundRectButton".equals(type);
        IView iView = isText ? new ITextView(node) : new IView(node);
        iView.setAdsObject(mAdsObject);
        View view = createView(type, node);
        iView.setView(view);
        if (view instanceof TextView) {
            ((TextView) view).setText(value(node, "text"));
            ((TextView) view).setGravity(gravity(node.optString("gravity", "center")));
        }
        if (view instanceof RoundRectButton) {
            ((RoundRectButton) view).setTextColor(Color.parseColor(node.optString("textColor", "#FFFFFF")));
            ((RoundRectButton) view).setTextSize(Float.parseFloat(node.optString("textSize", "14")));
        } else if (isText) {
            new TextViewHelper((ITextView) iView, (TextView) view).setViewProperties();
        } else if (node.has("background")) {
            view.setBackgroundDrawable(Background.build().radius(ValueUtils.str2px(mContext, node.optString("radius")))
                    .color(Color.parseColor(node.getString("background"))).createBackground());
        }
        int[] padding = box(node.optString("padding"));
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        if ("gone".equals(node.optString("visibility"))) {
            view.setVisibility(View.GONE);
        } else if ("invisible".equals(node.optString("visibility"))) {
            view.setVisibility(View.INVISIBLE);
        }
        View.OnClickListener listener = mClickListeners != null ? mClickListeners.get(node.optString("onClick")) : null;
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject childNode = children.getJSONObject(i);
            IView child = inflate(childNode);
            iView.getChildren().add(child);
            ((ViewGroup) view).addView(child.getView(), layoutParams(childNode, view));
        }
        if (iView.getId() != null) {
            mIViews.put(iView.getId(), iView);
        }
        return iView;
    }

    private View createView(String type, JSONObject node) {
        String src = value(node, "src");
        switch (type) {
            case "LinearLayout":
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation("horizontal".equals(node.optString("orientation")) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                layout.setGravity(gravity(node.optString("gravity")));
                return layout;
            case "FrameLayout":
                return new FrameLayout(mContext);
            case "TextView":
                return new TextView(mContext);
            case "EditText":
                EditText editText = new EditText(mContext);
                editText.setHint(node.optString("hint"));
                return editText;
            case "RoundRectButton":
                return new RoundRectButton.Build(mContext).fillColor(Color.parseColor(node.optString("background", "#00000000"))).build();
            case "ImageView":
                ImageView imageView = new ImageView(mContext);
                if (!TextUtils.isEmpty(src)) {
                    ImageLoader2.get().load(src, imageView);
                }
                return imageView;
            case "FlashImageView":
                FlashImageView flash = new FlashImageView(mContext);
                if (!TextUtils.isEmpty(src)) {
                    ImageLoader2.get().load(src, flash.getSrcImg());
                }
                return flash;
            case "DownloadBar2":
                mDownloadBar = new DownloadBar2(mContext, mAdsObject);
                if (node.has("text")) {
                    mDownloadBar.getDownloadTrigger().setDefaultText(node.optString("text"));
                }
                return mDownloadBar;
            case "MRadioGroup":
                List<String> options = new ArrayList<>();
                JSONArray array = node.optJSONArray("options");
                for (int i = 0; array != null && i < array.length(); i++) {
                    options.add(array.optString(i));
                }
                return new MRadioGroup(mContext, options);
            default:
                return new View(mContext);
        }
    }

    // 节点有 field 时取广告素材的该字段（没有时为空），否则取节点自己的 key
    private String value(JSONObject node, String key) {
        if (!node.has("field")) {
            return node.optString(key);
        }
        JSONObject material = (JSONObject) mAdsObject.native_material.marshal();
        return material.isNull(node.optString("field")) ? "" : material.optString(node.optString("field"));
    }

    private ViewGroup.LayoutParams layoutParams(JSONObject node, View parent) {
        int width = size(node.optString("width"));
        int height = size(node.optString("height"));
        ViewGroup.MarginLayoutParams lp;
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, height);
            llp.gravity = gravity(node.optString("layoutGravity"));
            lp = llp;
        } else {
            lp = new FrameLayout.LayoutParams(width, height, gravity(node.optString("layoutGravity")));
        }
        int[] margin = box(node.optString("margin"));
        lp.setMargins(margin[0], margin[1], margin[2], margin[3]);
        return lp;
    }

    private int size(String value) {
        if ("match".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return TextUtils.isEmpty(value) || "wrap".equals(value) ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) ValueUtils.str2px(mContext, value);
    }

    // 一个值四边相同，或 "l,t,r,b"
    private int[] box(String value) {
        int[] box = new int[4];
        if (!TextUtils.isEmpty(value)) {
            String[] parts = value.split(",");
            for (int i = 0; i < 4; i++) {
                box[i] = (int) ValueUtils.str2px(mContext, parts[parts.length == 4 ? i : 0]);
            }
        }
        return box;
    }

    private static int gravity(String value) {
        int gravity = Gravity.NO_GRAVITY;
        for (String g : value.split("\\|")) {
            switch (g.trim()) {
                case "center":
                    gravity |= Gravity.CENTER;
                    break;
                case "center_horizontal":
                    gravity |= Gravity.CENTER_HORIZONTAL;
                    break;
                case "center_vertical":
                    gravity |= Gravity.CENTER_VERTICAL;
                    break;
                case "left":
                    gravity |= Gravity.LEFT;
                    break;
                case "right":
                    gravity |= Gravity.RIGHT;
                    break;
                case "top":
                    gravity |= Gravity.TOP;
                    break;
                case "bottom":
                    gravity |= Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
        }
        return gravity;
    }
}
