/*
 * Builds a centered coin toast from the cached "addcointoast" JSON layout and fills its title and
 * count text from the coin values. show() displays it and does nothing when the layout was not
 * cached.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.utils.Preconditions;

public class DeepLinkAddCoinToastNew {

	private View toastView;

	public DeepLinkAddCoinToastNew(Context context, AdsObject ad,int coin,int money) {
		Paser paser = new Paser(context, ad, null);
		String localstyle = JsonCache.hasLocalJson("addcointoast", 0);
		// Without a cached layout, toastView stays null and show() is a no-op.
		if (Preconditions.isNotBlank(localstyle)) {
			toastView = paser.json2view(localstyle);
			TextView coinTitle = (TextView) paser.getViewById("coinTitle");
			TextView coinNum = (TextView) paser.getViewById("coinNum");
			if (coinTitle != null && coinNum != null) {
				// When money is 1 with coin 5 and native coin 20, the texts show +30 earned and 90
				// pending, i.e. (20 - 5) * 6. Otherwise the title is fixed and the count reads
				// +30.
				if (money == 1) {
					coinTitle.setText("+" + coin * 6 + "金币");
					coinNum.setText((ad.native_material.coin - coin) * 6 +"金币待领取");
				} else {
					coinTitle.setText("新增收入");
					coinNum.setText("+" + coin * 6 + "金币");
				}
			}

		}
	}

	public void show() {
		if (toastView != null) {
			// Uses the application context rather than the constructor's context to create the
			// Toast.
			Context context = ICliUtils.ContextUtil.getAppContext();
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(toastView);
			toast.show();
		}
	}

}
