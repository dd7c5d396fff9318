/*
 * Sets up the shared toolbar for an activity whose layout includes hc_common_toolbar. It sets the
 * toolbar's title, installs it as the support action bar, and makes the back navigation icon call
 * BaseApp.exit on the activity.
 */
package com.cyroto.dotter.utils.viewutils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyroto.android.fmw.app.BaseApp;
import com.cyroto.android.fmw.widgets.OnClickEffectiveListener;
import com.cyroto.dotter.R;

public class ToolbarHelper {
    /**
    * 每个页面的Toolbar设置.
    *
    * @param titleStringId 标题的字符串资源ID
    * @param activity 使用本方法的页面(Activity)
    */
    public static void commonBuildToolbar(int titleStringId, AppCompatActivity activity) {
        // Requires the activity's content view to be set and to contain hc_common_toolbar;
        // otherwise toolbar is null and the next line throws.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.hc_common_toolbar);
        toolbar.setTitle(activity.getString(titleStringId));
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.hc_action_btn_back);
        // The anonymous listener captures activity, so the toolbar holds a reference to that
        // activity for as long as it keeps this listener.
        toolbar.setNavigationOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onEffectiveClick(View v) {
                BaseApp.exit(activity);
            }
        });
    }
}
