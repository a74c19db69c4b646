/*
 * Runs the splash screen. It checks the app version and the logged-in client with the server,
 * makes sure the database opens and enough storage is free, deals with location permission, and
 * then leaves for the highlights screen. Without the logo animation, onCreate starts the requests
 * itself; with it, onCreate starts none. Results come back through the ResponseListener callbacks
 * and lead to either an update dialog, the terms screen (whose result returns through
 * onActivityResult) or verificarRequisitos. Each permission path ends in registrarNotificacoes and
 * seguirParaProximaTela. That last method resolves any dynamic link or intent link into the shared
 * taskStackBuilder, and the veioDeDeepLink flag picks which launch happens.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import app.analytics.AppHelper;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import com.plaza.app.core.AnimacaoLogoListener;
import com.plaza.app.core.AtualizarVersaoListener;
import com.plaza.app.core.BancoIndisponivelListener;
import app.core.BaseRalratroActivity;
import com.plaza.app.core.CancelarAtualizacaoListener;
import app.core.DrawableIds;
import com.plaza.app.core.ErroBancoListener;
import app.core.LayoutIds;
import com.plaza.app.core.PoucoEspacoListener;
import app.core.ResourceIds;
import app.database.PlazaDatabaseHelper;
import app.database.Favorite;
import app.database.FavoriteDao;
import app.api.request.ConexaoTask;
import app.api.request.ClienteRequest;
import app.api.request.ResponseListener;
import com.plaza.app.core.conexao.ConexaoVersao;
import com.plaza.app.core.modelo.Cupom;
import app.model.ClientData;
import com.plaza.app.core.modelo.Versao;
import com.plaza.app.core.util.TokenHelper;
import com.plaza.app.core.util.VerificadorVersao;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the client request and the version request report back through the two ResponseListener
 * callbacks, which tell them apart with instanceof.
 */
public class SplashActivity extends BaseRalratroActivity implements ResponseListener {

