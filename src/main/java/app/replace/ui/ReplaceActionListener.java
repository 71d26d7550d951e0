/*
 * Handles two toolbar clicks on the replace screen. Action 0 acts as back navigation that first
 * closes an open search. Any other action builds a padded text field inside a dialog and hands
 * confirmation to DialogClickListener2 along with that field.
 */
package app.replace.ui;

import alert.AlertParams;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import dialog.AlertBuilder;

import org.fenvobex.multitts.ui.replace.ReplaceActivity;

import app.speaker.DialogClickListener2;

import widgets.PaddedEditText;
import org.fenvobex.multitts.R;

public final class ReplaceActionListener implements View.OnClickListener {

    public final ReplaceActivity activity;
    public final int action;

    public ReplaceActionListener(ReplaceActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReplaceActivity activity = this.activity;
        switch (action) {
            // When the search view is expanded, the first press only collapses it. The activity
            // finishes only when it is already iconified.
            case 0:
                SearchView searchView = activity.searchView;
                if (searchView.isIconified()) {
                    activity.finish();
                } else {
                    searchView.setIconified(true);
                }
                break;
            default:
                int DEFAULT_VALUE = ReplaceActivity.DEFAULT_VALUE;
                activity.getClass();
                // 创建输入框并进行配置
                PaddedEditText et = new PaddedEditText(activity, null, 0);
                // 设置布局参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // 创建父容器并添加EditText
                LinearLayout container = new LinearLayout(activity);
                // setPadding takes raw pixels, so these margins do not scale with screen density.
                container.setPadding(50, 20, 50, 20);
                // One params object, full width and wrap height, serves both the container and the
                // EditText.
                container.setLayoutParams(params);
                container.addView(et);
                // 为EditText设置布局参数
                et.setLayoutParams(params);
                // 构建对话框
                AlertBuilder dialogBuilder = new AlertBuilder(activity, R.style.AlertDialogTheme);
                // The container becomes the dialog's custom content by being set directly on the
                // builder's params.
                dialogBuilder.params.view = container;
                // 设置标题和按钮
                dialogBuilder.setTitle(R.string.title_test_rule);
                // The positive listener receives code 1 and the EditText, so it reads the text
                // when pressed. The negative button has no listener.
                dialogBuilder.setPositiveButton(activity.getString(R.string.confirm), new DialogClickListener2(activity, 1, et));
                dialogBuilder.setNegativeButton(activity.getString(R.string.cancel), null);
                dialogBuilder.show();
        }
    }
}
