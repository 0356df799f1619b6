/*
 * Coin-fly target: supplies the destination view and receives the awarded amount.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.view.View;

public interface IFinishView {
    void finish(int amount);

    View getRealView();
}
