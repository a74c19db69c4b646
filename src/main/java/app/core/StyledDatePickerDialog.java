package app.core;

import android.app.DatePickerDialog;
import android.view.ContextThemeWrapper;

/**
 * DatePickerDialog criado sobre o ContextThemeWrapper do DatePickerFragment,
 * de modo que o dialogo use o tema Style.DatePickerStyle.
 */
public class StyledDatePickerDialog extends DatePickerDialog {

    public StyledDatePickerDialog(ContextThemeWrapper context, OnDateSetListener listener, int year, int month, int day) {
        // The theme id passed to super is applied to this dialog on top of the context's own
        // theme.
        super(context, Style.DatePickerStyle, listener, year, month, day);
    }
}
