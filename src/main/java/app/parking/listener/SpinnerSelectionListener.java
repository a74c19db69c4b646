/*
 * Forwards a spinner selection to EstacionamentoActivity as the matching ParkingOption, looked up
 * by the selected position.
 */
package app.parking.listener;

import android.view.View;
import android.widget.AdapterView;

import br.com.ralratro.mobitsplaza.app.spmarket.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.app.spmarket.EstacionamentoActivity.ParkingOption;

import java.util.ArrayList;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
// ------------------------------ FIELDS ------------------------------

    public final EstacionamentoActivity activity;
    /**
     * Must list options in the same order as the spinner's adapter, because positions index
     * straight into this list.
     */
    public final ArrayList<ParkingOption> items;

// --------------------------- CONSTRUCTORS ---------------------------

    public SpinnerSelectionListener(EstacionamentoActivity activity, ArrayList<ParkingOption> items) {
        this.activity = activity;
        this.items = items;
    }

// --------------------- Interface AdapterView.OnItemSelectedListener ---------------------

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A position beyond the list's size throws IndexOutOfBoundsException.
        EstacionamentoActivity.selectParkingOption(activity, items.get(position));
    }

    /**
     * No call is made when the selection is cleared.
     */
    public void onNothingSelected(AdapterView<?> parent) {
// Do nothing.
    }
}
