/*
 * Keeps a list of dismiss listeners and passes a dismissed dialog to each of them in order.
 */
package com.privenex.erado.prefs;

import android.content.DialogInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The dismiss listeners of an action's parameters dialog.
 */
public class ActionParamsDialog {
    /**
     * Copy-on-write, so clearing the list while a notify loop is running does not break that loop.
     */
    private List<DialogInterface.OnDismissListener> mOnDismissListeners = new CopyOnWriteArrayList<>();

    public void notifyOnDismissListenerListeners(DialogInterface dialog) {
        for (DialogInterface.OnDismissListener listener : mOnDismissListeners) {
            listener.onDismiss(dialog);
        }
    }

    public void clearListeners() {
        mOnDismissListeners.clear();
    }
}
