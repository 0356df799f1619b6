package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view;

import org.json.JSONObject;

/**
 * 文本节点：文字颜色、字号、背景与圆角
 */
public class ITextView extends IView {
    public ITextView(JSONObject node) {
        super(node);
    }

    public String getTextColor() {
        return getAttr("textColor");
    }

    public String getTextSize() {
        return getAttr("textSize");
    }

    public String getBackground() {
        return getAttr("background");
    }

    public String getRadius() {
        return getAttr("radius");
    }
}
