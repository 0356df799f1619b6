/*
 * An incentive feed variant that adds nothing to InciteVideoFeed. Both constructors only pass
 * their arguments on to the parent.
 */
package com.elvenor.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.content.Intent;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

public class InciteVideoFeedWatch extends InciteVideoFeed {

    public InciteVideoFeedWatch(Context context, AdsObject adsObject, Intent intent) {
        super(context, adsObject, intent);
    }

    public InciteVideoFeedWatch(Context context) {
        super(context);
    }

}
