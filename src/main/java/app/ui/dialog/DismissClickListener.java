/*
 * A single shared dialog click listener whose onClick does nothing; the private constructor keeps
 * instance the only one.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();
    
    private DismissClickListener() {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	
    }
}
