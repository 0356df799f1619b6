package com.elvenor.advlib.__remote__.ui.dialog;

/**
 * CenterDialog 里的一项：文字与点击后的动作
 */
public class DialogItem {
    private final String mText;
    private final Action mAction;

    public interface Action {
        void onClick();
    }

    public DialogItem(String text, Action action) {
        mText = text;
        mAction = action;
    }

    public String getText() {
        return mText;
    }

    public Action getAction() {
        return mAction;
    }
}
