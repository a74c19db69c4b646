/*
 * Turns Firebase Cloud Messaging data payloads into Android notifications and re-registers the
 * device when the messaging token changes. onMessageReceived first asks a marketing-cloud helper,
 * loaded by reflection, whether the push belongs to it; if not, it posts the rest of the work to
 * the main looper, where a mandatory-update check runs before dispatch on the tipo key to shop,
 * promotion, event, coupon or site handlers. Each handler builds a back stack with
 * TaskStackBuilder, wraps it in a PendingIntent whose request code comes from the shared static
 * requestCounter, and posts through sendNotification, either directly or after an
 * ImageNotificationTask downloads a picture. The same counter value becomes the notification id,
 * so successive notifications get distinct ids, and createChannels must fill notificationChannels
 * before anything is posted.
 */
package br.com.ralratro.mobitsplaza.notificacao;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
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
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.database.Favorite;
import app.database.FavoriteDao;
import app.model.Event;
import app.model.Coupon;
import app.model.Promotion;
import app.model.Shop;
import app.nav.IntentLauncher;

import app.analytics.AppHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RalratroPlazaFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared by all instances; each notification path increments it once and reuses the new value
     * as both the PendingIntent request code and the notification id, so FLAG_UPDATE_CURRENT does
     * not overwrite an earlier push's PendingIntent. Example: at 7, the next shop push gets
     * request code 8 and notification id 8.
     */
    public static int requestCounter = 0;
    /**
     * Set from RalratroPlazaApplication.appContext at the start of each onMessageReceived and read
     * by the handlers inside the main-thread runnable.
     */
    public Context context;
    /**
     * Queue of channels that every send path registers with the NotificationManager on Android O
     * and later before notifying.
     */
    public List<NotificationChannel> notificationChannels;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();


        context = RalratroPlazaApplication.appContext;
        // A fresh list for each message, so channels queued for one push do not pile up across
        // pushes.
        notificationChannels = new ArrayList<NotificationChannel>();

        boolean marketingCloudPush = false;
        try {
            // The helper is looked up by class name at run time. A missing class, a missing method
            // or a null helper instance (invoke then throws NullPointerException) is logged, and
            // marketingCloudPush stays false.
            Object result = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper")
                    .getMethod("isMarketingCloudPush", RemoteMessage.class)
                    .invoke(AppHelper.getMarketCloudHelper(getApplicationContext()), remoteMessage);
            // Only a Boolean result counts; any other return value leaves the push treated as an
            // app push.
            if (result instanceof Boolean) {
                marketingCloudPush = (Boolean) result;
            }
        } catch (NullPointerException | ClassNotFoundException  | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Log.e("MARKETCLOUD", "ERROR", e);
        }

        // Marketing-cloud pushes are logged to Firebase Analytics under the marketing-cloud
        // category and handed entirely to the helper's handleMessage; no notification is built in
        // this class for them.
        if (marketingCloudPush) {
            //Google Analytics
            Bundle bundle = new Bundle();
            bundle.putString("categoria", context.getString(ResourceIds.ga_marketing_cloud));
            FirebaseAnalytics.getInstance(context).logEvent("abrir_notificacao", bundle);

            try {
                Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper")
                        .getMethod("handleMessage", RemoteMessage.class)
                        .invoke(AppHelper.getMarketCloudHelper(getApplicationContext()), remoteMessage);
            } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else if (data != null) {
            // The messaging callback runs off the main thread, so this Handler moves the routing
            // onto the main looper; AsyncTask.execute, used by the image handlers, must be called
            // from the UI thread.
            new Handler(getApplication().getApplicationContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {


                    // Must run before any notification is posted, because every send path
                    // registers notificationChannels on Android O and later and the builders
                    // target this channel id.
                    createChannels(context.getString(ResourceIds.id_channel_geral), context.getString(ResourceIds.label_channel_geral));

                    boolean isNotPushDeUpdate = true;
                    // versao_obrigatoria holds a JSON object with versao, texto and url. When
                    // versao is newer than the installed app, only the update notification is
                    // shown and the tipo routing below is skipped.
                    if (data.get("versao_obrigatoria") != null) {

                        try {
                            JSONObject jVersao = new JSONObject(data.get("versao_obrigatoria").toString());

                            if (IntentLauncher.isNewerVersion(jVersao.getString("versao"))) {
                                isNotPushDeUpdate = false;
                                String titulo = jVersao.getString("texto");
                                String url = jVersao.getString("url");


                                showUpdateNotification(context, titulo, url);

                            }
                        } catch (JSONException e) {
                            // Malformed JSON is logged and the message falls through to normal
                            // routing, since isNotPushDeUpdate stays true; an older or equal
                            // versao also falls through.
                            Log.e("MessagingService", "Erro no parse do JSON para notificação de atualização de versão");
                            e.printStackTrace();
                        }
                    }


                    //Antes de tudo verificar se a notificação é de atualizar obrigatoriamente primeiro
                    if (isNotPushDeUpdate) {

                        // Routing key. An unrecognised tipo value matches no branch and shows
                        // nothing. Without tipo, the partner check or a plain message_text falls
                        // back to a text notification.
                        if (data.get("tipo") != null) {

                            String tipoRecebido = data.get("tipo").toString();

                            if (tipoRecebido.equals("loja")) {
                                // A shop push expects loja_id as integer text, plus loja_nome,
                                // loja_alimentacao, loja_area and message_text. loja_alimentacao
                                // goes through Boolean.parseBoolean, so any value other than
                                // "true" (any case) means a non-food shop.
                                Shop shop = new Shop();

                                shop.shopId = Integer.valueOf(data.get("loja_id").toString());
                                shop.name = data.get("loja_nome").toString();
                                shop.food = Boolean.parseBoolean(data.get("loja_alimentacao").toString());
                                shop.area = data.get("loja_area").toString();

                                Context context = RalratroPlazaFirebaseMessagingService.this.context;
                                String text = data.get("message_text").toString();
                                // The target is the runtime class of the object that
                                // apiClient.create returns, not LojaActivity itself; most
                                // activities in this class are resolved the same way.
                                Class<?> activityClass = RalratroPlazaApplication.apiClient.create(LojaActivity.class).getClass();

                                Intent startLojaIntent = new Intent(context, activityClass);
                                // Every push target in this class gets veioDePush=true and the
                                // message text under textoNotificacao.
                                startLojaIntent.putExtra("loja", shop);
                                startLojaIntent.putExtra("veioDePush", true);
                                startLojaIntent.putExtra("textoNotificacao", text);
                                startLojaIntent.putExtra("area", shop.area);

                                // Back stack on tap: the target's manifest parents, then
                                // DestaquesActivity, then the food or the general shop list
                                // filtered by area, with the shop screen on top.
                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(RalratroPlazaFirebaseMessagingService.this);
                                stackBuilder.addParentStack(activityClass);

                                Intent destaquesIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(DestaquesActivity.class).getClass());
                                stackBuilder.addNextIntent(destaquesIntent);
                                if (shop.food) {
                                    Intent lojasAlimentacaoIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(ListarLojasAlimentacaoActivity.class).getClass()).putExtra("area", shop.area);
                                    stackBuilder.addNextIntent(lojasAlimentacaoIntent);
                                } else {
                                    Intent listarLojasIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(ListarLojasActivity.class).getClass()).putExtra("area", shop.area);
                                    stackBuilder.addNextIntent(listarLojasIntent);
                                }
                                stackBuilder.addNextIntent(startLojaIntent);

                                // The pre-increment keeps this request code equal to the value
                                // that the four-argument sendNotification then reads as the
                                // notification id.
                                int requestCode = ++requestCounter;
                                PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

                                sendNotification(pendingIntent, text, null,
                                        context.getString(ResourceIds.id_channel_geral));

                            } else if (tipoRecebido.equals("promo")) {
                                // A promotion push expects promo_id and promo_nome. The image URL
                                // from getImageUrl is stored through setCode and read back with
                                // getCode for the download.
                                Promotion promotion = new Promotion();

                                promotion.id = Integer.valueOf(data.get("promo_id").toString());
                                promotion.name = data.get("promo_nome").toString();

                                promotion.setCode(getImageUrl(data));

                                // easy_promo and easy_promo_instantaneo are optional; an absent
                                // value, or any value other than "true", means false.
                                if (data.get("easy_promo") != null && Boolean.parseBoolean(data.get("easy_promo").toString())) {
                                    promotion.easyPromo = true;
                                } else {
                                    promotion.easyPromo = false;
                                }

                                if (data.get("easy_promo_instantaneo") != null && Boolean.parseBoolean(data.get("easy_promo_instantaneo").toString())) {
                                    promotion.easyPromoInstant = true;
                                } else {
                                    promotion.easyPromoInstant = false;
                                }

                                Context context = RalratroPlazaFirebaseMessagingService.this.context;
                                String text = data.get("message_text").toString();

                                Intent intent = null;
                                Class<?> activityClass = null;

                                // Either easy flag asks AppHelper.getPromoIntent for a ready
                                // intent, built from the session cookie and the stored client's
                                // cpf; otherwise the default PromocaoActivity intent is built
                                // further down.
                                if (promotion.easyPromo || promotion.easyPromoInstant) {
                                    try {
                                        SharedPreferences preferencias = RalratroPlazaFirebaseMessagingService.this.getSharedPreferences("cliente", Context.MODE_PRIVATE);
                                        JSONObject clienteJSON;
                                        try {
                                            // An unparsable stored client falls back to an empty
                                            // object, so cpf stays empty.
                                            clienteJSON = new JSONObject(preferencias.getString("cliente_objeto", ""));
                                        } catch (JSONException e) {
                                            clienteJSON = new JSONObject();
                                        }
                                        String identifier = AppHelper.getSessionCookie(RalratroPlazaFirebaseMessagingService.this);
                                        String cpf = "";
                                        try {
                                            // cpf is read only when the key exists and is not JSON
                                            // null; otherwise an empty cpf is passed on.
                                            if (!clienteJSON.isNull("cpf")) {
                                                cpf = clienteJSON.getString("cpf");
                                            }
                                        } catch (JSONException e) {
                                            // cpf stays empty
                                        }
                                        intent = AppHelper.getPromoIntent(
                                            context, promotion.id, promotion.easyPromo, promotion.easyPromoInstant,
                                            identifier,
                                            cpf
                                        );

                                        if (intent != null) {
                                            // The class that the returned intent resolves to
                                            // becomes the anchor for addParentStack below.
                                            activityClass = Class.forName(intent.resolveActivityInfo(context.getPackageManager(), 1).name);
                                        } else {
                                            activityClass = RalratroPlazaApplication.apiClient.create(PromocaoActivity.class).getClass();
                                        }
                                    } catch (ClassNotFoundException e) {
                                        // If that class cannot be loaded, the code falls back to
                                        // PromocaoActivity and drops the intent, so the default
                                        // one is built below.
                                        e.printStackTrace();
                                        activityClass = RalratroPlazaApplication.apiClient.create(PromocaoActivity.class).getClass();
                                        intent = null;
                                    }
                                } else {
                                    activityClass = RalratroPlazaApplication.apiClient.create(PromocaoActivity.class).getClass();
                                }

                                // Builds the default promotion intent when the easy path was not
                                // taken, returned null or failed.
                                if (intent == null) {
                                    intent = new Intent(context, activityClass);
                                    intent.putExtra("promocao", promotion);
                                    intent.putExtra("veioDePush", true);
                                    intent.putExtra("textoNotificacao", text);
                                }

                                // Back stack: manifest parents, DestaquesActivity,
                                // ListarPromocoesActivity, then the promotion screen.
                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(RalratroPlazaFirebaseMessagingService.this);
                                stackBuilder.addParentStack(activityClass);
                                Intent destaquesIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(DestaquesActivity.class).getClass());
                                stackBuilder.addNextIntent(destaquesIntent);
                                Intent listarPromosIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(ListarPromocoesActivity.class).getClass());
                                stackBuilder.addNextIntent(listarPromosIntent);
                                stackBuilder.addNextIntent(intent);

                                int requestCode = ++requestCounter;
                                final PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

                                // Image pushes are posted by ImageNotificationTask after the
                                // download. Its notificationId is copied from requestCounter at
                                // construction, which equals requestCode here, so the id still
                                // matches if later pushes advance the counter during the download.
                                ImageNotificationTask notificationTask = new ImageNotificationTask();
                                notificationTask.pendingIntent = pendingIntent;
                                notificationTask.text = text;
                                // Null when the payload has no image key; the notification uses
                                // text style whenever the bitmap ends up null.
                                notificationTask.imageUrl = promotion.getCode();
                                notificationTask.channelId = context.getString(ResourceIds.id_channel_geral);
                                notificationTask.execute();

                            } else if (tipoRecebido.equals("evento")) {
                                // An event push expects evento_id and evento_nome; its image URL
                                // travels in the link field through setLink and getLink.
                                Event event = new Event();

                                event.eventId = Integer.valueOf(data.get("evento_id").toString());
                                event.name = data.get("evento_nome").toString();

                                event.setLink(getImageUrl(data));

                                Context context = RalratroPlazaFirebaseMessagingService.this.context;
                                String text = data.get("message_text").toString();
                                Class<?> activityClass = RalratroPlazaApplication.apiClient.create(EventoActivity.class).getClass();

                                Intent intent1 = new Intent(context, activityClass);
                                intent1.putExtra("evento", event);
                                intent1.putExtra("veioDePush", true);
                                intent1.putExtra("textoNotificacao", text);

                                // Back stack: manifest parents, DestaquesActivity,
                                // ListarEventosActivity, then the event screen.
                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(RalratroPlazaFirebaseMessagingService.this);
                                stackBuilder.addParentStack(activityClass);
                                Intent destaquesIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(DestaquesActivity.class).getClass());
                                stackBuilder.addNextIntent(destaquesIntent);
                                Intent listarEventosIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(ListarEventosActivity.class).getClass());
                                stackBuilder.addNextIntent(listarEventosIntent);
                                stackBuilder.addNextIntent(intent1);

                                int requestCode = ++requestCounter;
                                PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

                                ImageNotificationTask notificationTask = new ImageNotificationTask();
                                notificationTask.pendingIntent = pendingIntent;
                                notificationTask.text = text;
                                notificationTask.imageUrl = event.getLink();
                                notificationTask.channelId = context.getString(ResourceIds.id_channel_geral);
                                notificationTask.execute();

                            } else if (tipoRecebido.equals("cupom")) {
                                // A coupon push expects cupom_id, message_text (used as both
                                // description and notification text) and cupom_funcionamento; the
                                // image URL is kept in the tag field.
                                Coupon offer = new Coupon();
                                offer.setOfferId(Integer.valueOf(data.get("cupom_id").toString()));
                                offer.setDescription(data.get("message_text").toString());
                                offer.hours = data.get("cupom_funcionamento").toString();

                                offer.setTag(getImageUrl(data));

                                // A "fidelidade" coupon is shown only when the app has a loyalty
                                // program and the user is a loyalty client; any other value needs
                                // coupons enabled. Example: "padrao" with coupons disabled leaves
                                // go false and shows nothing.
                                boolean go = false;
                                if (offer.hours.equals("fidelidade") &&
                                        RalratroPlazaApplication.hasLoyaltyProgram() && RalratroPlazaApplication.isClienteFidelidade()) {
                                    go = true;
                                } else if (RalratroPlazaApplication.isCouponEnabled() && !offer.hours.equals("fidelidade")) {
                                    go = true;
                                }

                                if (go) {
                                    Context context = RalratroPlazaFirebaseMessagingService.this.context;
                                    String text = data.get("message_text").toString();
                                    Class<?> activityClass = RalratroPlazaApplication.apiClient.create(VerCupomActivity.class).getClass();

                                    Intent vercupomIntent = new Intent(context, activityClass);
                                    vercupomIntent.putExtra("cupom", offer);
                                    vercupomIntent.putExtra("veioDePush", true);
                                    vercupomIntent.putExtra("textoNotificacao", text);

                                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(RalratroPlazaFirebaseMessagingService.this);
                                    stackBuilder.addParentStack(activityClass);
                                    Intent destaquesIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(DestaquesActivity.class).getClass());
                                    stackBuilder.addNextIntent(destaquesIntent);

                                    // Only "padrao" coupons place ListarCuponsActivity between
                                    // DestaquesActivity and the coupon screen; other coupons go
                                    // straight from DestaquesActivity to it.
                                    if (offer.hours.equals("padrao")) {
                                        Intent listarCuponsIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(ListarCuponsActivity.class).getClass());
                                        stackBuilder.addNextIntent(listarCuponsIntent);
                                    }
                                    stackBuilder.addNextIntent(vercupomIntent);

                                    int requestCode = ++requestCounter;
                                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

                                    ImageNotificationTask notificationTask = new ImageNotificationTask();
                                    notificationTask.pendingIntent = pendingIntent;
                                    notificationTask.text = text;
                                    notificationTask.imageUrl = offer.getTag();
                                    notificationTask.channelId = context.getString(ResourceIds.id_channel_geral);
                                    notificationTask.execute();
                                }

                            } else if (tipoRecebido.equals("site")) {
                                // modo picks how url opens: "webview", empty or missing goes to
                                // ExibirSiteActivity; "browser" opens DestaquesActivity alone with
                                // the url and abreUrlExterno=true; any other value shows nothing.
                                String modo = data.get("modo");
                                String url = data.get("url").toString();
                                String text = data.get("message_text").toString();

                                if (!TextUtils.isEmpty(modo)) {
                                    if (modo.equals("webview")) {
                                        showSiteNotification(context, text, url);
                                    } else if (modo.equals("browser")) {
                                        Context context = RalratroPlazaFirebaseMessagingService.this.context;
                                        Intent destaquesIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(DestaquesActivity.class).getClass());
                                        destaquesIntent.putExtra("urlExternoNotificacao", url);
                                        destaquesIntent.putExtra("abreUrlExterno", true);
                                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(RalratroPlazaFirebaseMessagingService.this);
                                        stackBuilder.addNextIntent(destaquesIntent);

                                        int requestCode = ++requestCounter;
                                        PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

                                        sendNotification(pendingIntent, text, null,
                                                context.getString(ResourceIds.id_channel_geral));
                                    }
                                } else {
                                    showSiteNotification(context, text, url);
                                }
                            }

                        } else if (data.get("parceiro") != null && data.get("parceiro").equals("com.ixvalio.antecipado")) {
                            // A message whose parceiro key carries this partner value is shown as
                            // plain text; the next branch does the same for any other payload with
                            // message_text.
                            showTextNotification(context, data.get("message_text"));

                        } else if (data.get("message_text") != null) {
                            showTextNotification(context, data.get("message_text"));
                        }

                    }

                }
            });
        }
    }

    /**
     * Tapping opens SplashActivity with the push extras and, on top of it, an ACTION_VIEW intent
     * for url, so leaving the update page returns to SplashActivity. The counter serves as the
     * request code and, through the four-argument sendNotification, as the notification id.
     */
    public final void showUpdateNotification(Context context, String text, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(RalratroPlazaFirebaseMessagingService.this);
        Intent splashIntent = new Intent(context, SplashActivity.class);
        splashIntent.putExtra("veioDePush", true);
        splashIntent.putExtra("textoNotificacao", text);
        stackBuilder.addNextIntent(splashIntent);
        stackBuilder.addNextIntent(browserIntent);

        int requestCode = ++requestCounter;
        PendingIntent intent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

        sendNotification(intent, text, null,
                context.getString(ResourceIds.id_channel_geral));

    }

    /**
     * On Android O and later this builds a default-importance channel and only queues it in
     * notificationChannels; the system creates it when a send method calls
     * createNotificationChannels. Below O it does nothing, because channels do not exist there.
     */
    private void createChannels(String channelId, String channelDescription) {
        NotificationChannel channel = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            channel = new NotificationChannel(channelId, channelDescription, importance);
            notificationChannels.add(channel);
        }
    }

    /**
     * Settings shared by every notification in this class: app icon, app name as title, dismissal
     * on tap, and the default sound, vibration and lights.
     */
    public final NotificationCompat.Builder createNotificationBuilder(String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        builder.setSmallIcon(DrawableIds.ico_notification);
        builder.setContentTitle(getString(ResourceIds.app_name));
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        return builder;
    }

    /**
     * Takes the value of any key that ends in imagem or equals mediaUrl; when several keys match,
     * the last one in the map's iteration order wins. A missing or empty value yields null. A
     * value that does not start with http is treated as relative and prefixed with getBaseUrl():
     * "/img/p.png" becomes the base URL followed by "/img/p.png", while an absolute http or https
     * URL is kept as it is.
     */
    public final String getImageUrl(Map<String, String> data) {
        String imageUrl = null;
        for (Object key : data.keySet()) {
            if (key.toString().endsWith("imagem") || key.toString().equals("mediaUrl")) {
                imageUrl = data.get(key).toString();
            }
        }
        if (imageUrl == null || imageUrl.isEmpty()) {
            return null;
        }
        if (!imageUrl.startsWith("http")) {
            imageUrl = RalratroPlazaApplication.getBaseUrl().concat(imageUrl);
        }
        return imageUrl;
    }

    /**
     * Plain-text notification that reopens DestaquesActivity with the push extras.
     * SINGLE_TOP|CLEAR_TOP reuse an existing instance instead of stacking a new one, and
     * FLAG_CANCEL_CURRENT replaces any PendingIntent with the same request code. The notify id is
     * the counter value just used as the request code.
     */
    public final void showTextNotification(Context context, String text) {
        Intent destaquesIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(DestaquesActivity.class).getClass());
        destaquesIntent.putExtra("veioDePush", true);
        destaquesIntent.putExtra("textoNotificacao", text);
        destaquesIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, ++requestCounter, destaquesIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = createNotificationBuilder(context.getString(ResourceIds.id_channel_geral));
        mBuilder.setContentText(text);

        mBuilder.setContentIntent(intent);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(text);
        mBuilder.setStyle(bigStyle);


        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // On Android O and later the channel must be registered before notify, otherwise the
        // builder's channel id names no channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannels(notificationChannels);
        }

        mNotificationManager.notify(requestCounter, mBuilder.build());
    }

    /**
     * Downloads the image off the main thread, then posts the notification in onPostExecute on the
     * main thread. Set pendingIntent, text, imageUrl and channelId before calling execute().
     */
    public class ImageNotificationTask extends AsyncTask {

        public PendingIntent pendingIntent;
        public String text;
        public String imageUrl;
        public Bitmap bitmap;
        public String channelId;
        /**
         * Read from the shared counter when the task is created, so callers must increment
         * requestCounter before constructing the task for the id to match the PendingIntent's
         * request code.
         */
        public int notificationId = requestCounter;

        @Override
        public Object doInBackground(Object[] objects) {
            // Whatever the cause, a null bitmap makes sendNotification use the text-only style.
            bitmap = AppHelper.downloadBitmap(imageUrl);
            return null;
        }

        @Override
        public void onPostExecute(Object string) {
            sendNotification(pendingIntent, text, bitmap, channelId, notificationId);
            super.onPostExecute(string);
        }
    }

    /**
     * Opens ExibirSiteActivity with the url and the push extras; behind it are the manifest
     * parents and DestaquesActivity.
     */
    public final void showSiteNotification(Context context, String text, String url) {
        Class<?> activityClass = RalratroPlazaApplication.apiClient.create(ExibirSiteActivity.class).getClass();

        Intent vercupomIntent = new Intent(context, activityClass);
        vercupomIntent.putExtra("url", url);
        vercupomIntent.putExtra("veioDePush", true);
        vercupomIntent.putExtra("textoNotificacao", text);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(RalratroPlazaFirebaseMessagingService.this);
        stackBuilder.addParentStack(activityClass);
        Intent destaquesIntent = new Intent(context, RalratroPlazaApplication.apiClient.create(DestaquesActivity.class).getClass());
        stackBuilder.addNextIntent(destaquesIntent);
        stackBuilder.addNextIntent(vercupomIntent);

        int requestCode = ++requestCounter;
        PendingIntent intent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

        sendNotification(intent, text, null, context.getString(ResourceIds.id_channel_geral));
    }

    /**
     * Uses the current requestCounter as the notification id, so callers increment it first: with
     * the counter at 8 after a shop push, the notification gets id 8.
     */
    public final void sendNotification(PendingIntent pendingIntent, String text, Bitmap bitmap, String channelId) {
        sendNotification(pendingIntent, text, bitmap, channelId, requestCounter);
    }

    /**
     * Registers the queued channels, builds a BigText notification, and replaces the style with
     * BigPicture, using the text as summary, when a bitmap exists, because the builder keeps only
     * the last style set. Posting again with an existing id replaces that notification.
     */
    private void sendNotification(PendingIntent pendingIntent, String text, Bitmap bitmap, String channelId, int notificationId) {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannels(notificationChannels);
        }

        NotificationCompat.Builder mBuilder = createNotificationBuilder(channelId);
        mBuilder.setContentText(text);

        mBuilder.setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(text);
        mBuilder.setStyle(bigStyle);

        if (bitmap != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            style.setSummaryText(text);
            mBuilder.setStyle(style);
        }

        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * On a new messaging token, uploads it with the favorites and the session cookie, then passes
     * it to the marketing-cloud helper by reflection. favoritos is null when the favoritos feature
     * is off or listing fails; otherwise it is a list, possibly empty.
     */
    @Override
    public void onNewToken(String token) {
        String gcmToken = token;
        ArrayList<Favorite> favoritos = new ArrayList<>();

        if(RalratroPlazaApplication.isFeatureEnabled("favoritos")) {
            FavoriteDao favoriteDao = new FavoriteDao(getApplicationContext());
            try {
                favoritos.addAll(favoriteDao.findAll());
            } catch (ErroAoListarEntidadesException e) {
                e.printStackTrace();
                favoritos = null;
            }
        } else {
            favoritos = null;
        }

        AppHelper.uploadDevices(gcmToken, favoritos, AppHelper.getSessionCookie(this));

        //Atualiza token da marketing cloud
        Context context = RalratroPlazaApplication.appContext;
        String TAG = "atualizarToken";
        String message = TAG + ": " + token;
        try {
            // Same reflective lookup as in onMessageReceived: a missing helper class, missing
            // method or null instance is printed and ignored, so the upload above still counts.
            Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper")
                    .getMethod("atualizarToken", String.class)
                    .invoke(AppHelper.getMarketCloudHelper(context), token);
        } catch (NullPointerException  | NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
