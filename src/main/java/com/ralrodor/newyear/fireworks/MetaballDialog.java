package com.ralrodor.newyear.fireworks;

import android.app.Dialog;
import android.content.Context;

/**
 * The loading overlay shown while an editor works: a spinner over a dimmed screen that the back
 * key does not close.
 */
public class MetaballDialog extends Dialog {

    public MetaballDialog(Context context) {
        super(context, R.style.NewDialog);
        setContentView(R.layout.metaball);
        setCancelable(false);
    }
}
