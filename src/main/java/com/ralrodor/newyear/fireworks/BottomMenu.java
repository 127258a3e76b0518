/*
 * Wraps a Dialog that fills the window with the metaball layout, sits at the bottom lifted 160
 * pixels, and can't be closed by back or outside taps; show and dismiss act only when the showing
 * state calls for it, so repeated calls don't stack.
 */
package com.ralrodor.newyear.fireworks;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class BottomMenu {
    private Dialog dialog;

    public BottomMenu(Context context) {
        dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(R.layout.metaball);
        dialog.setCancelable(false);
        WindowManager.LayoutParams windowParams=new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Starts from the window's current attributes so that only the size, gravity and offset
        // below change.
        windowParams.copyFrom(window.getAttributes());
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity= Gravity.BOTTOM;
        windowParams.y=160;
        window.setAttributes(windowParams);    }

    public void dismiss() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public BottomMenu show() {
        if (!isShowing())
            dialog.show();
        return this;
    }
}
