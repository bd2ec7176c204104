/*
 * A dialog with no title bar whose content is a given layout, with shortcuts for finding views and
 * setting click listeners by id.
 */
package com.jiameng.lib.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutId) {
        super(context);
        // This must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
        // Full width, content height; with Gravity.BOTTOM the dialog sits as a strip along the
        // bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    public void setOnItemClickListener(int id, View.OnClickListener listener) {
        // An id that is not in the layout throws NullPointerException.
        findViewById(id).setOnClickListener(listener);
    }
}
