/*
 * Holds a list of ReportManager.AppModel entries behind a plain getter and setter, and stores the
 * list reference exactly as passed in.
 */
package com.elvenor.advlib.__remote__.ui.incite.open;

import com.elvenor.advlib.__remote__.ui.incite.ReportManager;

import java.util.List;

public class AppList {
    private List<ReportManager.AppModel> apps;

    public List<ReportManager.AppModel> getApps() {
        return apps;
    }

    public void setApps(List<ReportManager.AppModel> apps) {
        this.apps = apps;
    }
}
