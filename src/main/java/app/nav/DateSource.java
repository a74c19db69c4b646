package app.nav;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public interface DateSource {
    void setDate(String date);

    Date getFirstDate();

    Date getLastDate();

    Calendar getCalendar() throws ParseException;

    boolean isValidDate(String date);
}
