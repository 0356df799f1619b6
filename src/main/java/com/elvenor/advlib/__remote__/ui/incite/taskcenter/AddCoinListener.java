package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import com.elvenor.advlib.__remote__.ui.incite.IAppStore;

public interface AddCoinListener {
    void onSuccess(IAppStore appStore, boolean success);

    void onFail();
}
