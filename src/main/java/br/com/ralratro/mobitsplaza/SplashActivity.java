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

import b.b.k.n;
import app.analytics.b_2;
import b.k.e.m;
import b.k.e.q;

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
import app.model2.ClientData;
import com.plaza.app.core.modelo.Versao;
import com.plaza.app.core.util.TokenHelper;
import com.plaza.app.core.util.VerificadorVersao;

import com.google.firebase.messaging.FirebaseMessaging;

import d.h.a.c.q.e_2;
import d.h.a.c.q.h_2;
import d.h.a.c.q.i0;
import d.h.a.c.q.j0;
import d.h.a.c.q.j_2;
import d.h.a.c.q.w;
import d.h.d.m.d.f_2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseRalratroActivity implements ResponseListener {

    public Versao infoVersao;
    public ConexaoVersao conexaoVersao;
    public ClienteRequest conexaoCliente;
    public boolean veioDeDeepLink;
    public boolean veioDePushLocalizacao;
    public q taskStackBuilder = new q(this);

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
                        activity.taskStackBuilder.j.add(intent);
                    } else {
                        Intent intent = new Intent(activity.getApplicationContext(), ExibirSiteActivity.class);
                        intent.putExtra("url", url);
                        activity.taskStackBuilder.j.add(intent);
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

        conexaoVersao = new ConexaoVersao(this, b_2.f(this));
        conexaoVersao.executar();

    }


    public final void iniciarConexaoCliente() {
        conexaoCliente = new ClienteRequest(this, b_2.f(this));
        conexaoCliente.executar();

    }

    public final void exibirAlertaPermissaoNegada() {
        b.b.k.i_2.a_2 builder = new b.b.k.i_2.a_2(this);
        builder.b(ResourceIds.titulo_permissao_localizacao_negada);
        String text = getString(ResourceIds.mensagem_permissao_localizacao_negada, getString(ResourceIds.nome_extenso_shopping));
        builder.a.h = text;
        builder.c(ResourceIds.ok, (dialog, which) -> {
            registrarNotificacoes();
            seguirParaProximaTela();
        });
        builder.a.r = false;
        builder.b();
    }

    public final void seguirParaProximaTela() {
        veioDeDeepLink = false;

        taskStackBuilder = new q(this);

        Intent i = new Intent(getBaseContext(), RalratroPlazaApplication.apiClient.instanciar(DestaquesActivity.class).getClass());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        taskStackBuilder.j.add(i);

        d.h.d.m.a_2 compl = d.h.d.m.a_2.a();
        Intent intent = getIntent();
        f_2 links = (f_2) compl;
        h_2 _task = links.a.a(new f_2.c_2(links.b, intent.getDataString()));

        // Dynamic link data already carried by the intent takes precedence.
        Parcelable.Creator<d.h.d.m.d.b_2> creator = d.h.d.m.d.b_2.CREATOR;
        byte[] dadosSerializados = intent.getByteArrayExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        d.h.d.m.b_2 linkPendente = null;
        d.h.a.c.f.n.v.b_2 dadosLidos;
        if (dadosSerializados == null) {
            dadosLidos = null;
        } else {
            d.f.a.n.f.b_2.d(creator);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(dadosSerializados, 0, dadosSerializados.length);
            parcel.setDataPosition(0);
            dadosLidos = creator.createFromParcel(parcel);
            parcel.recycle();
        }
        d.h.d.m.d.b_2 dadosLink = (d.h.d.m.d.b_2) dadosLidos;
        if (dadosLink != null) {
            linkPendente = new d.h.d.m.b_2(dadosLink);
        }
        if (linkPendente != null) {
            _task = d.h.a.c.f.q.f_2.b(linkPendente);
        }

        _task.a(this, new d.h.a.c.q.f_2() {
            @Override
            public void a(Object result) {
                d.h.d.m.b_2 link = (d.h.d.m.b_2) result;
                tratarDynamicLink(SplashActivity.this, link);
            }
        });

        _task.a(this, new e_2() {
            @Override
            public void a(Exception exception) {
                // A failure is ignored; navigation goes on when the task completes.
            }
        });

        d.h.a.c.q.d_2<d.h.d.m.b_2> aoConcluir = task -> {
            tratarLinkDaIntent(SplashActivity.this);

            if(veioDeDeepLink){
                taskStackBuilder.f();
            }else{
                startActivity(i);
            }
            finish();
        };

        j0 tarefa = (j0) _task;
        w ouvinte = new w<>(j_2.a, aoConcluir);
        tarefa.b.a(ouvinte);
        i0.a(this).a(ouvinte);
        tarefa.f();
    }

    public final void registrarNotificacoes() {
        d.h.a.c.f.e_2 googleAPI = d.h.a.c.f.e_2.d_4;
        boolean temGoogleAPI = false;
        int resultado = googleAPI.a(SplashActivity.this, 12451000);

        if (resultado == 0){
            temGoogleAPI = true;
        }else{
            if (googleAPI.b(resultado)) {
                googleAPI.a(SplashActivity.this, resultado, 9000).show();
            } else {
                Log.i(SplashActivity.class.getSimpleName(), "Este dispositivo não é suportado.");
            }
        }

        if (temGoogleAPI){
            String tokenNotificacao = RalratroPlazaApplication.getTokenNotificacao(this);
            if (tokenNotificacao == null) {
                FirebaseMessaging.getInstance().getToken().a((d.h.a.c.q.d_2<String>) task -> {
                    if (!task.d()) {
                        Log.w("Notificacao", "Splash - recuperarTokenNotificacao - Fetching FCM registration token failed", task.a());
                        RalratroPlazaApplication.setTokenNotificacao(null);
                        return;
                    }

                    b_2.b(task.b(), listarFavoritos(), b_2.f(this));
                });
            }else{
                b_2.b(RalratroPlazaApplication.getTokenNotificacao(this), listarFavoritos(), b_2.f(this));
                TokenHelper g = new TokenHelper();
                g.atualizar(this);
            }
        }
    }

    public final ArrayList<Favorite> listarFavoritos() {

        ArrayList<Favorite> tokenAntigoArray = new ArrayList<>();
        if(RalratroPlazaApplication.isModuloHabilitado("favoritos")){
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
        return PlazaDatabaseHelper.getInstance(getApplicationContext());
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask resultado) {
        if (resultado instanceof ClienteRequest) {
            if (resultado.erro.getCodigo() == -1000) {
                verificarRequisitos();
            } else {
                b_2.l(this);
            }
        } else {
            verificarRequisitos();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask resultado) {
        if (resultado instanceof ClienteRequest) {
            ClientData response = (ClientData) resultado.retorno;
            response.salvar(this);
        } else if (resultado instanceof ConexaoVersao) {
            infoVersao = (Versao) resultado.retorno;
            boolean alerta = (VerificadorVersao.precisaAtualizar(infoVersao.getVersaoMinima())
                    || VerificadorVersao.precisaAtualizar(infoVersao.getVersaoRecomendada()));
            if (alerta) {
                VerificadorVersao versao = new VerificadorVersao(this);
                b.b.k.i_2.a_2 builder = new b.b.k.i_2.a_2(this);

                builder.b(ResourceIds.titulo_alerta_versao);
                builder.a.r = false;
                builder.c(ResourceIds.atualizar_versao, null);
                if (!VerificadorVersao.precisaAtualizar(infoVersao.getVersaoMinima())) {
                    builder.a.h = infoVersao.getMensagemOpcional();
                    builder.a(ResourceIds.cancelar, new CancelarAtualizacaoListener(this));
                } else {
                    builder.a.h = infoVersao.getMensagemObrigatoria();
                }

                b.b.k.i_2 dialog = builder.a();
                dialog.show();
                dialog.a(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new AtualizarVersaoListener(this, versao));
            } else {
                if (!verificarTermoDeUso()) {
                    verificarRequisitos();
                }
            }
        }
    }

    public final void verificarRequisitos() {
        boolean bancoDadoOK = false;
        boolean espacoDisponivel = false;

        SQLiteOpenHelper sqLiteOpenHelper = getBancoDeDados();

        if (sqLiteOpenHelper == null) {
            b.b.k.i_2.a_2 builderDialog = new b.b.k.i_2.a_2(this);
            builderDialog.b(ResourceIds.erro);
            builderDialog.a(ResourceIds.erro_criar_banco_dados);
            builderDialog.c(ResourceIds.ok, new BancoIndisponivelListener(this));
            builderDialog.a.r = false;
            builderDialog.b();
        } else {
            try {
                sqLiteOpenHelper.getWritableDatabase();
                bancoDadoOK = true;
            } catch (SQLException e) {
                e.printStackTrace();
                b.b.k.i_2.a_2 builderDialog = new b.b.k.i_2.a_2(this);
                builderDialog.a(ResourceIds.erro_criar_banco_dados);
                builderDialog.c(ResourceIds.ok, new ErroBancoListener(this));
                builderDialog.a.r = false;
                builderDialog.b();
            }
        }

        if (bancoDadoOK) {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long tamanhoMinimo = 100000000;
            espacoDisponivel = (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() >= tamanhoMinimo);
            if (!espacoDisponivel) {
                b.b.k.i_2.a_2 builderDialog = new b.b.k.i_2.a_2(this);
                builderDialog.b(ResourceIds.erro_pouco_espaco_titulo);
                builderDialog.a(ResourceIds.erro_pouco_espaco_mensagem);
                builderDialog.c(ResourceIds.ok, new PoucoEspacoListener(this));
                builderDialog.a.r = false;
                builderDialog.b();
            }
        }

        if (bancoDadoOK && espacoDisponivel) {
            SharedPreferences pref = getSharedPreferences(getString(ResourceIds.shared_pref_prefix), MODE_PRIVATE);
            boolean permissionGranted;
            if(Build.VERSION.SDK_INT >= 29){
                permissionGranted = (b.k.f.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                b.k.f.a_2.a(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            } else{
                permissionGranted = (b.k.f.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            }

            if (permissionGranted){
                salvarNaoPedirPermissaoNovamente(false);
                registrarNotificacoes();
                seguirParaProximaTela();

            }else if(pref.getBoolean("naoPedirPermissaoLocalizacaoNovamente", false)){

                if(b.k.f.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    salvarNaoPedirPermissaoNovamente(false);
                    if(Build.VERSION.SDK_INT >= 30){
                        notificarPermissaoLocalizacaoBackground();
                    }
                }else if(b.k.f.a_2.a(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    salvarNaoPedirPermissaoNovamente(false);
                }

                registrarNotificacoes();
                seguirParaProximaTela();

            } else if(Build.VERSION.SDK_INT >= 30 && b.k.f.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    b.k.f.a_2.a(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED && !veioDePushLocalizacao){

                notificarPermissaoLocalizacaoBackground();
                registrarNotificacoes();
                seguirParaProximaTela();

            } else if(!veioDePushLocalizacao){

                b.b.k.i_2.a_2 builder = new b.b.k.i_2.a_2(this);
                builder.b(ResourceIds.titulo_uso_localizacao);
                String text = getString(ResourceIds.mensagem_uso_localizacao, getString(ResourceIds.nome_extenso_shopping));
                builder.a.h = text;
                builder.a.r = false;
                builder.c(ResourceIds.alerta_uso_localizacao_ativar, (dialog, which) -> {

                    if(Build.VERSION.SDK_INT == 29){
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
                    } else{
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    }

                });
                builder.a(ResourceIds.mais_tarde, (dialog, which) -> {
                    registrarNotificacoes();
                    seguirParaProximaTela();
                });

                builder.b();

            }
        }
    }

    public void notificarPermissaoLocalizacaoBackground() {

        if(!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
            return;
        }

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.putExtra("veioDePushLocalizacao", true);
        notificationIntent.setData(Uri.fromParts("package", getPackageName(), null));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        b.k.e.i_2 builder = new b.k.e.i_2(this, getString(ResourceIds.channel_id_notificacao_push_localizacao));
        builder.Q.icon = DrawableIds.ico_notification;
        builder.b(getString(ResourceIds.titulo_uso_localizacao_background));
        builder.a(String.format(getString(ResourceIds.mensagem_uso_localizacao_background), getString(ResourceIds.nome_extenso_shopping)));
        b.k.e.h_2 estilo = new b.k.e.h_2();
        estilo.a(String.format(getString(ResourceIds.mensagem_uso_localizacao_background), getString(ResourceIds.nome_extenso_shopping)));
        builder.a(estilo);
        builder.m = 1;
        builder.g = pendingIntent;
        builder.a(true);

        m notificationManager = new m(this);
        notificationManager.a(5, builder.a());
    }

    public final boolean verificarTermoDeUso() {
        boolean abriuTermo = false;

        if (b_2.d(this)) {
            SharedPreferences prefs = getSharedPreferences("cliente", MODE_PRIVATE);

            String clienteString = prefs.getString("cliente_objeto", "");
            JSONObject jClienteObj;
            try {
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
                if (resultCode != RESULT_OK) {
                    b_2.l(this);
                }

                verificarRequisitos();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.splash);

        n.c(1);

        boolean animacaoExecutando = false;
        String LOGO_SPLASH_ANIM = "animation_logo_splash";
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

        if (!animacaoExecutando) {

            if (b_2.d(this)) {
                conexaoCliente = new ClienteRequest(this, b_2.f(this));
                conexaoCliente.executar();
            }

            conexaoVersao = new ConexaoVersao(this, b_2.f(this));
            conexaoVersao.executar();
        }

        Intent mIntent = getIntent();
        if(mIntent != null){
            veioDePushLocalizacao = mIntent.getBooleanExtra("veioDePushLocalizacao", false);
            if(veioDePushLocalizacao){
                if(Build.VERSION.SDK_INT > 29){
                    requestPermissions(new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
                }
            }
        }

        String channelId  = getString(ResourceIds.channel_id_notificacao_push_localizacao);
        String channelName = getString(ResourceIds.channel_nome_notificacao_push_localizacao);
        String channelDescription = getString(ResourceIds.channel_descricao_notificacao_push_localizacao);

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
                if (grantResults.length > 0){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED){

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            notificarPermissaoLocalizacaoBackground();
                        }

                        registrarNotificacoes();
                        seguirParaProximaTela();

                    }else if(grantResults[0] == PackageManager.PERMISSION_DENIED){

                        boolean mostrarJustificativa = false;
                        if(Build.VERSION.SDK_INT == 29){
                            if(b.k.e.a_2.a(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                                    shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                                mostrarJustificativa = true;
                            }
                        } else{
                            mostrarJustificativa = b.k.e.a_2.a(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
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

                    if(b.k.f.a_2.a(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED){
                        registrarNotificacoes();
                        seguirParaProximaTela();

                    } else if(b.k.f.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED){
                        exibirAlertaPermissaoNegada();

                    } else{
                        registrarNotificacoes();
                        seguirParaProximaTela();
                    }
                }

                break;
        }
    }

    public static void tratarDynamicLink(SplashActivity activity, d.h.d.m.b_2 link) {
        activity.processarDynamicLink(link);
    }

    public final void salvarNaoPedirPermissaoNovamente(boolean pref) {
        SharedPreferences prefs = getSharedPreferences(getString(ResourceIds.shared_pref_prefix), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("naoPedirPermissaoLocalizacaoNovamente", pref);
        editor.commit();
    }

    public final void processarDynamicLink(d.h.d.m.b_2 data) {
        if(data != null) {
            veioDeDeepLink = true;

            String mPrefsName = getString(ResourceIds.shared_pref_prefix);
            SharedPreferences prefs = getSharedPreferences(mPrefsName, MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("primeiroAcesso", false);
            editor.commit();

            d.h.d.m.d.b_2 dadosLink = data.a;
            Uri deepLink = null;
            if (dadosLink != null) {
                String link = dadosLink.y();
                if (link != null) {
                    deepLink = Uri.parse(link);
                }
            }

            if (deepLink == null) {
                return;
            }

            String t = deepLink.getQueryParameter("t");
            if (t != null && !t.isEmpty()) {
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
                fidelidadeLiberada = RalratroPlazaApplication.isFidelidadeHabilitada() && RalratroPlazaApplication.isClienteFidelidade();
            }
        }

        if (cupomCCVExiste && (fidelidadeLiberada
                || (RalratroPlazaApplication.isCupomHabilitado() && !cupomNavegacao.tipo.equals("fidelidade")))) {
            Class classe = RalratroPlazaApplication.apiClient.instanciar(VerCupomActivity.class).getClass();

            Intent intent = new Intent(getBaseContext(), classe);
            intent.putExtra("cupom", cupomNavegacao);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("veioDeDeep", true);

            taskStackBuilder.j.add(intent);
        }
    }

}
