/*
 * Opens a date picker for the account-completion screen. On click it hides the soft keyboard, then
 * shows a new DatePickerFragment through the activity's support fragment manager.
 */
package app.core;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.CompletarCadastroContaActivity;
import br.com.ralratro.mobitsplaza.DatePickerFragment;

public class DatePickerClickListener implements View.OnClickListener {
    public final CompletarCadastroContaActivity activity;

    public DatePickerClickListener(CompletarCadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // "input_method" is the same service name as Context.INPUT_METHOD_SERVICE. The keyboard is
        // hidden using the window token of the view that was clicked.
        InputMethodManager inputManager = (InputMethodManager) this.activity.getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(this.activity.getSupportFragmentManager(), "datePicker");
    }
}
