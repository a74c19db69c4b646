/*
 * Lets a user finish registering an account whose existing data arrives as a JSON string in the
 * DADOS_CLIENTE_JSON extra. onCreate fills the form from that JSON's "cliente" object. cadastrar
 * validates the fields and, when all pass, writes them back into that same object and sends the
 * whole JSON through CompleteAccountRequest. The request reports back through the ResponseListener
 * callbacks, which close the progress dialog, log the outcome, and then either show an error or
 * save the session and client and finish with RESULT_OK. The activity also serves as the
 * DateSource for the birth-date picker, supplying the current value, the allowed range and the
 * chosen text.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import app.analytics.AppHelper;

import app.core.ArrayResourceIds;
import app.core.CompletarCadastroClickListener;
import app.core.TermsCheckListener;
import app.core.DatePickerClickListener;
import app.api.request.CompleteAccountRequest;
import app.api.request.ResponseListener;
import app.api.request.ConexaoTask;
import app.model.ClientData;
import app.core.ViewIds;
import app.core.LayoutIds;
import app.nav.DateSource;
import app.nav.IntentLauncher;
import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletarCadastroContaActivity extends BaseRalratroActivity implements ResponseListener, DateSource{

    /**
     * Rebuilt on every getSelectedDate call, so it holds the last starting date handed to the
     * picker.
     */
    public Calendar calendar;

    /**
     * Raw JSON from the launching intent, kept so cadastrar can parse it again and send the full
     * object with only the form fields replaced.
     */
    public String dadosClienteJson;

    public EditText cpfField;
    public EditText nomeField;
    public EditText emailField;
    public EditText nascimentoField;
    public LinearLayout errorsLayout;
    public TextView errorsText;
    public CheckBox termoCheck;
    public Button cadastrarButton;

    public Spinner sexoSpinner;

    public ProgressDialog progressDialog;
    /**
     * Reset to empty at each cadastrar call and then grown by one line for each failed check.
     */
    public String errorMessage;

    /**
     * Non-null only after a submit has created a request; onDestroy cancels it.
     */
    public CompleteAccountRequest cadastroTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.completar_cadastro_conta);

        errorsLayout = (LinearLayout) findViewById(ViewIds.cadastro_conta_layout_erros);
        errorsText = (TextView) findViewById(ViewIds.cadastro_conta_texto_erros);
        cpfField = (EditText) findViewById(ViewIds.cadastro_conta_cpf);
        emailField = (EditText) findViewById(ViewIds.cadastro_conta_email);
        nomeField = (EditText) findViewById(ViewIds.cadastro_conta_nome);
        nascimentoField = (EditText) findViewById(ViewIds.cadastro_conta_nascimento);
        termoCheck = (CheckBox) findViewById(ViewIds.cadastro_conta_termo_check);
        cadastrarButton = (Button) findViewById(ViewIds.cadastro_conta_cadastrar);
        sexoSpinner = (Spinner) findViewById(ViewIds.cadastro_conta_sexo);

        // In CPF-only login mode the CPF is fixed and the email is editable; otherwise the email
        // is fixed and the CPF is editable. This is why cadastrar copies the email back only in
        // CPF-only mode.
        if (RalratroPlazaApplication.isLoginCpfOnly()){
            cpfField.setEnabled(false);

            nomeField.requestFocus();
        }else {
            emailField.setEnabled(false);

            cpfField.requestFocus();
        }

        // Spinner entries come from the sexo array; the positions chosen below depend on its
        // order, and cadastrar rejects position 0.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayResourceIds.sexo));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexoSpinner.setAdapter(adapter);

        final TextView termo = (TextView) findViewById(ViewIds.cadastro_conta_termo);
        termo.setOnClickListener(new CompletarCadastroClickListener(this));

        termoCheck.setOnClickListener(new TermsCheckListener(this));

        // The birth-date field cannot be typed into; a tap opens the picker through
        // DatePickerClickListener, which receives this activity as its DateSource.
        nascimentoField.setCursorVisible(false);
        nascimentoField.setFocusable(false);
        nascimentoField.setClickable(true);
        nascimentoField.setOnClickListener(new DatePickerClickListener(this));

        if (getIntent() != null) {

            dadosClienteJson = getIntent().getStringExtra("DADOS_CLIENTE_JSON");
            try {
                // Fields are filled in order, and a JSONException or ParseException stops at the
                // failing step. Earlier fields stay filled, while later ones, including the
                // spinner, keep their defaults. cpf, nome and email are guarded by isNull, but
                // data_nascimento and sexo are read directly.
                JSONObject response = new JSONObject(dadosClienteJson);

                JSONObject cliente = response.getJSONObject("cliente");

                if (!cliente.isNull("cpf")) {
                    cpfField.setText(cliente.getString("cpf"));
                }

                if (!cliente.isNull("nome")) {
                    nomeField.setText(cliente.getString("nome"));
                }

                if (!cliente.isNull("email")) {
                    emailField.setText(cliente.getString("email"));
                }

                String date = cliente.getString("data_nascimento");
                nascimentoField.setText(AppHelper.formatIsoDate(date));

                String sexo = cliente.getString("sexo");

                // M selects position 2, F selects 1 and an empty string selects 3. Any other value
                // leaves position 0, which cadastrar reports as not chosen.
                if (sexo.equalsIgnoreCase("M")) {
                    sexoSpinner.setSelection(2);
                } else if (sexo.equalsIgnoreCase("F")) {
                    sexoSpinner.setSelection(1);
                } else if (sexo.equalsIgnoreCase("")) {
                    sexoSpinner.setSelection(3);
                } else {
                    sexoSpinner.setSelection(0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppHelper.trackScreen(this, getString(ResourceIds.ga_cadastro_conta));
    }

    /**
     * Maps the selected label back to the code that is sent, comparing it case-insensitively with
     * the feminine, prefer-not-to-say and masculine strings to give F, an empty string or M. A
     * label matching none of these returns the cadastro_sexo string itself.
     */
    public final String getSexo() {
        String sexo = getString(ResourceIds.cadastro_sexo);

        if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(ResourceIds.cadastro_feminino))) {
            sexo = "F";
        } else if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(ResourceIds.cadastro_prefiro_nao_informar))) {
            sexo = "";
        } else if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(ResourceIds.cadastro_masculino))) {
            sexo = "M";
        }

        return sexo;
    }

    public final void exibirTermosDeUso() {
        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_conta_shopping)));

        getAnalytics().logEvent("exibir_termos", params);

        // The target class is taken from the object that apiClient.create returns for
        // TermoDeUsoRalratroPlazaActivity, and VERTERMO is passed as true.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.create(TermoDeUsoRalratroPlazaActivity.class).getClass());

        intent.putExtra("VERTERMO", true);

        startActivity(intent);
    }



    @Override
    public void onDestroy() {

        // Cancels any pending registration request and clears the reference before the activity is
        // torn down.
        if (cadastroTask != null) {
            cadastroTask.cancelRequest();
            cadastroTask = null;
        }

        super.onDestroy();
    }

    public void cadastrar(View view) {

        Bundle params = new Bundle();
        params.putString("categoria", sanitizeParam(getString(ResourceIds.ga_cadastro_conta)));

        getAnalytics().logEvent("cadastrar_conta_iniciado", params);

        // Set by any failed check; it decides whether errors are shown or the request is sent.
        boolean erroVazio = false;
        errorMessage = "";

        // Empty and invalid are exclusive branches, so the CPF contributes at most one line.
        if (cpfField.length() == 0){
            errorMessage = getString(ResourceIds.cpf_vazio);
            erroVazio = true;
        } else if(!AppHelper.isValidCpf(cpfField.getText().toString())){
            errorMessage = getString(ResourceIds.cpf_invalido);
            erroVazio = true;
        }

        if(nomeField.length() == 0){
            // A newline is added only when a message already exists. For example, an empty name
            // plus an empty birth date gives the nome_vazio text, a newline, then the
            // nascimento_vazio text.
            if(!errorMessage.equalsIgnoreCase("")) errorMessage += "\n";
            errorMessage += getString(ResourceIds.nome_vazio);
            erroVazio = true;
        }

        if(sexoSpinner.getSelectedItemPosition() == 0){
            if(!errorMessage.equalsIgnoreCase("")) errorMessage += "\n";
            errorMessage += getString(ResourceIds.sexo_vazio);
            erroVazio = true;
        }

        if(nascimentoField.length() == 0){
            if(!errorMessage.equalsIgnoreCase("")) errorMessage += "\n";
            errorMessage += getString(ResourceIds.nascimento_vazio);
            erroVazio = true;
        }

        String erroNascimento = null;

        // Strict parse in dd/MM/yyyy form; the result is null for empty or unparsable text.
        Date nascimento = AppHelper.parseDateStrict(nascimentoField.getText().toString(), "dd/MM/yyyy");

        // An empty field was already reported as nascimento_vazio, so a null parse adds the
        // invalid-date line only when text exists, which keeps one line per problem.
        if (nascimento == null) {
            if (nascimentoField.length() > 0)
                erroNascimento = getString(ResourceIds.data_nascimento_invalida);
        } else if(getMinDate().after(nascimento)){
            // Dates earlier than getMinDate count as invalid.
            erroNascimento = getString(ResourceIds.data_nascimento_invalida);
        } else if (getMaxDate().before(nascimento)) {
            // Dates later than getMaxDate, meaning today minus eighteen years, get the
            // under-eighteen message.
            erroNascimento = getString(ResourceIds.data_nascimento_menor_dezoito);
        }

        if (erroNascimento != null) {
            if(!errorMessage.equalsIgnoreCase("")) errorMessage += "\n";
            errorMessage += erroNascimento;
            erroVazio = true;
        }

        if(erroVazio) {
            mostrarErros(errorMessage);
        } else {
            // All checks passed, so any panel left from a previous attempt is hidden.
            this.errorsLayout.setVisibility(View.GONE);

            JSONObject dadosClienteJsonObject;
            try {
                // Parsed again from the original string on each submit, so keys the form does not
                // touch are sent exactly as received.
                dadosClienteJsonObject = new JSONObject(dadosClienteJson);
                JSONObject cliente = dadosClienteJsonObject.getJSONObject("cliente");
                cliente.put("cpf", cpfField.getText().toString());
                if (RalratroPlazaApplication.isLoginCpfOnly()) {
                    cliente.put("email", emailField.getText().toString());
                }
                cliente.put("nome", nomeField.getText().toString());
                cliente.put("sexo", getSexo());
                // Sent as shown in the field, in dd/MM/yyyy form, not in the form it arrived in.
                cliente.put("data_nascimento", nascimentoField.getText().toString());
            } catch (JSONException e1) {
                // A JSON failure stops here, before the dialog opens or any request is created.
                mostrarAlerta(getString(ResourceIds.erro_nao_foi_possivel_criar_conta));
                return;
            }

            // The dialog is not cancelable and stays until one of the two callbacks dismisses it.
            this.progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.cadastrando), true);
            this.progressDialog.setCancelable(false);
            cadastroTask = new CompleteAccountRequest(
                    this,
                    this,
                    AppHelper.getSessionCookie(this),
                    dadosClienteJsonObject.toString()
            );
            // The token is set on the request before start so it goes out with this submit.
            cadastroTask.token = RalratroPlazaApplication.loadGcmToken(this);
            cadastroTask.start();
        }
    }

    public final void mostrarErros(String message) {

        // Scrolls to the top so the error panel above the fields is visible.
        ScrollView mScrollView = (ScrollView) findViewById(ViewIds.scrollView);
        mScrollView.smoothScrollTo(0,0);

        this.errorsLayout.setVisibility(View.VISIBLE);
        this.errorsText.setText(message);

        Snackbar.make(findViewById(ViewIds.completar_cadastro_conta_layout), ResourceIds.campos_cadastro_invalidos, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Gives the picker its starting date: today when the field is empty, otherwise the field
     * parsed as dd/MM/yyyy in the default locale. A malformed field throws ParseException to the
     * caller.
     */
    @Override
    public Calendar getSelectedDate() throws ParseException {
        calendar = Calendar.getInstance();

        if(!this.nascimentoField.getText().toString().equalsIgnoreCase("")){
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            calendar.setTime(sdf.parse(this.nascimentoField.getText().toString()));
        }

        return calendar;
    }

    /**
     * Stores the picked text as is; range checks on it happen in isValidDate and cadastrar.
     */
    @Override
    public void onDateSelected(String date) {
        this.nascimentoField.setText(date);
    }

    @Override
    public Date getMinDate() {
        // Calendar months are zero-based, so month 0 is the first month; the time of day stays the
        // current one.
        Calendar dataMinima = Calendar.getInstance();
        dataMinima.set(1900, 0, 1);
        return dataMinima.getTime();
    }

    @Override
    public Date getMaxDate() {
        Calendar dataMaxima = Calendar.getInstance();
        // Subtracts 18 from the current year and keeps the month, day and time. On day D of month
        // M in year Y it returns day D of month M in year Y-18, so anyone born after that moment
        // is under eighteen.
        dataMaxima.set(dataMaxima.get(Calendar.YEAR) - 18, dataMaxima.get(Calendar.MONTH), dataMaxima.get(Calendar.DATE));
        return dataMaxima.getTime();
    }

    /**
     * Checks only the upper bound: a date after getMaxDate shows the under-eighteen snackbar and
     * returns false.
     */
    @Override
    public boolean isValidDate(String data) {
        boolean valido = true;

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        Date dataSelecionada = null;

        try {
            dataSelecionada = formatter.parse(data);
        } catch (ParseException e) {
            Log.e("CompletarCadastroContaActivity", "Erro na conversão de data.", e);
        }

        if(getMaxDate().before(dataSelecionada)){
            Snackbar.make(findViewById(ViewIds.completar_cadastro_conta_layout), ResourceIds.data_nascimento_menor_dezoito, Snackbar.LENGTH_SHORT).show();
            valido = false;
        }

        return valido;
    }

    public final void mostrarAlerta(String message) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(android.R.drawable.ic_dialog_alert);
        alerta.setMessage(message);
        // The OK button only closes the dialog.
        alerta.setNeutralButton(ResourceIds.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alerta.create().show();
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask task) {

        // Dismissed only if still showing, so the callback can close it whether or not it was
        // already closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Bundle params = new Bundle();
        params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
        getAnalytics().logEvent("cadastrar_conta_concluido", params);

        // On code -401 the alert cannot be cancelled, and the logout runs right after the alert is
        // shown rather than when OK is pressed.
        if (task.error.getCode() == -401) {
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle(ResourceIds.aviso);
            alerta.setMessage(ResourceIds.erro_sessao_expirada);
            alerta.setPositiveButton(android.R.string.ok, null);
            alerta.setCancelable(false);
            alerta.show();
            AppHelper.logout(this);
        } else if (task.error.getCode() == -409) {
            // On code -409 the server's message is shown, and OK closes this activity without a
            // result.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(task.error.getErrorMessage());
            builder.setNeutralButton(ResourceIds.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });

            AlertDialog alert = builder.create();

            alert.show();

        } else if (task.error.getCode() == -423) {
            // Code -423 gets a fixed message, and the user stays on the form.
            mostrarAlerta(getString(ResourceIds.erro_conta_ja_cadastrada));
        } else {
            // For any other code, an empty server message falls back to a generic snackbar;
            // otherwise the message goes into the error panel.
            if (task.error.getErrorMessage().equalsIgnoreCase("")) {
                Snackbar.make(findViewById(ViewIds.completar_cadastro_conta_layout), ResourceIds.erro_conexao_conta, Snackbar.LENGTH_SHORT).show();
            } else {
                mostrarErros(task.error.getErrorMessage());
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask task) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Bundle params = new Bundle();

        params.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
        getAnalytics().logEvent("cadastrar_conta_concluido", params);

        // The result is treated as ClientData; the session cookie and the client are both saved
        // before the activity closes.
        ClientData cliente = (ClientData) task.result;

        AppHelper.saveSessionCookie(this, task.cookie);
        cliente.save(this);

        Toast.makeText(this, ResourceIds.cadastrado_com_sucesso, Toast.LENGTH_SHORT).show();

        IntentLauncher.hideKeyboard(this);

        // RESULT_OK tells the launching screen that registration completed.
        setResult(RESULT_OK);

        finish();
    }

    /**
     * Static entry point that forwards to exibirTermosDeUso on the given activity.
     */
    public static void abrirTermos(CompletarCadastroContaActivity activity){
        activity.exibirTermosDeUso();
    }

}
