/*
 * Cancel handler for the shopping dialog. On cancel it stops the activity's pending shopping load
 * and drops the loader.
 */
package app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ShoppingActivity;

public class ShoppingCancelListener implements DialogInterface.OnCancelListener {
    public final ShoppingActivity activity;

    public ShoppingCancelListener(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The null check makes a second cancel, or a cancel after the loader was cleared, do
        // nothing.
        if (activity.shoppingLoader != null) {
            activity.shoppingLoader.cancelRequest();
            activity.shoppingLoader = null;
        }
    }
}
