/*
 * Runs a contact form that sends name, email, subject and message through ContactRequest. When the
 * user is logged in, name and email are prefilled from the "cliente_objeto" JSON stored in the
 * "cliente" SharedPreferences. enviarContato validates the fields, builds one combined message,
 * and either shows that message or starts the request behind a non-cancelable progress dialog. The
 * two ResponseListener callbacks close the dialog and report the outcome. A tap on the terms text
 * opens a dialog with platform, device, Android and app versions.
 */
package br.com.ralratro.mobitsplaza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.actionbar.CustomTypefaceSpan;
import app.api.request.ResponseListener;
import app.api.request.ContactRequest;
import app.api.request.ConexaoTask;
import app.core.ViewIds;
import app.core.ConfigIds;
import app.core.LayoutIds;
import app.nav.IntentLauncher;
import app.core.BaseRalratroActivity;
import app.core.ResourceIds;
import app.util.StringUtils;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContatoActivity extends BaseRalratroActivity implements ResponseListener {

    public EditText nomeField;
    public EditText emailField;
    public EditText assuntoField;
    public EditText mensagemField;
    public TextView termoText;
    public CheckBox termoCheck;
    public ProgressDialog progressDialog;
    public ContactRequest contatoTask;
    /**
     * Fixed platform label used only in the system-information dialog.
     */
    public String plataforma = "Android";
    /**
     * This field and the two below are filled each time mostrarInfoSistema runs.
     */
    public String versaoApp;
    public String deviceModel;
    public String versaoAndroid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.contato);

        // The subtitle is set only when the navigation type is not the drop-down menu. The custom
        // font span covers the whole text and is applied only when the font resource is non-empty.
        if (getNavigationType() != getResources().getInteger(ConfigIds.config_menu_drop_down)) {
            final String fonteActionBariOS = getString(ResourceIds.fonte_subtitulo_actionbar);
            SpannableString s = new SpannableString(getString(ResourceIds.criticas));

            if (!fonteActionBariOS.isEmpty()) {
                CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(ContatoActivity.this, fonteActionBariOS);
                s.setSpan(customTypefaceSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            getSupportActionBar().setSubtitle(s);
        }

        nomeField = (EditText) findViewById(ViewIds.nome);
        emailField = (EditText) findViewById(ViewIds.email);
        assuntoField = (EditText) findViewById(ViewIds.assunto);
        mensagemField = (EditText) findViewById(ViewIds.mensagem);
        termoText = (TextView) findViewById(ViewIds.contato_termo);
        termoCheck = (CheckBox) findViewById(ViewIds.contato_termo_check);

        if (AppHelper.isLoggedIn(this)) {
            SharedPreferences prefs = getSharedPreferences("cliente", Context.MODE_PRIVATE);

            // A missing or unreadable stored object becomes an empty JSONObject, so both fields
            // end up blank instead of the screen failing.
            String objetoCliente = prefs.getString("cliente_objeto", "");

            JSONObject cliente;
            try {
                cliente = new JSONObject(objetoCliente);
            } catch (JSONException e1) {
                cliente = new JSONObject();
            }

            String nome;
            try {
                nome = !cliente.isNull("nome") ? cliente.getString("nome") : "";
            } catch (JSONException e1) {
                nome = "";
            }
            nomeField.setText(nome);

            String email = "";
            try {
                // The email is used only when present and non-empty; any JSON error leaves it
                // blank.
                if (!cliente.isNull("email") && !cliente.getString("email").equalsIgnoreCase("")) {
                    email = cliente.getString("email");
                }
            } catch (JSONException e1) {
            }
            emailField.setText(email);
        } else {
            nomeField.setText("");
            emailField.setText("");
        }

        // Tapping the terms text shows the system-information dialog.
        termoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirInfoSistema(ContatoActivity.this);
            }
        });

    }

    @Override
    public void onDestroy() {

        // Cancels any pending contact request and clears the reference before the activity is torn
        // down.
        if (contatoTask != null) {
            contatoTask.cancelRequest();
            contatoTask = null;
        }

        super.onDestroy();
    }

    public final void mostrarInfoSistema() {
        try {
            // If the package lookup fails, versaoApp keeps its previous value, which is null on
            // the first call.
            PackageInfo e = getPackageManager().getPackageInfo(getPackageName(), 0);
            versaoApp = e.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Joined as manufacturer/brand/model.
        deviceModel = Build.MANUFACTURER + "/" + Build.BRAND + "/" + Build.MODEL;
        versaoAndroid = Build.VERSION.RELEASE;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(ResourceIds.contato_informacoes_sistema)
                .setMessage(String.format(getString(ResourceIds.contato_mensagem_dialog_box), plataforma, deviceModel, versaoAndroid, versaoApp));

        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();

        alert.show();
    }

    public static void abrirInfoSistema(ContatoActivity activity) {
        activity.mostrarInfoSistema();
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask task) {

        // The dialog is dismissed only if still showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Snackbar.make(findViewById(ViewIds.contato_layout), ResourceIds.erro_contato, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask task) {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The result is unboxed as a Boolean; false means the server did not accept the message.
        boolean sucesso = (Boolean) task.result;

        if (sucesso) {
            Snackbar.make(findViewById(ViewIds.contato_layout), ResourceIds.contato_mensagem_enviada_sucesso, Snackbar.LENGTH_SHORT).show();

            // After a successful send the device-info checkbox is reset. Name and email are
            // cleared only for users who are not logged in, so logged-in users keep their
            // prefilled values.
            termoCheck.setChecked(false);

            if (!AppHelper.isLoggedIn(this)) {
                SharedPreferences prefs = getSharedPreferences("cliente", Context.MODE_PRIVATE);

                String cliente = prefs.getString("cliente_objeto", "");

                JSONObject clienteJsonObject;
                try {
                    clienteJsonObject = new JSONObject(cliente);
                } catch (JSONException e1) {
                    clienteJsonObject = new JSONObject();
                }

                nomeField.setText("");
                emailField.setText("");
            }

            // Subject and message are cleared on every successful send.
            assuntoField.setText("");
            mensagemField.setText("");
        } else {
            Snackbar.make(findViewById(ViewIds.contato_layout), ResourceIds.contato_mensagem_enviada_falha, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void enviarContato(View view) {

        // Keeps the soft keyboard hidden as well as closing the one currently shown.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        IntentLauncher.hideKeyboard(this);

        StringBuffer msg = new StringBuffer("");
        ArrayList<String> vazios = new ArrayList<String>();
        // Stays true only when no field is empty; it decides whether the invalid-email line needs
        // a leading newline.
        boolean vazio = true;
        boolean mostraEmail = true;

        // Text is trimmed, so a field holding only spaces counts as empty.
        if (nomeField.getText().toString().trim().length() == 0)
            vazios.add(getString(ResourceIds.nome_em_branco_contato));

        if (emailField.getText().toString().trim().length() == 0) {
            vazios.add(getString(ResourceIds.email_em_branco_contato));
            // A blank email is reported only as empty, never also as invalid.
            mostraEmail = false;
        }

        if (assuntoField.getText().toString().trim().length() == 0)
            vazios.add(getString(ResourceIds.assunto_em_branco_contato));

        if (mensagemField.getText().toString().trim().length() == 0)
            vazios.add(getString(ResourceIds.mensagem_em_branco_contato));

        // The first label gets an upper-case first letter, middle labels are joined with ", " and
        // the last with " e ". For example, empty labels a, b and c give "A, b e c" before the
        // suffix.
        for (int i = 0; i < vazios.size(); i++) {
            if (i == 0) {
                msg.append(StringUtils.newBuilder(String.valueOf(vazios.get(i).substring(0, 1)).toUpperCase())
                        .append(String.valueOf(vazios.get(i).substring(1))).toString());
                vazio = false;
            } else {
                vazio = false;
                if (i == vazios.size() - 1) {// ultimo
                    msg.append(StringUtils.newBuilder(" e ").append(vazios.get(i)).toString());
                } else {
                    msg.append(StringUtils.newBuilder(", ").append(vazios.get(i)).toString());
                }
            }
        }
        // The plural suffix is used for two or more empty fields, and the singular for exactly
        // one.
        if (vazios.size() > 1)
            msg.append(" estão vazios.");
        else if (vazios.size() == 1)
            msg.append(" está vazio.");

        // checa EMAIL se não é vazio
        if (!emailField.getText().toString().trim().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}") && mostraEmail == true) {

            // Reached when a non-blank trimmed email fails the pattern: letters, digits or ._%+-
            // before "@", then a domain, a dot and a 2–4 letter ending. With no empty-field text
            // the line starts the message; otherwise it goes on a new line.
            if (vazio == true)
                msg.append(getString(ResourceIds.email_invalido_contato));
            else
                msg.append(StringUtils.newBuilder("\n").append(getString(ResourceIds.email_invalido_contato)).toString());

        }
        // An empty message means every check passed; the request is sent only when a network
        // connection is reported.
        if (msg.toString().length() == 0) {
            if (RalratroPlazaApplication.isNetworkConnected()) {
                // The progress dialog is not indeterminate and cannot be cancelled, so it stays
                // until a callback dismisses it.
                progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.enviando_contato), false, false);
                contatoTask = new ContactRequest(this, AppHelper.getSessionCookie(this));
                contatoTask.name = nomeField.getText().toString().trim();
                contatoTask.email = emailField.getText().toString().trim();
                contatoTask.subject = assuntoField.getText().toString().trim();
                contatoTask.message = mensagemField.getText().toString().trim();
                // The checkbox decides whether device information is included in the request.
                contatoTask.includeDeviceInfo = termoCheck.isChecked();
                contatoTask.start();
            } else {
                // Without a network connection the same error snackbar as a failed request is
                // shown, and nothing is sent.
                Snackbar.make(findViewById(ViewIds.contato_layout), ResourceIds.erro_contato, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // The combined validation message is shown in a single short snackbar.
            Snackbar.make(findViewById(ViewIds.contato_layout), msg.toString(), Snackbar.LENGTH_SHORT).show();
        }
    }
}
