package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;

import app.nav.DateSource;
import app.core.Style;
import app.core.StyledDatePickerDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;

/**
 * The host activity must implement DateSource, or onAttach throws.
 */
public class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener{

    public DateSource mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            mListener = (DateSource) activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity + " deve implementar FuncoesEstacionamento");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Falls back to today when getSelectedDate throws ParseException.
        Calendar c = Calendar.getInstance();

        //chama a função para pegar a data selecionada na activity
        try {
            c = mListener.getSelectedDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), Style.DatePickerStyle);
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new StyledDatePickerDialog(contextThemeWrapper, this, year, month, day);
        //define a data mínima
        dialog.getDatePicker().setMinDate(mListener.getMinDate().getTime());
        //define a data máxima
        dialog.getDatePicker().setMaxDate(mListener.getMaxDate().getTime());
        return dialog;

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        DecimalFormat formatoDoisDigitos = new DecimalFormat("00");

        // The picker's month is zero-based. For example, day 5 and month index 0 become "05/01/"
        // plus the year.
        month +=1;
        // The listener receives dd/MM/yyyy with zero-padded day and month.
        String date = formatoDoisDigitos.format(day) + "/" +formatoDoisDigitos.format(month) + "/" + String.valueOf(year);

        //chama a função mListener.isValidDate para verificar se uma data é válida
        if(mListener.isValidDate(date)) {
            //chama a função onDateSelected do listener
            mListener.onDateSelected(date);
        }
    }
}
