package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import com.elvenor.advlib.__remote__.ui.incite.IAppStore;
import com.elvenor.advlib.__remote__.ui.incite.Task;
import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

import java.util.ArrayList;
import java.util.List;

/**
 * 一档任务：type 与其中的任务
 */
public class TaskGrade extends JSONBeanFrm {
    @JBeanAttr(fieldname = "type")
    public int type;
    @JBeanAttr(fieldname = "title")
    public String title;
    @JBeanAttr(fieldname = "apps")
    public List<Task> apps;

    private List<IAppStore> mApps;

    public int getType() {
        return type;
    }

    /**
     * 列表会被界面更新、排序与删除
     */
    public List<IAppStore> getApps() {
        if (mApps == null) {
            mApps = new ArrayList<IAppStore>(apps != null ? apps : new ArrayList<Task>());
        }
        return mApps;
    }
}
