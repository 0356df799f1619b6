package com.elvenor.advlib.ui.front;

import android.app.Activity;

/**
 * 激励视频页
 */
public class InciteADActivity extends Activity {
}
