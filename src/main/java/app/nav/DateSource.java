/*
 * Contract for a date picker's data: it receives a chosen date string, supplies bounds and
 * validates input.
 */
package app.nav;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public interface DateSource {
    void onDateSelected(String date);

    Date getMinDate();

    Date getMaxDate();

    Calendar getSelectedDate() throws ParseException;

    boolean isValidDate(String date);
}
