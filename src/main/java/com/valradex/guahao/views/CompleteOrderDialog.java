/*
 * Dialog with no title bar whose window is sized to wrap its content; the caller supplies the
 * theme.
 */
package com.valradex.guahao.views;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

public class CompleteOrderDialog extends Dialog {

    public CompleteOrderDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

}
