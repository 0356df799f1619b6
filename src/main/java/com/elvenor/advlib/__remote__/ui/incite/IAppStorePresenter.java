package com.elvenor.advlib.__remote__.ui.incite;

import com.elvenor.advlib.__remote__.ui.elements.RoundRectButton;
import com.elvenor.advlib.__remote__.ui.incite.taskcenter.AddCoinListener;

public interface IAppStorePresenter {
    void addCoin(IAppStore app, RoundRectButton button, AddCoinListener listener);
}
