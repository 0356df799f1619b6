package com.elvenor.advlib.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoader2;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.core.ICliBundle;

import java.util.List;
import java.util.Map;

/**
 * 宿主放广告的容器
 */
public class ADBanner extends RelativeLayout {
    public ADBanner(Context context) {
        super(context);
    }

    /**
     * 按 draw_command 绘制：BOTTOMING_DRAW 为联盟广告的单图模板（bottoming_data 的标题、描述、首图）
     */
    public void UpdateView(ICliBundle bundle) {
        try {
            if (!"BOTTOMING_DRAW".equals(bundle.tbundle.getString("draw_command"))) {
                return;
            }
            Map<?, ?> data = (Map<?, ?>) bundle.tbundle.getSerializable("bottoming_data");
            Context context = getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText((CharSequence) data.get("title"));
            title.setTextColor(Color.parseColor("#333333"));
            layout.addView(title);
            TextView desc = new TextView(context);
            desc.setText((CharSequence) data.get("desc"));
            desc.setTextColor(Color.parseColor("#999999"));
            layout.addView(desc);
            Object images = data.get("image_url_list");
            if (images instanceof List && !((List<?>) images).isEmpty()) {
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                layout.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                ImageLoader2.get().load(String.valueOf(((List<?>) images).get(0)), image);
            }
            removeAllViews();
            addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(this, "exp_ADBanner_UpdateView", e);
        }
    }
}
