package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import androidx.appcompat.app.AlertDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog for choosing a card expiry month and year. The host activity receives the result through
 * ValidadeCartaoDialogListener. OK keeps the dialog open while either combo still shows its
 * placeholder.
 */
public class ValidadeCartaoDialogFragment extends RalratroPlazaDialogFragment
{
    public View view;
    public String erro;
    public Spinner comboMes;
    public Spinner comboAno;
    public ValidadeCartaoDialogListener mListener;

    public String getValidadeString()
    {
        // Produces text such as "03" + "/" + the year. The OK handler calls the listener only once
        // neither placeholder is selected.
        return comboMes.getSelectedItem() + "/" + comboAno.getSelectedItem();
    }

    // Override the Fragment.onAttach() method to instantiate the ValidadeCartaoDialogListener
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try
        {
            // Instantiate the ValidadeCartaoDialogListener so we can send events to the host
            mListener = (ValidadeCartaoDialogListener) activity;
        }
        catch (ClassCastException e)
        {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity + " must implement ValidadeCartaoDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        //Cria o alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        //Declara o titulo
        builder.setTitle(getString(ResourceIds.validade));

        // Cria a view do layout personalizado
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because the AlertDialog supplies the container.
        view = inflater.inflate(LayoutIds.validade_cartao_dialog, null);

        //Preenche os combos mes e ano
        ArrayList<String> meses = new ArrayList<String>();
        // Position 0 of both lists is a placeholder. The OK validation treats position 0 as "not
        // chosen".
        ArrayList<String> anos = new ArrayList<String>();

        // Insere o item desativado "mes"
        meses.add(getString(ResourceIds.mes));

        // Formatador para 2 digitos de meses no combo (ex: 01, 02, ..., 09, 10, 11, 12 )
        DecimalFormat formatter = new DecimalFormat("00");
        // Produces "01" to "12". These must match the "MM" output used to preselect a received
        // month.
        for (int i = 1; i<13; i++)
        {
            String output = formatter.format(i);
            meses.add(output);
        }

        // Insere o item desativado "ano"
        anos.add(getString(ResourceIds.ano));

        // Monta o combo anos a partir do ano atual mais 10 anos
        int anoAtual = Calendar.getInstance().get(Calendar.YEAR);
        // Eleven years, from the current year through the current year plus 10.
        for (int i = anoAtual; i<=anoAtual + 10; i++)
        {
            anos.add(Integer.toString(i));
        }

        // Preenche o combo meses da view que criamos
        comboMes = (Spinner) view.findViewById(ViewIds.validade_cartao_mes);
        ArrayAdapter<String> adapterMes = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, meses);
        adapterMes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        comboMes.setAdapter(adapterMes);

        // Preenche o combo anos da view que criamos
        comboAno = (Spinner) view.findViewById(ViewIds.validade_cartao_ano);
        ArrayAdapter<String> adapterAno = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, anos);
        adapterAno.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        comboAno.setAdapter(adapterAno);

        //Insere a view no layout do dialog
        builder.setView(view);

        // Preenche a validade como foi informado em args
        String validadeRecebida = "";
        // Without arguments, nothing is preselected.
        if(getArguments() != null)
            validadeRecebida = getArguments().getString("validade");

        if(!validadeRecebida.equalsIgnoreCase(""))
        {
            SimpleDateFormat sdf = null;
            Date data = null;
            String mesSelecionado = null;
            String anoSelecionado = null;
            try
            {
                // The value is normalised through a Date so "3/yyyy" still matches "03".
                // SimpleDateFormat is lenient by default, so an out-of-range month rolls into the
                // following year.
                sdf = new SimpleDateFormat("MM/yyyy");
                data = sdf.parse(validadeRecebida);
                sdf = new SimpleDateFormat("MM");
                mesSelecionado = sdf.format(data);

                sdf = new SimpleDateFormat("MM/yyyy");
                data = sdf.parse(validadeRecebida);
                sdf = new SimpleDateFormat("yyyy");
                anoSelecionado = sdf.format(data);

                // If no entry matches, the placeholder stays selected; a year outside the
                // eleven-year range does this.
                for (int i=0; i<comboMes.getCount(); i++ )
                {
                    if (comboMes.getItemAtPosition(i).toString().equalsIgnoreCase(mesSelecionado))
                    {
                        comboMes.setSelection(i);
                        break;
                    }
                }

                for (int i=0; i<comboAno.getCount(); i++ )
                {
                    if (comboAno.getItemAtPosition(i).toString().equalsIgnoreCase(anoSelecionado))
                    {
                        comboAno.setSelection(i);
                        break;
                    }
                }

            }
            catch (ParseException e)
            {
                // An unparseable value leaves both placeholders and only prints the trace.
                e.printStackTrace();
            }
        }

        // Adiciona a acao ao botao ok
        builder.setPositiveButton(ResourceIds.ok,
                new DialogInterface.OnClickListener()
                {
                    // An OK button must be declared here for getButton to find it in onResume.
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Vazio. O botao sera redefinido abaixo. Nao fechara o dialog automaticamente
                    }
                });

        //Adiciona a acao ao botao cancelar
        builder.setNegativeButton(ResourceIds.cancelar,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // cancel() rather than dismiss(), so the dialog's cancel handling runs.
                        ValidadeCartaoDialogFragment.this.getDialog().cancel();
                    }
                });

        return builder.create();
    }

    // Callback interface the host activity must implement
    public interface ValidadeCartaoDialogListener
    {
        void onValidadeSelected(ValidadeCartaoDialogFragment dialog);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //Funcoes para impedir que o dialog feche caso ocorra algum erro
        final AlertDialog d = (AlertDialog) getDialog();
        // Buttons exist only once the dialog is shown, which has happened by onResume. Replacing
        // the click listener bypasses AlertDialog's automatic dismissal.
        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validacao

                erro = "";
                boolean hasValidationError = false;

                if (comboMes.getSelectedItemPosition() == 0)
                {
                    hasValidationError = true;
                    erro = getString(ResourceIds.mes_vazio);
                }

                if (comboAno.getSelectedItemPosition() == 0)
                {
                    hasValidationError = true;

                    // With both combos unset, one combined message replaces the month message.
                    if (!erro.equalsIgnoreCase(""))
                    {
                        erro = getString(ResourceIds.mes_ano_vazio);
                    }
                    else
                    {
                        erro = getString(ResourceIds.ano_vazio);
                    }
                }

                if (hasValidationError)
                {
                    TextView erroTextView =  (TextView) view.findViewById(ViewIds.validade_erro);
                    erroTextView.setText(erro);
                    // Returning leaves the dialog open with the error visible.
                    return;
                }

                // The listener runs before dismiss, so it can still read the combos through
                // getValidadeString().
                mListener.onValidadeSelected(ValidadeCartaoDialogFragment.this);
                getDialog().dismiss();
            }
        });
    }
}
