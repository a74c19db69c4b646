/*
 * Applies the sort order picked in a dialog to the store list screen.
 */
package com.shopping.app.core;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.ListarLojasActivity;

public class SortOptionClickListener implements DialogInterface.OnClickListener {
    public final ListarLojasActivity activity;
    public final int[] ordens;

    public SortOptionClickListener(ListarLojasActivity activity, int[] ordens) {
        this.activity = activity;
        this.ordens = ordens;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes ordens, so the array needs an entry for each dialog option, in the same
        // order; for example, ordens {2, 0} and which 1 set sort type 0.
        activity.sortType = ordens[which];
        activity.showList(activity.sortType);
    }
}
