/*
 * Runs the background job enqueued from a geofencing broadcast. It reads the error flag, error
 * code and transition from its input Data, and it re-registers geofences when the error is
 * GEOFENCE_NOT_AVAILABLE. On an enter transition it either starts beacon monitoring or posts a
 * Bluetooth prompt, logs an analytics event, and starts an AlertaRequest with itself as the
 * listener. The success callback turns the returned KeyValueItem into one notification: an update
 * prompt, a shop, promotion, coupon or event screen with a built back stack, or a plain message.
 * The context set in doWork and the channel list built in the success callback must both exist
 * before any notification is shown, and the static contador gives each notification a fresh
 * request code and id.
 */
package br.com.ralratro.mobitsplaza.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.analytics.AppHelper;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.model.Event;
import app.model.KeyValueItem;
import app.model.Coupon;
import app.model.Promotion;
import app.model.Shop;
import app.nav.GeofenceRegistrar;
import app.nav.IntentLauncher;
import app.api.request.AlertaRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.ListarCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.LojaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PromocaoActivity;
import br.com.ralratro.mobitsplaza.SplashActivity;
import br.com.ralratro.mobitsplaza.VerCupomActivity;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceWorker extends Worker implements ResponseListener {

    /**
     * Holds the request started in doWork; its results come back through the two ResponseListener
     * callbacks below.
     */
    public AlertaRequest proximityTracker;
    /**
     * Assigned at the start of doWork from the application's static context, and read by every
     * callback and notification helper, so nothing here works before doWork has run.
     */
    public Context context;

    /**
     * Static, so it is shared by every worker instance in the process and starts at 0 in each new
     * process. It is pre-incremented before each notification, and the new value is used both as
     * the PendingIntent request code and as the notification id.
     */
    public static int contador;

    /**
     * Rebuilt on every success callback; on API 26+ it holds the one general channel, and below
     * that it stays empty. showNotification registers these channels before posting.
     */
    public List<NotificationChannel> canais;

    /**
     * Only forwards to Worker; the context field is set later, in doWork, not from this parameter.
     */
    public GeofenceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public Result doWork() {
        // Must be set before the request starts below, because the response callbacks use this
        // field rather than getApplicationContext.
        this.context = RalratroPlazaApplication.appContext;
        // Passed to AlertaRequest together with the session cookie once an enter transition
        // arrives.
        String token = RalratroPlazaApplication.loadGcmToken(getApplicationContext());

        boolean erro = false;
        // A missing or non-Boolean value is treated as an error, so malformed input takes the
        // error path rather than being ignored.
        Object objErro = getInputData().getKeyValueMap().get("geofencing_event_has_error");
        if(objErro instanceof Boolean) {
            erro = (boolean) objErro;
        } else {
            erro = true;
        }
        // A missing code stays 0. That matches none of the switch cases, so it is logged as
        // UNKNOWN_GEOFENCE_ERROR and no re-registration happens.
        int errorCode = 0;
        Object objErrorCode = getInputData().getKeyValueMap().get("geofencing_event_error_code");
        if(objErrorCode instanceof Integer) {
            errorCode = (int) objErrorCode;
        }

        // The error path does not return, so a transition carried in the same input is still
        // handled below.
        if(erro) {
            Log.e("geofence", "Erro ai iniciar serviço" + errorCode);
            String errorMessage = "UNKNOWN_GEOFENCE_ERROR";
            switch (errorCode) {
                case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                    errorMessage = "GEOFENCE_NOT_AVAILABLE";
                    break;
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                    errorMessage = "GEOFENCE_TOO_MANY_GEOFENCES";
                    break;
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                    errorMessage = "GEOFENCE_TOO_MANY_PENDING_INTENTS";
                    break;
            }
            Log.e("geofence",errorMessage);
            // Only the not-available code re-registers geofences; the two too-many codes are just
            // logged.
            if(errorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                Log.e("geofence","vai registrar o Geofence novamente");
                GeofenceRegistrar geofenceRegistrar = new GeofenceRegistrar();
                geofenceRegistrar.startGeofencing(context);
            }
        }

        // Defaults to 0, so a missing transition, like an exit or dwell, skips the whole block and
        // goes straight to the success result.
        int geofenceTransition = 0;
        Object objTransition = getInputData().getKeyValueMap().get("geofencing_event_transition");
        if(objTransition instanceof Integer) {
            geofenceTransition = (int) objTransition;
        }
        if(geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // Checking the adapter for null covers devices without Bluetooth; on those, and when
            // either AppHelper check fails, neither beacons nor the prompt are touched.
            if(AppHelper.isBeaconFullLabAvailable(getApplicationContext()) && AppHelper.isOffersAccepted(context) && BluetoothAdapter.getDefaultAdapter() != null) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if(bluetoothAdapter.isEnabled()) {
                    ((RalratroPlazaApplication) getApplicationContext()).startBeaconMonitoring();
                } else {

                    // The target activity class is looked up through apiClient by
                    // DestaquesActivity's simple name. The extra marks this launch as coming from
                    // the Bluetooth prompt.
                    Intent intentNotification = new Intent(context, RalratroPlazaApplication.apiClient.findClass(DestaquesActivity.class.getSimpleName()));
                    intentNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentNotification.putExtra("notificacaoBluetoothFullLab",true);
                    // Request code 9999 with FLAG_CANCEL_CURRENT means a repeated prompt replaces
                    // the earlier PendingIntent instead of adding another one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 9999, intentNotification, PendingIntent.FLAG_CANCEL_CURRENT);

                    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26+ a notification needs an existing channel; creating one with
                        // the same id again does not duplicate it.
                        NotificationChannel notificationChannel = new NotificationChannel(context.getString(ResourceIds.id_channel_geral), context.getString(ResourceIds.label_channel_geral), NotificationManager.IMPORTANCE_DEFAULT);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(ResourceIds.id_channel_geral));
                    builder.setSmallIcon(DrawableIds.ico_notification);
                    builder.setContentTitle(context.getString(ResourceIds.app_name));
                    builder.setAutoCancel(true);
                    builder.setContentText(context.getString(ResourceIds.fulllab_mensagem_notificacao_bluetooth));

                    builder.setContentIntent(pendingIntent);
                    // Uses the fixed id 9999 rather than contador, so repeated Bluetooth prompts
                    // replace each other in the shade.
                    notificationManager.notify(9999, builder.build());

                }
            }
            // Runs on every enter transition, whatever the Bluetooth branch did.
            Log.i("geofence", "chegou no shopping");

            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("categoria", AppHelper.truncateTo100Chars(context.getString(ResourceIds.ga_proximidade)));
            FirebaseAnalytics.getInstance(this.context).logEvent("aproximacao_shopping_iniciado", analyticsBundle);

            // The request gets this worker as its listener, along with the stored token and the
            // session cookie; its outcome arrives in conexaoRetornouComSucesso or
            // conexaoRetornouComErro.
            this.proximityTracker = new AlertaRequest(this, token,AppHelper.getSessionCookie(this.context));
            this.proximityTracker.start();

        }
        // Every path, including error events and ignored transitions, reports success with empty
        // output.
        return new Result.Success(Data.EMPTY);
    }

    /**
     * Turns a relative image path into an absolute URL. For example, "/img/a.png" becomes the base
     * URL followed by "/img/a.png", while anything already starting with "http" (including
     * "https") is returned unchanged. Null or empty input gives null.
     */
    public final String resolveUrl(String url) {
        if(url == null || url.isEmpty())
            return null;
        if(!url.startsWith("http")) {
            url = RalratroPlazaApplication.getBaseUrl().concat(url);
        }
        return url;
    }


    /**
     * Downloads a notification image off the main thread, then posts the notification from
     * onPostExecute. It is an inner class so it can call the worker's showNotification. Every
     * field must be set before execute().
     */
    public class NotificationImageTask extends AsyncTask<String,Void,String> {
        public String title;
        public String imageUrl;
        public PendingIntent pendingIntent;
        public Bitmap bitmap;
        public String channelId;
        /**
         * Captured when the task is constructed, which happens after the caller's ++contador. For
         * example, if contador was 4, getPendingIntent receives 5 and this id is also 5, so the
         * request code and notification id match.
         */
        public int notificationId = contador;

        @Override
        public String doInBackground(String... strings) {
            // Runs on the AsyncTask background thread; imageUrl may be null when resolveUrl found
            // no path.
            bitmap = AppHelper.downloadBitmap(imageUrl);
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            // Runs after the download; a null bitmap makes showNotification fall back to the
            // text-only style.
            showNotification(pendingIntent, title, bitmap, this.channelId, notificationId);
            super.onPostExecute(s);
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask conexaoTask) {
        // A null result ends the callback without posting any notification.
        KeyValueItem kv = (KeyValueItem) conexaoTask.result;
        if(kv == null) {
            return;
        }


        // Must be built before any showNotification call, since that method registers exactly
        // these channels on API 26+.
        canais = new ArrayList<>();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(this.context.getString(ResourceIds.id_channel_geral), this.context.getString(ResourceIds.label_channel_geral), NotificationManager.IMPORTANCE_DEFAULT);
            canais.add(notificationChannel);
        }


        // The version check is made before the name branches, so an update notice wins even when a
        // name is set.
        if(IntentLauncher.isNewerVersion(kv.kind)) {
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(kv.hint));
            Intent splashScreenIntent = new Intent(this.getApplicationContext(), SplashActivity.class);
            splashScreenIntent.putExtra("veioDePush",true);
            splashScreenIntent.putExtra("textoNotificacao",kv.getText());

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
            stackBuilder.addNextIntent(splashScreenIntent);
            stackBuilder.addNextIntent(downloadIntent);
            // Pre-increment gives a new request code, so FLAG_UPDATE_CURRENT does not overwrite an
            // earlier notification's PendingIntent; the three-argument showNotification then
            // reuses this same contador as the id.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(++contador, PendingIntent.FLAG_UPDATE_CURRENT);
            showNotification(pendingIntent, kv.getText(), this.context.getString(ResourceIds.id_channel_geral));
        } else if(kv.name != null) {
            if( kv.name.equalsIgnoreCase("loja")) {

                // Two ver_item events are logged for a shop: this one names kv.id, and the next
                // one names the shop.
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("categoria", AppHelper.truncateTo100Chars(this.context.getString(ResourceIds.ga_proximidade)));
                analyticsBundle.putString("item_nome", AppHelper.truncateTo100Chars(kv.id));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", analyticsBundle);

                Shop shop = (Shop) kv.value;
                Bundle bundle = new Bundle();
                bundle.putString("categoria",AppHelper.truncateTo100Chars(this.context.getString(ResourceIds.ga_proximidade)));
                bundle.putString("item_nome", AppHelper.truncateTo100Chars(shop.name));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item",bundle);

                // The launched class is the runtime class of whatever apiClient.newInstance
                // returns for LojaActivity, which need not be LojaActivity itself; the same
                // pattern is used for every screen below.
                Class<?> classForLoja = RalratroPlazaApplication.apiClient.newInstance(LojaActivity.class).getClass();
                Intent intentLoja = new Intent(this.getApplicationContext(), classForLoja);
                intentLoja.putExtra("loja",shop);
                intentLoja.putExtra("area",shop.area);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
                // addParentStack first adds the manifest-declared parents of the shop screen; the
                // explicit highlights, list and shop intents follow, so Back walks shop, then
                // list, then highlights.
                stackBuilder.addParentStack(classForLoja);
                Intent intentDestaques = new Intent(this.getApplicationContext(),RalratroPlazaApplication.apiClient.newInstance(DestaquesActivity.class).getClass());
                stackBuilder.addNextIntent(intentDestaques);

                Intent intentListarLojas;

                // Food shops get the food list as their parent screen, and all other shops get the
                // general shop list; both receive the shop's area.
                if(shop.food) {
                    intentListarLojas = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.newInstance(ListarLojasAlimentacaoActivity.class).getClass());
                } else {
                    intentListarLojas = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.newInstance(ListarLojasActivity.class).getClass());
                }
                intentListarLojas.putExtra("area",shop.area);
                stackBuilder.addNextIntent(intentListarLojas);
                stackBuilder.addNextIntent(intentLoja);
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(++contador, PendingIntent.FLAG_UPDATE_CURRENT);
                showNotification(pendingIntent, kv.id, this.context.getString(ResourceIds.id_channel_geral));
            } else if( kv.name.equalsIgnoreCase("promo")) {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("categoria", AppHelper.truncateTo100Chars(this.context.getString(ResourceIds.ga_proximidade)));
                analyticsBundle.putString("item_nome", AppHelper.truncateTo100Chars(((Promotion)kv.value).name));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", analyticsBundle);

                // This local shadows the field with the same value, so the promo code can use it
                // without the this prefix.
                Context context = this.context;
                Class<?> classForPromocao;
                Intent intentPromocao = null;
                String cpf = "";
                Promotion promotion = (Promotion) kv.value;

                // Plain promotions go straight to PromocaoActivity; only easy promotions need the
                // customer data and a custom intent.
                if(!promotion.easyPromo && !promotion.easyPromoInstant) {
                    classForPromocao = RalratroPlazaApplication.apiClient.newInstance(PromocaoActivity.class).getClass();
                } else {
                    try {
                        SharedPreferences sharedPref = context.getSharedPreferences(
                                "cliente", Context.MODE_PRIVATE);

                        JSONObject jsonClient;
                        try {
                            // A missing key yields "", which fails to parse, so a customer never
                            // saved ends up as an empty object, and cpf stays "".
                            jsonClient = new JSONObject(sharedPref.getString("cliente_objeto", ""));
                        } catch (JSONException e) {
                            jsonClient = new JSONObject();
                        }
                        try {
                            // isNull is true both for an absent key and for an explicit JSON null,
                            // so either case leaves cpf empty.
                            if(!jsonClient.isNull("cpf")) {
                                cpf = jsonClient.getString("cpf");
                            }
                        } catch (JSONException e) {
                            // without a readable cpf the empty value is used
                        }
                        // When this returns an intent, it is launched as is, and the promotion
                        // extra added below is not attached to it.
                        intentPromocao = AppHelper.getPromoIntent(context, promotion.id, promotion.easyPromo, promotion.easyPromoInstant, AppHelper.getSessionCookie(context), cpf);
                        if(intentPromocao != null) {
                            // The resolved activity's class is needed so addParentStack can add
                            // that screen's own parents.
                            ActivityInfo activityInfo = intentPromocao.resolveActivityInfo(context.getPackageManager(), PackageManager.GET_ACTIVITIES);
                            classForPromocao = Class.forName(activityInfo.name);
                        } else {
                            classForPromocao = RalratroPlazaApplication.apiClient.newInstance(PromocaoActivity.class).getClass();
                        }

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        classForPromocao = RalratroPlazaApplication.apiClient.newInstance(PromocaoActivity.class).getClass();
                        intentPromocao = null;
                    }
                }

                // Covers the plain promotion, the null result from getPromoIntent and the
                // class-not-found fallback.
                if(intentPromocao == null) {
                    intentPromocao = new Intent(this.getApplicationContext(), classForPromocao);
                    intentPromocao.putExtra("promocao",(Promotion) kv.value);
                }

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
                stackBuilder.addParentStack(classForPromocao);
                Intent intentDestaques = new Intent(this.context,RalratroPlazaApplication.apiClient.newInstance(DestaquesActivity.class).getClass());
                stackBuilder.addNextIntent(intentDestaques);
                // The back stack is highlights, then the promotion list, then the promotion
                // screen, above any manifest parents.
                Intent intentListarPromocoes = new Intent(this.context,RalratroPlazaApplication.apiClient.newInstance(ListarPromocoesActivity.class).getClass());

                stackBuilder.addNextIntent(intentListarPromocoes);
                stackBuilder.addNextIntent(intentPromocao);
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(++contador, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationImageTask notificationImageTask = new NotificationImageTask();
                notificationImageTask.pendingIntent = pendingIntent;
                notificationImageTask.title = kv.id;
                // The image comes from the promotion's getCode value, resolved against the base
                // URL if it is relative.
                notificationImageTask.imageUrl = resolveUrl(((Promotion) kv.value).getCode());
                notificationImageTask.channelId = this.context.getString(ResourceIds.id_channel_geral);
                notificationImageTask.execute();
            } else if( kv.name.equalsIgnoreCase("cupom")) {
                // Skips the coupon in two cases. A "fidelidade" coupon is shown only when the
                // loyalty program and loyalty coupons are both enabled, and then even if coupons
                // are disabled. Any other coupon, including one with null hours, is shown only
                // when coupons are enabled. For example, "padrao" with coupons disabled returns
                // here, while "fidelidade" with coupons disabled but loyalty fully enabled goes
                // on.
                if( (((Coupon) kv.value).hours != null && ( ((Coupon) kv.value).hours.equals("fidelidade") ) || !RalratroPlazaApplication.isCouponEnabled()  )
                        && !(((Coupon) kv.value).hours != null && ( ((Coupon) kv.value).hours.equals("fidelidade") ) && RalratroPlazaApplication.hasLoyaltyProgram() && RalratroPlazaApplication.isLoyaltyCouponsEnabled() ) ) {
                    return;
                }
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("categoria", AppHelper.truncateTo100Chars(this.context.getString(ResourceIds.ga_proximidade)));
                analyticsBundle.putString("item_nome", AppHelper.truncateTo100Chars(((Coupon)kv.value).description));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", analyticsBundle);

                Class<?> classForCupom = RalratroPlazaApplication.apiClient.newInstance(VerCupomActivity.class).getClass();
                Intent intentCupom = new Intent(this.getApplicationContext(), classForCupom);
                intentCupom.putExtra("cupom",(Coupon) kv.value);
                intentCupom.putExtra("veioDePush",true);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
                stackBuilder.addParentStack(classForCupom);
                Intent intentDestaques = new Intent(this.getApplicationContext(),RalratroPlazaApplication.apiClient.newInstance(DestaquesActivity.class).getClass());
                stackBuilder.addNextIntent(intentDestaques);
                // Only "padrao" coupons get the coupon list between the highlights and the coupon
                // screen; other coupons go back straight to highlights.
                if (((Coupon) kv.value).hours != null && ((Coupon) kv.value).hours.equals("padrao")) {
                    Intent intentListarCupons = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.newInstance(ListarCuponsActivity.class).getClass());
                    stackBuilder.addNextIntent(intentListarCupons);
                }
                stackBuilder.addNextIntent(intentCupom);
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(++contador, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationImageTask notificationImageTask = new NotificationImageTask();
                notificationImageTask.pendingIntent = pendingIntent;
                notificationImageTask.title = kv.id;
                // The coupon's image path comes from getTag, resolved like the other images.
                notificationImageTask.imageUrl = resolveUrl(((Coupon) kv.value).getTag());
                notificationImageTask.channelId = this.context.getString(ResourceIds.id_channel_geral);
                notificationImageTask.execute();
            } else if( kv.name.equalsIgnoreCase("evento")) {
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("categoria", AppHelper.truncateTo100Chars(this.context.getString(ResourceIds.ga_proximidade)));
                analyticsBundle.putString("item_nome", AppHelper.truncateTo100Chars(((Event)kv.value).name));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", analyticsBundle);

                // Events always stack highlights, then the event list, then the event screen.
                Class<?> classForEvento = RalratroPlazaApplication.apiClient.newInstance(EventoActivity.class).getClass();
                Intent intentEvento = new Intent(this.getApplicationContext(), classForEvento);
                intentEvento.putExtra("evento", (Event) kv.value);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
                stackBuilder.addParentStack(classForEvento);
                Intent intentDestaques = new Intent(this.getApplicationContext(),RalratroPlazaApplication.apiClient.newInstance(DestaquesActivity.class).getClass());
                stackBuilder.addNextIntent(intentDestaques);

                Intent intentListarEventos = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.newInstance(ListarEventosActivity.class).getClass());
                stackBuilder.addNextIntent(intentListarEventos);
                stackBuilder.addNextIntent(intentEvento);
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(++contador, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationImageTask notificationImageTask = new NotificationImageTask();
                notificationImageTask.pendingIntent = pendingIntent;
                notificationImageTask.title = kv.id;
                // The event's image path comes from getLink.
                notificationImageTask.imageUrl = resolveUrl(((Event) kv.value).getLink());
                notificationImageTask.channelId = this.context.getString(ResourceIds.id_channel_geral);
                notificationImageTask.execute();
            }
        } else {

            // Reached only when kv.name is null and no update is pending: a plain text message
            // that opens the highlights screen.
            String channelId = this.context.getString(ResourceIds.id_channel_geral);

            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("categoria", AppHelper.truncateTo100Chars(this.context.getString(ResourceIds.ga_proximidade)));
            analyticsBundle.putString("item_nome", AppHelper.truncateTo100Chars(kv.id));
            FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", analyticsBundle);

            Intent intent = new Intent(this.getApplicationContext(), RalratroPlazaApplication.apiClient.newInstance(DestaquesActivity.class).getClass());
            intent.putExtra("veioDePush", true);
            intent.putExtra("textoNotificacao", kv.id);
            // CLEAR_TOP with SINGLE_TOP reuses a highlights screen already in the task instead of
            // stacking another one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_CANCEL_CURRENT with a new contador value replaces any PendingIntent with the
            // same request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), ++contador, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = createBuilder(channelId);
            builder.setContentText(kv.id);
            builder.setContentIntent(pendingIntent);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(kv.id);
            builder.setStyle(bigTextStyle);

            final NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannels(canais);
            }
            // The id is the contador value just used as the request code, so each message gets its
            // own slot in the shade.
            notificationManager.notify(contador, builder.build());
        }
    }

    /**
     * Shared base for the worker's contador-numbered notifications: app name as title, auto-cancel
     * on tap, and the channel the caller passes.
     */
    public final NotificationCompat.Builder createBuilder(String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId);
        builder.setSmallIcon(DrawableIds.ico_notification);
        builder.setContentTitle(this.context.getString(ResourceIds.app_name));
        builder.setAutoCancel(true);
        // -1 sets every bit of the defaults mask, the value of NotificationCompat.DEFAULT_ALL, so
        // sound, vibration and lights all use the system defaults.
        builder.setDefaults(-1);
        return builder;
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask conexaoTask) {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("categoria", AppHelper.truncateTo100Chars(this.context.getString(ResourceIds.ga_proximidade)));
        FirebaseAnalytics.getInstance(this.context).logEvent("aproximacao_shopping_concluido", analyticsBundle);
    }

    /**
     * Uses contador as the id, which matches the request code only because every caller
     * pre-increments contador just before calling this.
     */
    public final void showNotification(PendingIntent pendingIntent, String title, String channelId) {
        showNotification(pendingIntent, title,  null, channelId, contador);
    }

    public final void showNotification(PendingIntent pendingIntent, String title, Bitmap bitmap, String channelId, int notificationId) {
        final NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Depends on canais being filled by conexaoRetornouComSucesso before any call on API
            // 26+.
            notificationManager.createNotificationChannels(canais);
        }

        NotificationCompat.Builder builder = createBuilder(channelId);
        builder.setContentText(title);
        builder.setContentIntent(pendingIntent);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(title);
        builder.setStyle(bigTextStyle);

        // A downloaded image replaces the big-text style with a big-picture style, and the title
        // moves to the summary line.
        if(bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setSummaryText(title);
            builder.setStyle(bigPictureStyle);
        }

        notificationManager.notify(notificationId, builder.build());
    }
}
