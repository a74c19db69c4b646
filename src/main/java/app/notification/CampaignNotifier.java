/*
 * Turns a successful campaign response into system notifications. conexaoRetornouComSucesso reads
 * the "campaign" array and starts one Picasso image load per campaign. Each CampaignImageTarget
 * callback passes the campaign JSON and the loaded bitmap, or null on failure, to
 * prepareNotification, which reads title, description, id and url and calls showNotification. Each
 * notification opens the campaign url through a VIEW intent and uses the campaign id as its
 * notification id.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import app.api.request.CampaignRequest;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.core.DrawableIds;
import app.core.ResourceIds;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class CampaignNotifier implements ResponseListener {
    public Context context;
    public CampaignRequest campaignRequest;
    /**
     * Picasso holds Targets only weakly, so each target is kept here until its callback runs;
     * otherwise it could be collected and no notification would appear. The set is static, so all
     * instances share it.
     */
    private static final Set<Target> pendingTargets = new HashSet<>();

    public CampaignNotifier(final Context context) {
        this.context = context;
    }

    /**
     * The "id" string must parse as an int. A missing key or a non-numeric id is logged, and no
     * notification is shown.
     */
    public final void prepareNotification(final JSONObject campaignObject, final Bitmap bitmap) {
        try {
            showNotification(
                    campaignObject.getString("title"),
                    campaignObject.getString("description"),
                    bitmap,
                    Integer.valueOf(campaignObject.getString("id")),
                    campaignObject.getString("url"));
        } catch (final JSONException e) {
            Log.e("GerenciaBeaconsFullLab", "Erro ao ler objeto JSON em prepararMensagemParaNotificacao.", e);
        } catch (final Exception e) {
            Log.e("GerenciaBeaconsFullLab", "Erro inesperado em prepararMensagemParaNotificacao.", e);
        }
    }

    @Override
    public void conexaoRetornouComErro(final ConexaoTask requestManager) {
        Log.e("GerenciaBeaconsFullLab", "ConexaoCampanhaFullLab retornou com erro.", requestManager.error);
    }

    @Override
    public void conexaoRetornouComSucesso(final ConexaoTask requestManager) {
        CampaignRequest campaignRequest = null;
        // Responses from other request types are ignored.
        if (requestManager instanceof CampaignRequest) {
            campaignRequest = (CampaignRequest) requestManager;
        } else {
            return;
        }

        try {
            final JSONObject jsonObject = (JSONObject) campaignRequest.result;
            // A missing or non-boolean "success" counts as false.
            final boolean success = jsonObject.optBoolean("success");

            if (!success) {
                return;
            }

            final JSONArray campaignArray = jsonObject.optJSONArray("campaign");

            if (campaignArray == null) {
                return;
            }

            // Each campaign gets its own asynchronous load, so notifications appear as images
            // finish rather than in array order.
            for (int i = 0; i < campaignArray.length(); i++) {
                final JSONObject campaignObject = campaignArray.getJSONObject(i);

                final CampaignNotifier.CampaignImageTarget target =
                    new CampaignNotifier.CampaignImageTarget(campaignObject);
                // A missing "image" key throws, and the outer catch silently stops processing the
                // remaining campaigns.
                final String image = campaignObject.getString("image");
                pendingTargets.add(target);
                Picasso.get()
                    .load(image)
                    .into(target);

            }
        } catch (final Exception e) {
            // do nothing
        }
    }

    public final void showNotification(final String title, final String message, final Bitmap bitmap,
            final int notificationId, final String url) {
        final Intent notificationIntent = new Intent("android.intent.action.VIEW");

        // SINGLE_TOP reuses an activity already on top instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setData(Uri.parse(url));

        // Every campaign uses request code 0. PendingIntents whose intents differ in URL stay
        // distinct, while a repeated URL reuses the existing one under FLAG_UPDATE_CURRENT.
        final PendingIntent contentIntent = PendingIntent.getActivities(context, 0,
                new Intent[]{notificationIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from Android O onward; creating an existing channel again does not
        // duplicate it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel =
                new NotificationChannel(context.getString(ResourceIds.id_channel_geral),
                    context.getString(ResourceIds.label_channel_geral),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        final Notification.Builder notificationBuilder = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
            ? new Notification.Builder(context, context.getString(ResourceIds.id_channel_geral)) : new Notification.Builder(context);
        notificationBuilder
                .setSmallIcon(DrawableIds.ico_notification)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        final Notification notification = notificationBuilder.getNotification();

        // Adds the default sound on top of the builder's settings.
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Campaigns with the same id replace each other's notification.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * An inner class, so the callbacks can reach the enclosing notifier and its context.
     */
    public class CampaignImageTarget implements Target {
        public JSONObject campaign;

        public CampaignImageTarget(final JSONObject campaign) {
            this.campaign = campaign;
        }

        @Override
        public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
            // A failed image still produces a notification, just without a large icon.
            pendingTargets.remove(this);
            CampaignNotifier.this.prepareNotification(this.campaign, null);
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
            pendingTargets.remove(this);
            CampaignNotifier.this.prepareNotification(this.campaign, bitmap);
        }

        @Override
        public void onPrepareLoad(final Drawable placeHolderDrawable) {
            // do nothing
        }

    }
}
