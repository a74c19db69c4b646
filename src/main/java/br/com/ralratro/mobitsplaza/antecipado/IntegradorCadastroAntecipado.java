/*
 * Runs an early-registration flow. iniciar posts to getUrl right away when the user is logged in.
 * Otherwise it opens the account-registration screen with request code 4000, and onActivityResult
 * starts the post when that screen returns OK. A progress dialog covers the request. On success
 * the returned ClientData is saved and a params map of credentials, branding, user data and
 * support contacts is passed to IntegradorAntecipado.iniciarPrizor; on error an alert shows the
 * message. Subclasses supply credentials, path and screen index, and the host activity must
 * forward its result and destroy events.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.analytics.AppHelper;

import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.ColorResourceIds;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.ClientPostRequest;
import app.model.ClientData;
import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IntegradorCadastroAntecipado implements ResponseListener {
    public static final String TAG = "IntegradorCadastroAntec";
    public final BaseRalratroActivity activity;
    /**
     * Kept so onDestroy can cancel it; each iniciarAntecipado replaces it with a new request.
     */
    public ClientPostRequest conexao;
    /**
     * Only the most recently shown dialog is held here, and esconderCarregando dismisses only that
     * one.
     */
    public ProgressDialog carregando;

    /**
     * Type codes read by getIntegradorCadastroAntecipado; only ANTECIPADO_FIDELIDADE selects the
     * loyalty variant.
     */
    public static final int ANTECIPADO_PROMOCAO = 1;
    public static final int ANTECIPADO_FIDELIDADE = 2;

    public abstract String getAppId();

    public abstract String getAppSecret();

    public abstract String getUrl();

    /**
     * Screen index sent as the index_tela extra when the registration screen is opened for a
     * logged-out user.
     */
    public abstract int escolherFonte();

    public IntegradorCadastroAntecipado(BaseRalratroActivity activity) {
        this.activity = activity;
    }

    private void esconderCarregando() {
        if (carregando != null) {
            carregando.dismiss();
        }
    }

    private void exibirCarregando() {
        carregando = ProgressDialog.show(activity, null, activity.getString(ResourceIds.carregando), true);
        carregando.show();
    }

    /**
     * Any code other than ANTECIPADO_FIDELIDADE, for example 0 or 3, falls through to the
     * promotion variant.
     */
    public static IntegradorCadastroAntecipado getIntegradorCadastroAntecipado(BaseRalratroActivity activity, int tipoCadastro) {
        switch (tipoCadastro) {
            case ANTECIPADO_FIDELIDADE:
                return new IntegradorCadastroAntecipadoFidelidade(activity);
            case ANTECIPADO_PROMOCAO:
            default:
                return new IntegradorCadastroAntecipadoPromocao(activity);
        }
    }

    private void iniciarAntecipado() {
        exibirCarregando();

        // This object is the listener, so the result arrives in conexaoRetornouComSucesso or
        // conexaoRetornouComErro; the current time in milliseconds goes as the last argument.
        conexao = new ClientPostRequest(this, AppHelper.getSessionCookie(activity), getUrl(), System.currentTimeMillis());
        conexao.start();
    }

    /**
     * Sends an address only when city, neighborhood, street type, street, number and CEP are all
     * non-empty; otherwise the list is empty. State and complement are not checked.
     */
    private List<Map<String, Object>> listaAddresses(ClientData clientData) {
        List<Map<String, Object>> addresses = new ArrayList<>();

        if (!clientData.getCidade().isEmpty() &&
                !clientData.getBairro().isEmpty() &&
                !clientData.getTipoLogradouro().isEmpty() &&
                !clientData.getLogradouro().isEmpty() &&
                !clientData.getNumero().isEmpty() &&
                !clientData.getCep().isEmpty()) {
            Map<String, Object> address = new HashMap<>();

            address.put("zipCode", clientData.getCep());
            address.put("country", "Brasil");
            address.put("state", clientData.getEstado());
            address.put("city", clientData.getCidade());
            address.put("neighborhood", clientData.getBairro());
            // Street type and name are joined by one space, so Rua and Flores give Rua Flores.
            address.put("address", clientData.getTipoLogradouro() + " " + clientData.getLogradouro());
            address.put("number", clientData.getNumero());
            address.put("complement", clientData.getComplemento());
            address.put("isOptIn", true);

            addresses.add(address);
        }

        return addresses;
    }

    /**
     * Always returns exactly one entry, even when the stored email is empty.
     */
    private List<Map<String, Object>> listaEmails(ClientData clientData) {
        List<Map<String, Object>> emails = new ArrayList<>();

        Map<String, Object> email = new HashMap<>();

        email.put("email", clientData.getEmail());
        email.put("isOptIn", true);

        emails.add(email);
        return emails;
    }

    private List<Map<String, Object>> listaTelefones(ClientData clientData) {
        List<Map<String, Object>> phones = new ArrayList<>();

        // Both DDD and number must be non-empty; they are concatenated with no separator, so 11
        // and 912345678 give 11912345678.
        if (!clientData.getTelefone().isEmpty() && !clientData.getDdd().isEmpty()) {
            Map<String, Object> phone = new HashMap<>();

            phone.put("phoneNumber", clientData.getDdd() + clientData.getTelefone());
            phone.put("isOptIn", true);

            phones.add(phone);
        }

        return phones;
    }

    /**
     * Color resources are read with getString, which is why the ResourceType lint check is
     * suppressed here.
     */
    @SuppressLint("ResourceType")
    private Map<String, Object> mapaParams() {
        Map<String, Object> params = new HashMap<>();

        params.put("appId", getAppId());
        params.put("secret", getAppSecret());
        params.put("appName", activity.getString(ResourceIds.app_name));
        params.put("appLogo", "http://maven.prizor.com/assets/logo.svg");
        params.put("appBrand", "http://maven.prizor.com/assets/brand.svg");
        params.put("accentColor", activity.getString(ColorResourceIds.cor_accent_prizor));
        params.put("accentForegroundColor", activity.getString(ColorResourceIds.branco));
        params.put("user", mapaUser());
        params.put("sac", mapaSac());

        return params;
    }

    private Map<String, Object> mapaSac() {
        Map<String, Object> sac = new HashMap<>();

        sac.put("title", activity.getString(ResourceIds.prizor_sac_title));
        sac.put("content", activity.getString(ResourceIds.prizor_sac_content));
        sac.put("email", activity.getString(ResourceIds.prizor_sac_email));
        sac.put("phone1", activity.getString(ResourceIds.prizor_sac_phone_1));
        sac.put("phone1caption", activity.getString(ResourceIds.prizor_sac_phone_1_caption));
        sac.put("phone2", activity.getString(ResourceIds.prizor_sac_phone_2));
        sac.put("phone2caption", activity.getString(ResourceIds.prizor_sac_phone_2_caption));

        return sac;
    }

    /**
     * Reads the client through a new ClientData built from the activity and nests the phone, email
     * and address lists built above.
     */
    private Map<String, Object> mapaUser() {
        Map<String, Object> user = new HashMap<>();
        ClientData clientData = new ClientData(activity);

        user.put("name", clientData.getNome());
        user.put("documentNumber", clientData.getCpf());
        user.put("otherDocument", clientData.getRg());

        // getSexo is compared with resource ids: male maps to 1, female to 2, prefer-not-to-say to
        // an empty string and any other value to null.
        if (clientData.getSexo() == ResourceIds.cadastro_masculino) user.put("gender", 1);
        else if (clientData.getSexo() == ResourceIds.cadastro_feminino) user.put("gender", 2);
        else if (clientData.getSexo() == ResourceIds.cadastro_prefiro_nao_informar) user.put("gender", "");
        else user.put("gender", null);

        // Data no formato dd/MM/yyyy
        String dataNascimento = clientData.getDataNascimento();

        // Fixed positions: 05/11/1990 gives day 5, month 11, year 1990. A shorter string throws
        // StringIndexOutOfBoundsException and non-digit parts throw NumberFormatException.
        user.put("day", Integer.parseInt(dataNascimento.substring(0, 2)));
        user.put("month", Integer.parseInt(dataNascimento.substring(3, 5)));
        user.put("year", Integer.parseInt(dataNascimento.substring(6, 10)));

        user.put("phones", listaTelefones(clientData));
        user.put("emails", listaEmails(clientData));
        user.put("addresses", listaAddresses(clientData));

        return user;
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask respostaErro) {
        esconderCarregando();

        // Error code -401 marks the session for logout.
        final boolean desconectar = respostaErro.error.getCode() == -401;

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(ResourceIds.actionbar_aviso);
        // Mensagem do alerta
        alertDialogBuilder.setMessage(respostaErro.error.getMessage());
        // Logout runs only when OK is tapped and only for the -401 case; other errors just close
        // the dialog.
        alertDialogBuilder.setPositiveButton(ResourceIds.ok, (dialog, id) -> {
            if (desconectar) {
                AppHelper.logout(activity);
            }
        });

        alertDialogBuilder.create().show();
    }

    @Override
    public void conexaoRetornouComSucesso(final ConexaoTask resposta) {
        esconderCarregando();

        ((ClientData) resposta.result).save(activity);

        // Only reflection failures are caught here: they are logged and shown as a short snackbar
        // on the activity's content view.
        try {
            IntegradorAntecipado.iniciarPrizor(activity, mapaParams());
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Log.e(TAG, "iniciarAntecipado: ", e);
            Snackbar.make(activity.findViewById(android.R.id.content), ResourceIds.erro_conexao_inesperado, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * A logged-in user goes straight to the request; otherwise the registration screen opens and
     * the flow resumes in onActivityResult.
     */
    public void iniciar() {
        if (AppHelper.isLoggedIn(activity)) {
            iniciarAntecipado();
        } else {
            // The target class is the runtime class of the instance returned by
            // apiClient.getActivityInstance, not CadastrarContaActivity itself.
            Intent intent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(CadastrarContaActivity.class).getClass());

            intent.putExtra("index_tela", escolherFonte());
            activity.startActivityForResult(intent, 4000);
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // Request code 4000 matches the one used in iniciar; a cancelled registration or any other
        // result does nothing.
        if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {
            iniciarAntecipado();
        }
    }

    /**
     * Call from the host activity's onDestroy: dismisses the dialog and cancels any request in
     * flight.
     */
    public void onDestroy() {
        esconderCarregando();

        if (conexao != null) conexao.cancelRequest();
    }
}
