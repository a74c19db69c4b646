package app.nav;

import android.content.DialogInterface;

/**
 * Dialog button listener with an empty body, used where a button needs no action.
 */
public class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