    /**
     * Filled only when the version request succeeds; the update dialog reads its minimum and
     * recommended versions and messages.
     */
    public Versao infoVersao;
    public ConexaoVersao conexaoVersao;
    public ClienteRequest conexaoCliente;
    /**
     * Set by tratarLinkDaIntent or processarDynamicLink when link data is present, and reset at
     * the start of seguirParaProximaTela; true makes the launch start the whole built stack
     * instead of only the highlights intent.
     */
    public boolean veioDeDeepLink;
    /**
     * Read from the extra in onCreate; true when the activity was reopened from the
     * background-location notification, which keeps verificarRequisitos from showing its own
     * location dialog or posting that notification again.
     */
    public boolean veioDePushLocalizacao;
    /**
     * Deep link targets are appended after the highlights intent, so leaving a target returns to
     * highlights; seguirParaProximaTela replaces this builder, so intents added before that call
     * are dropped.
     */
    public TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);

    /**
     * These static forwarders let code that holds only a SplashActivity reference start the
     * requests or the terms check.
     */
    public static void executarConexaoCliente(SplashActivity activity) {
        activity.iniciarConexaoCliente();
    }

    public static void executarConexaoVersao(SplashActivity activity) {
        activity.iniciarConexaoVersao();
    }

    public static boolean executarVerificacaoTermo(SplashActivity activity) {
        return activity.verificarTermoDeUso();
    }

    // Handles links opened directly in the intent: an external url or a coupon.
    public static void tratarLinkDaIntent(SplashActivity activity) {
        // Both an action and a data URI are required; the deep link flag is set even when neither
        // parameter matches, and the launch then starts a stack that holds only the highlights
        // intent.
        if (activity.getIntent().getAction() != null && activity.getIntent().getData() != null) {
            activity.veioDeDeepLink = true;
            Uri data = activity.getIntent().getData();
            String tipo = data.getQueryParameter("t");
            String url = data.getQueryParameter("url");
            String modo = data.getQueryParameter("modo");

            boolean temTipo = tipo != null && !tipo.isEmpty();
            boolean temUrl = url != null && !url.isEmpty();

            if (temUrl && !temTipo) {
                try {
                    if (modo != null && modo.equalsIgnoreCase("browser")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        activity.taskStackBuilder.addNextIntent(intent);
                    } else {
                        Intent intent = new Intent(activity.getApplicationContext(), ExibirSiteActivity.class);
                        intent.putExtra("url", url);
                        activity.taskStackBuilder.addNextIntent(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (temTipo && tipo.equals("cupom")) {
                activity.abrirCupom(data);
            }
        }
    }

    public final void iniciarConexaoVersao() {

        // The session cookie goes with the request; its outcome arrives in
        // conexaoRetornouComSucesso or conexaoRetornouComErro.
        conexaoVersao = new ConexaoVersao(this, AppHelper.getSessionCookie(this));
        conexaoVersao.executar();

    }


    public final void iniciarConexaoCliente() {
        // Same pattern as the version request; a success stores the returned ClientData.
        conexaoCliente = new ClienteRequest(this, AppHelper.getSessionCookie(this));
        conexaoCliente.executar();

    }

    /**
     * The dialog can't be cancelled and has only OK, so after a denial the flow always continues:
     * notifications are registered and the splash leaves.
     */
    public final void exibirAlertaPermissaoNegada() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIds.titulo_permissao_localizacao_negada);
        String text = getString(ResourceIds.mensagem_permissao_localizacao_negada, getString(ResourceIds.nome_extenso_shopping));
        builder.setMessage(text);
        builder.setPositiveButton(ResourceIds.ok, (dialog, which) -> {
            registrarNotificacoes();
            seguirParaProximaTela();
        });
        builder.setCancelable(false);
        builder.show();
    }

    public final void seguirParaProximaTela() {
        // Cleared first, so only links found during this pass decide between the stack launch and
        // the plain launch.
        veioDeDeepLink = false;

        // A fresh builder with highlights as its first entry; abrirCupom and tratarLinkDaIntent,
        // both run from the listeners below, add their targets on top of it.
        taskStackBuilder = TaskStackBuilder.create(this);

        // The target class is the runtime class of the object instanciar returns for
        // DestaquesActivity.
        Intent i = new Intent(getBaseContext(), RalratroPlazaApplication.apiClient.instanciar(DestaquesActivity.class).getClass());
        // CLEAR_TOP with SINGLE_TOP reuses an existing highlights instance rather than stacking a
        // second one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        taskStackBuilder.addNextIntent(i);

        FirebaseDynamicLinks compl = FirebaseDynamicLinks.getInstance();
        Intent intent = getIntent();
        // Dynamic link data already carried by the intent takes precedence.
        Task<PendingDynamicLinkData> _task = compl.getDynamicLink(intent);

        // The result is null when no dynamic link exists; processarDynamicLink then does nothing.
        _task.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData result) {
                PendingDynamicLinkData link = result;
                tratarDynamicLink(SplashActivity.this, link);
            }
        });

        _task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // A failure is ignored; navigation goes on when the task completes.
            }
        });

        // Runs whether the lookup succeeded or failed, so a failed lookup still reaches
        // navigation; the intent's own link is read here, after the dynamic link.
        OnCompleteListener<PendingDynamicLinkData> aoConcluir = task -> {
            tratarLinkDaIntent(SplashActivity.this);

            // For a coupon link the stack is [highlights, coupon], started together, so Back from
            // the coupon lands on highlights; without a link only the highlights intent starts.
            if(veioDeDeepLink){
                taskStackBuilder.startActivities();
            }else{
                startActivity(i);
            }
            // Finishing removes the splash so Back can't return to it.
            finish();
        };

        _task.addOnCompleteListener(this, aoConcluir);
    }

    public final void registrarNotificacoes() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        boolean temGoogleAPI = false;
        // A result of 0 means Play services is usable; any other value is either offered to the
        // user as a resolution dialog or only logged, and in both cases nothing is uploaded.
        int resultado = googleAPI.isGooglePlayServicesAvailable(SplashActivity.this, 12451000);

        if (resultado == 0){
            temGoogleAPI = true;
        }else{
            if (googleAPI.isUserResolvableError(resultado)) {
                googleAPI.getErrorDialog(SplashActivity.this, resultado, 9000).show();
            } else {
                Log.i(SplashActivity.class.getSimpleName(), "Este dispositivo não é suportado.");
            }
        }

        if (temGoogleAPI){
            // With no stored token the upload waits for the asynchronous Firebase token fetch, so
            // it may finish after the splash has already left.
            String tokenNotificacao = RalratroPlazaApplication.loadGcmToken(this);
            if (tokenNotificacao == null) {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener((OnCompleteListener<String>) task -> {
                    if (!task.isSuccessful()) {
                        Log.w("Notificacao", "Splash - recuperarTokenNotificacao - Fetching FCM registration token failed", task.getException());
                        // On a failed fetch the stored token is set to null and nothing is
                        // uploaded.
                        RalratroPlazaApplication.saveGcmToken(null);
                        return;
                    }

                    AppHelper.uploadDevices(task.getResult(), listarFavoritos(), AppHelper.getSessionCookie(this));
                });
            }else{
                // A stored token is uploaded right away with the favorites and the session cookie,
                // and TokenHelper.atualizar is then called.
                AppHelper.uploadDevices(RalratroPlazaApplication.loadGcmToken(this), listarFavoritos(), AppHelper.getSessionCookie(this));
                TokenHelper g = new TokenHelper();
                g.atualizar(this);
            }
        }
    }

    /**
     * Returns the stored favorites when the "favoritos" feature is on and listing succeeds, which
     * may be an empty list; it returns null when the feature is off or listing throws, and callers
     * pass that null straight to uploadDevices.
     */
    public final ArrayList<Favorite> listarFavoritos() {

        ArrayList<Favorite> tokenAntigoArray = new ArrayList<>();
        if(RalratroPlazaApplication.isFeatureEnabled("favoritos")){
            FavoriteDao tokenAntigoBanco = new FavoriteDao(getApplicationContext());
            try {
                tokenAntigoArray.addAll(tokenAntigoBanco.listar());
                return tokenAntigoArray;
            } catch (ErroAoListarEntidadesException e) {
                e.printStackTrace();
                return null;
            }
        }else {
            return null;
        }
    }

    public PlazaDatabaseHelper getBancoDeDados() {
        // Uses the helper from PlazaDatabaseHelper.getInstance; verificarRequisitos treats a null
        // here as a database error.
        return PlazaDatabaseHelper.getInstance(getApplicationContext());
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask resultado) {
        // For the client request, any error code other than -1000 logs the user out; nothing else
        // continues from a client error, since the version request drives the flow.
        if (resultado instanceof ClienteRequest) {
            if (resultado.error.getCodigo() != -1000) { // with no network the version request goes on to the requirements
                AppHelper.logout(this);
            }
        } else {
            // Any other failing request (the version request) skips the update and terms checks
            // and goes straight to verificarRequisitos.
            verificarRequisitos();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask resultado) {
        if (resultado instanceof ClienteRequest) {
            // A successful client response is stored through its own salvar method.
            ClientData response = (ClientData) resultado.result;
            response.salvar(this);
        } else if (resultado instanceof ConexaoVersao) {
            infoVersao = (Versao) resultado.result;
            // An alert appears if either version test is true; the minimum version alone decides
            // whether the update is forced.
            boolean alerta = (VerificadorVersao.precisaAtualizar(infoVersao.getVersaoMinima())
                    || VerificadorVersao.precisaAtualizar(infoVersao.getVersaoRecomendada()));
            if (alerta) {
                VerificadorVersao versao = new VerificadorVersao(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(ResourceIds.titulo_alerta_versao);
                builder.setCancelable(false);
                // A null listener here, replaced on the shown button below, stops the builder's
                // default handling from dismissing the dialog when Update is tapped.
                builder.setPositiveButton(ResourceIds.atualizar_versao, null);
                // Example: only the recommended version is newer, so the optional message shows
                // with Cancel; if the minimum version is newer, the mandatory message shows with
                // no Cancel, and the non-cancellable dialog can't be left.
                if (!VerificadorVersao.precisaAtualizar(infoVersao.getVersaoMinima())) {
                    builder.setMessage(infoVersao.getMensagemOpcional());
                    builder.setNegativeButton(ResourceIds.cancelar, new CancelarAtualizacaoListener(this));
                } else {
                    builder.setMessage(infoVersao.getMensagemObrigatoria());
                }

                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new AtualizarVersaoListener(this, versao));
            } else {
                // The terms check comes first; if it opens the terms screen, verificarRequisitos
                // waits for onActivityResult with request code 6.
                if (!verificarTermoDeUso()) {
                    verificarRequisitos();
                }
            }
        }
    }

    public final void verificarRequisitos() {
        boolean bancoDadoOK = false;
        boolean espacoDisponivel = false;

        // The checks below run in order: database, then free space, then location permission, and
        // each step needs the ones before it to pass.
        SQLiteOpenHelper sqLiteOpenHelper = getBancoDeDados();

        if (sqLiteOpenHelper == null) {
            AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
            builderDialog.setTitle(ResourceIds.erro);
            builderDialog.setMessage(ResourceIds.erro_criar_banco_dados);
            builderDialog.setPositiveButton(ResourceIds.ok, new BancoIndisponivelListener(this));
            builderDialog.setCancelable(false);
            builderDialog.show();
        } else {
            try {
                // Opening the writable database creates or upgrades it now, so any SQLException
                // shows up here instead of on a later screen.
                sqLiteOpenHelper.getWritableDatabase();
                bancoDadoOK = true;
            } catch (SQLException e) {
                e.printStackTrace();
                AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
                builderDialog.setMessage(ResourceIds.erro_criar_banco_dados);
                builderDialog.setPositiveButton(ResourceIds.ok, new ErroBancoListener(this));
                builderDialog.setCancelable(false);
                builderDialog.show();
            }
        }

        if (bancoDadoOK) {
            // Free space is available blocks times block size, in bytes, and must be at least
            // 100,000,000; for example 20,000 blocks of 4,096 bytes give 81,920,000 and trigger
            // the low-space dialog.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long tamanhoMinimo = 100000000;
            espacoDisponivel = (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() >= tamanhoMinimo);
            if (!espacoDisponivel) {
                AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
                builderDialog.setTitle(ResourceIds.erro_pouco_espaco_titulo);
                builderDialog.setMessage(ResourceIds.erro_pouco_espaco_mensagem);
                builderDialog.setPositiveButton(ResourceIds.ok, new PoucoEspacoListener(this));
                builderDialog.setCancelable(false);
                builderDialog.show();
            }
        }

        // Permission handling and navigation happen only when both checks pass; otherwise the user
        // is left at an error dialog whose listener decides what follows.
        if (bancoDadoOK && espacoDisponivel) {
            SharedPreferences pref = getSharedPreferences(getString(ResourceIds.shared_pref_prefix), MODE_PRIVATE);
            boolean permissionGranted;
            // From API 29 on, both fine and background location must be granted to count as
            // granted.
            if(Build.VERSION.SDK_INT >= 29){
                permissionGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            } else{
                permissionGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            }

            if (permissionGranted){
                // The "don't ask again" flag is cleared whenever the permission is found granted,
                // so a later revoke leads to asking again.
                salvarNaoPedirPermissaoNovamente(false);
                registrarNotificacoes();
                seguirParaProximaTela();

            }else if(pref.getBoolean("naoPedirPermissaoLocalizacaoNovamente", false)){

                // The user asked not to be prompted, yet some permission may since have been
                // granted, for instance fine without background; the flag is cleared then, on API
                // 30 and later the background notification is posted, and the flow continues
                // either way.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    salvarNaoPedirPermissaoNovamente(false);
                    if(Build.VERSION.SDK_INT >= 30){
                        notificarPermissaoLocalizacaoBackground();
                    }
                }else if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    salvarNaoPedirPermissaoNovamente(false);
                }

                registrarNotificacoes();
                seguirParaProximaTela();

            } else if(Build.VERSION.SDK_INT >= 30 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED && !veioDePushLocalizacao){

                // On API 30 and later, background location is asked for through a notification
                // rather than in the app, and the splash moves on meanwhile.
                notificarPermissaoLocalizacaoBackground();
                registrarNotificacoes();
                seguirParaProximaTela();

            } else if(!veioDePushLocalizacao){

                // The explanation dialog shows only when not opened from the notification; when
                // opened from it and no branch above matched, nothing happens here and the
                // background request made in onCreate drives the flow through case 2.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ResourceIds.titulo_uso_localizacao);
                String text = getString(ResourceIds.mensagem_uso_localizacao, getString(ResourceIds.nome_extenso_shopping));
                builder.setMessage(text);
                builder.setCancelable(false);
                builder.setPositiveButton(ResourceIds.alerta_uso_localizacao_ativar, (dialog, which) -> {

                    // API 29 asks for fine and background together under code 2; other versions
                    // ask only for fine under code 1, since from API 30 background location must
                    // be requested separately.
                    if(Build.VERSION.SDK_INT == 29){
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
                    } else{
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }

                });
                // "Later" continues without permission and leaves the saved flag as it was.
                builder.setNegativeButton(ResourceIds.mais_tarde, (dialog, which) -> {
                    registrarNotificacoes();
                    seguirParaProximaTela();
                });

                builder.show();

            }
        }
    }

    public void notificarPermissaoLocalizacaoBackground() {

        // The rationale check returns false both before the permission was ever requested and
        // after further prompts were blocked, and in those cases no notification is posted.
        if(!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
            return;
        }

        // Tapping the notification reopens the splash with this extra, so onCreate requests
        // background location; the intent has data but no action, so tratarLinkDaIntent doesn't
        // treat it as a link.
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.putExtra("veioDePushLocalizacao", true);
        notificationIntent.setData(Uri.fromParts("package", getPackageName(), null));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The channel id matches the channel created in onCreate, which on API 26 and later must
        // exist before posting.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(ResourceIds.channel_id_notificacao_push_localizacao));
        builder.setSmallIcon(DrawableIds.ico_notification);
        builder.setContentTitle(getString(ResourceIds.titulo_uso_localizacao_background));
        builder.setContentText(String.format(getString(ResourceIds.mensagem_uso_localizacao_background), getString(ResourceIds.nome_extenso_shopping)));
        NotificationCompat.BigTextStyle estilo = new NotificationCompat.BigTextStyle();
        estilo.bigText(String.format(getString(ResourceIds.mensagem_uso_localizacao_background), getString(ResourceIds.nome_extenso_shopping)));
        builder.setStyle(estilo);
        // Priority 1 is NotificationCompat's high priority, used by devices below API 26 where
        // channels don't apply.
        builder.setPriority(1);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The fixed id 5 means posting again replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(5, builder.build());
    }

    public final boolean verificarTermoDeUso() {
        boolean abriuTermo = false;

        // Only logged-in users are checked; for others this returns false and requirements go on
        // at once.
        if (AppHelper.isLoggedIn(this)) {
            SharedPreferences prefs = getSharedPreferences("cliente", MODE_PRIVATE);

            String clienteString = prefs.getString("cliente_objeto", "");
            JSONObject jClienteObj;
            try {
                // A missing or unparsable stored client becomes an empty object, and a missing or
                // non-boolean termo_aceito counts as not accepted, so the terms screen opens.
                jClienteObj = new JSONObject(clienteString);
            } catch (JSONException e) {
                jClienteObj = new JSONObject();
            }

            boolean termoAceito = false;
            try {
                termoAceito = jClienteObj.getBoolean("termo_aceito");
            } catch (JSONException ignored) {
            }

            if (!termoAceito) {
                Intent termoIntent = new Intent(getApplicationContext(),
                        RalratroPlazaApplication.apiClient
                                .instanciar(TermoDeUsoRalratroPlazaActivity.class)
                                .getClass());

                abriuTermo = true;
                termoIntent.putExtra("aceitar_termo", true);

                // Request code 6 is matched in onActivityResult; returning true tells the caller
                // not to run verificarRequisitos itself.
                startActivityForResult(termoIntent, 6);
            }
        }

        return abriuTermo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                // Any result other than OK, including backing out, logs the user out; either way
                // the requirements check runs next.
                if (resultCode != RESULT_OK) {
                    AppHelper.logout(this);
                }

                verificarRequisitos();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, or the call fails at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.splash);

        // Forces light mode for the app regardless of the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        boolean animacaoExecutando = false;
        String LOGO_SPLASH_ANIM = "animation_logo_splash";
        // The animation and the logo view are looked up by name at runtime; getIdentifier gives 0
        // when absent, and both must be found for the animation to run.
        int anim = getResources().getIdentifier(LOGO_SPLASH_ANIM, "anim", getPackageName());
        if (anim > 0) {
            final Animation animation = AnimationUtils.loadAnimation(this, anim);
            int logo = getResources().getIdentifier("logo_splash", "id", getPackageName());
            View viewVetor = findViewById(logo);
            if (viewVetor != null) {
                viewVetor.startAnimation(animation);
                animation.setAnimationListener(new AnimacaoLogoListener(this));
                animacaoExecutando = true;
            }
        }

        // With no animation, the client request starts only for a logged-in user, while the
        // version request always starts.
        if (!animacaoExecutando) {

            if (AppHelper.isLoggedIn(this)) {
                conexaoCliente = new ClienteRequest(this, AppHelper.getSessionCookie(this));
                conexaoCliente.executar();
            }

            conexaoVersao = new ConexaoVersao(this, AppHelper.getSessionCookie(this));
            conexaoVersao.executar();
        }

        Intent mIntent = getIntent();
        if(mIntent != null){
            veioDePushLocalizacao = mIntent.getBooleanExtra("veioDePushLocalizacao", false);
            if(veioDePushLocalizacao){
                // Above API 29, a launch from the background-location notification requests that
                // permission at once, and the answer arrives in case 2.
                if(Build.VERSION.SDK_INT > 29){
                    requestPermissions(new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
                }
            }
        }

        String channelId  = getString(ResourceIds.channel_id_notificacao_push_localizacao);
        String channelName = getString(ResourceIds.channel_nome_notificacao_push_localizacao);
        String channelDescription = getString(ResourceIds.channel_descricao_notificacao_push_localizacao);

        // Notification channels exist from API 26; creating one with an existing id doesn't
        // duplicate it, so repeating this on each launch is harmless.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName , NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelDescription);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels each request that was started and clears the field, so both fields are null
        // after destruction.
        if (conexaoVersao != null) {
            conexaoVersao.cancelar();
            conexaoVersao = null;
        }

        if (conexaoCliente != null) {
            conexaoCliente.cancelar();
            conexaoCliente = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch(requestCode){
            case 1:
                // An empty result array means the request was interrupted, and then nothing
                // happens and the splash stays.
                if (grantResults.length > 0){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED){

                        // Once fine location is granted on API 30 and later, background location
                        // is asked for through the notification.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            notificarPermissaoLocalizacaoBackground();
                        }

                        registrarNotificacoes();
                        seguirParaProximaTela();

                    }else if(grantResults[0] == PackageManager.PERMISSION_DENIED){

                        // The rationale flag is false once the user has blocked further prompts;
                        // then the denial is also saved so verificarRequisitos stops asking, and
                        // the alert shows in both cases.
                        boolean mostrarJustificativa = false;
                        if(Build.VERSION.SDK_INT == 29){
                            if(ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                                    shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                                mostrarJustificativa = true;
                            }
                        } else{
                            mostrarJustificativa = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                        }

                        if(!mostrarJustificativa){

                            exibirAlertaPermissaoNegada();
                            salvarNaoPedirPermissaoNovamente(true);

                        } else{
                            exibirAlertaPermissaoNegada();
                        }

                    }
                }

                break;
            case 2:
                if (grantResults.length > 0){

                    // Case 2 reads the current permission state instead of grantResults:
                    // background granted proceeds, fine denied shows the denied alert without
                    // saving the flag, and fine without background still proceeds.
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED){
                        registrarNotificacoes();
                        seguirParaProximaTela();

                    } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED){
                        exibirAlertaPermissaoNegada();

                    } else{
                        registrarNotificacoes();
                        seguirParaProximaTela();
                    }
                }

                break;
        }
    }

    /**
     * Static forwarder used by the dynamic link success listener.
     */
    public static void tratarDynamicLink(SplashActivity activity, PendingDynamicLinkData link) {
        activity.processarDynamicLink(link);
    }

    public final void salvarNaoPedirPermissaoNovamente(boolean pref) {
        SharedPreferences prefs = getSharedPreferences(getString(ResourceIds.shared_pref_prefix), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("naoPedirPermissaoLocalizacaoNovamente", pref);
        // commit writes synchronously, so the next verificarRequisitos reads the new value even if
        // the activity finishes right after.
        editor.commit();
    }

    public final void processarDynamicLink(PendingDynamicLinkData data) {
        if(data != null) {
            // Any non-null link data marks a deep link and stores primeiroAcesso as false, even
            // when the link URI turns out to be null.
            veioDeDeepLink = true;

            String mPrefsName = getString(ResourceIds.shared_pref_prefix);
            SharedPreferences prefs = getSharedPreferences(mPrefsName, MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("primeiroAcesso", false);
            editor.commit();

            Uri deepLink = data.getLink();

            if (deepLink == null) {
                return;
            }

            String t = deepLink.getQueryParameter("t");
            if (t != null && !t.isEmpty()) {
                // Only the "cupom" type is handled; any other value adds nothing to the stack.
                switch (t) {
                    case "cupom":
                        abrirCupom(deepLink);
                        break;
                }
            }
        }
    }

    public void abrirCupom(Uri deepLink) {
        Cupom cupomNavegacao = new Cupom();
        // cf gives the coupon type and ccv its code; both must be non-empty for a coupon to open.
        cupomNavegacao.tipo = deepLink.getQueryParameter("cf");
        cupomNavegacao.codigo = deepLink.getQueryParameter("ccv");

        boolean cupomCCVExiste = false;
        if (cupomNavegacao.codigo != null && !cupomNavegacao.codigo.isEmpty()
                && cupomNavegacao.tipo != null && !cupomNavegacao.tipo.isEmpty()) {
            cupomCCVExiste = true;
        }

        boolean fidelidadeLiberada = false;
        if (cupomCCVExiste) {
            if (cupomNavegacao.tipo.equals("fidelidade")) {
                fidelidadeLiberada = RalratroPlazaApplication.hasLoyaltyProgram() && RalratroPlazaApplication.isClienteFidelidade();
            }
        }

        // Example: cf=fidelidade&ccv=ABC opens only when the loyalty program exists and the client
        // is a loyalty member, while any other cf opens only when coupons are enabled.
        if (cupomCCVExiste && (fidelidadeLiberada
                || (RalratroPlazaApplication.isCouponEnabled() && !cupomNavegacao.tipo.equals("fidelidade")))) {
            Class classe = RalratroPlazaApplication.apiClient.instanciar(VerCupomActivity.class).getClass();

            Intent intent = new Intent(getBaseContext(), classe);
            intent.putExtra("cupom", cupomNavegacao);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("veioDeDeep", true);

            // The coupon screen is only queued here; it starts when seguirParaProximaTela launches
            // the stack, which happens because both callers set veioDeDeepLink first.
            taskStackBuilder.addNextIntent(intent);
        }
    }

}
