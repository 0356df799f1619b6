package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view;

import android.view.View;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 样式树的一个节点：节点数据、生成的 View 与广告
 */
public class IView {
    protected JSONObject mNode = new JSONObject();
    private View mView;
    private AdsObject mAdsObject;
    private final List<IView> mChildren = new ArrayList<>();

    public IView() {
    }

    public IView(JSONObject node) {
        mNode = node;
    }

    public String getId() {
        return mNode.optString("id", null);
    }

    public String getAttr(String name) {
        return mNode.optString(name, null);
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        mView = view;
    }

    public AdsObject getAdsObject() {
        return mAdsObject;
    }

    public void setAdsObject(AdsObject adsObject) {
        mAdsObject = adsObject;
    }

    public List<IView> getChildren() {
        return mChildren;
    }
}
