/*
 * Extends Dialog with a lazily cached window for setting transparency, and declares the setup
 * hooks that each concrete dialog must supply.
 */
package com.evlemex.festyvent.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base class for dialog boxes used throughout the app.
 */
public abstract class MMDialog extends Dialog {

    protected Window window = null;

    public MMDialog(Context context) {
        super(context);
    }

    public MMDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public MMDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * getWindow is looked up on first use and cached. The alpha runs from 0 (fully transparent) to
     * 1 (opaque) and takes effect once the changed attributes are set back on the window.
     */
    public void setAlpha(float alpha) {
        if (window == null) {
            window = getWindow();
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /* Initialization methods */
    protected abstract void getUIRefs();
    /**
     * This class never calls these hooks or getUIRefs, so each subclass decides when, and in what
     * order, to run them.
     */
    protected abstract void fillConfigData();
    protected abstract void setListeners();
    protected abstract void loadConfigData();
    protected abstract void initView();
}
