/*
 * Opens a DatePickerFragment for the account registration screen when the field is tapped.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.CadastroContaActivity;
import br.com.ralratro.mobitsplaza.DatePickerFragment;

public class DataPickerClickListener implements View.OnClickListener {
    public final CadastroContaActivity activity;
    public DataPickerClickListener(CadastroContaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden first, using the clicked view's window token, so it is not
        // left open over the date picker dialog.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        DatePickerFragment newFragment = new DatePickerFragment();
        // The datePicker tag lets the fragment manager find this dialog later. Each click shows a
        // new instance.
        newFragment.show(activity.getSupportFragmentManager(), "datePicker");
    }
}
