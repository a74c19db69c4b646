/*
 * Static helpers shared across the app: session and consent flags kept in SharedPreferences,
 * optional modules reached by reflection, CPF/CNPJ check-digit validation, date and currency
 * formatting, a form-encoded POST that registers the push token, manifest-based permission lookup,
 * WorkManager enum/int converters, and bitmap and view utilities. The session cookie written by
 * saveSessionCookie is what isLoggedIn and getSessionCookie read, and updateContactKey depends on
 * it to decide whether push is switched on or off. The reflective calls return null, an empty
 * string or do nothing when their class or method cannot be reached, so callers must handle those
 * results. saveSessionCookie, logout and trackScreen cast the given Context to the app's base
 * activity type to reach its analytics instance, so they need such an activity. downloadBitmap and
 * postFormData block the calling thread, while uploadDevices moves its POST onto a background
 * executor.
 */
package app.analytics;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Trace;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.work.BackoffPolicy;
import androidx.work.ContentUriTriggers;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.api.request.ConexaoTask;
import app.core.BaseRalratroActivity;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.database.Favorite;
import app.model.ClientData;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and static cached state; the class is final and is used without
 * creating instances.
 */
public final class AppHelper {

    public static String contactKey;
    public static Context appContext;
    public static String clientName;
    public static String fileName;
    /**
     * Cached reflective handle to Trace.isTagEnabled(long), filled by isTraceEnabled on the first
     * run where Trace.isEnabled is not available and reused on every later call.
     */
    public static Method traceTagEnabledMethod;
    /**
     * Value of Trace.TRACE_TAG_APP read by reflection together with traceTagEnabledMethod and
     * passed to it on each call.
     */
    public static long traceTag;
    public static Set<String> pendingKeys;

    /**
     * Counts the user as logged in only when a session cookie has been stored by
     * saveSessionCookie; logout removes it, which turns this false again.
     */
    public static boolean isLoggedIn(Context context) {
        return context.getSharedPreferences("conta_shopping", 0).getString("cookie_conta_shopping", null) != null;
    }

    /**
     * Either location grant is enough: fine or coarse, each compared against
     * PackageManager.PERMISSION_GRANTED, which is 0.
     */
    public static boolean hasLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 || context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    /**
     * Reads one fixed key with a false default, so it reflects only setOffersAccepted calls made
     * with that same key.
     */
    public static boolean isOffersAccepted(Context context) {
        return context.getSharedPreferences(context.getString(ResourceIds.shared_pref_prefix), 0).getBoolean("aceitarOfertasGerais", false);
    }

    /**
     * The preference key comes from the caller, so one method serves several yes/no answers;
     * apply() writes in the background and returns at once.
     */
    public static void setOffersAccepted(Context context, String answer, boolean acepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(ResourceIds.shared_pref_prefix), 0).edit();
        editor.putBoolean(answer, acepted);
        editor.apply();
    }

    /**
     * Looks the flag up in a preference file named after the client id stored in the client JSON,
     * so each client keeps its own answer.
     */
    public static boolean hasAcceptedFullLabAuth(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("cliente", 0);
        JSONObject json;

        try {
            json = new JSONObject(prefs.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            json = new JSONObject();
        }

        // Stays 0 when the JSON is missing, invalid or has no "id", so the flag is then read from
        // the file named "0".
        int clientId = 0;

        try {
            clientId = json.getInt("id");
        } catch (JSONException e) {
        }

        // Example: client JSON {"id":42} makes this read the preference file named "42".
        prefs = ctx.getSharedPreferences(String.valueOf(clientId), 0);
        return prefs.getBoolean("aceitouAutorizacaoDadosFullLab", false);
    }

    /**
     * Probes for the optional promotion integration class; false means the class is not on the
     * classpath, and a warning is logged.
     */
    public static boolean isEasyPromoAvailable() {
        boolean isIntegradorClassFound = false;
        try {
            Class.forName("br.com.ralratro.mobitsplaza.integradoreasypromo.Integrador");
            isIntegradorClassFound = true;
        } catch (ClassNotFoundException e) {
            Log.w("IntegradorEasyPromo", "App não tem suporte ao EasyPromo");
        }
        return isIntegradorClassFound;
    }

    /**
     * Stores the cookie, then sets the analytics user id from the stored client JSON's "uuid", or
     * an empty id when that field is missing.
     */
    public static void saveSessionCookie(Context context, String cookie) {
        SharedPreferences.Editor editor = context.getSharedPreferences("conta_shopping", 0).edit();
        editor.putString("cookie_conta_shopping", cookie);
        // commit() writes synchronously, so isLoggedIn sees the cookie as soon as this returns.
        editor.commit();

        SharedPreferences prefs = context.getSharedPreferences("cliente", 0);
        JSONObject json;

        try {
            json = new JSONObject(prefs.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            json = new JSONObject();
        }

        // Throws ClassCastException unless the context is the app's base activity type.
        FirebaseAnalytics firebase = ((BaseRalratroActivity) context).getAnalytics();
        String uuid = "";

        try {
            uuid = json.getString("uuid");
        } catch (JSONException e) {
        }

        firebase.setUserId(uuid);
    }

    /**
     * Returns an empty string, not null, when no cookie is stored, unlike the null check
     * isLoggedIn relies on.
     */
    public static String getSessionCookie(Context context) {
        return context.getSharedPreferences("conta_shopping", 0).getString("cookie_conta_shopping", "");
    }

    /**
     * Removes the cookie synchronously, then clears the analytics user id; the context must be the
     * app's base activity type for the cast to succeed.
     */
    public static void logout(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("conta_shopping", 0).edit();
        editor.remove("cookie_conta_shopping");
        editor.commit();

        FirebaseAnalytics firebase = ((BaseRalratroActivity) context).getAnalytics();
        firebase.setUserId(null);
    }

    /**
     * Returns whether app-level tracing is on, first through Trace.isEnabled and, where that
     * method does not exist, through Trace.isTagEnabled found by reflection and cached in the
     * static fields.
     */
    @SuppressLint({"NewApi"})
    public static boolean isTraceEnabled() {
        try {
            // Takes the direct path only while nothing is cached; once the reflective handle has
            // been stored, later calls go straight to the reflective call.
            if (traceTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
        }
        boolean enabled = false;
        try {
            if (traceTagEnabledMethod == null) {
                // Both the tag constant and the method are looked up once and kept in static
                // fields.
                traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                traceTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            // The reflective result is unboxed; when it cannot be obtained, enabled stays false.
            enabled = ((Boolean) traceTagEnabledMethod.invoke(null, new Object[]{Long.valueOf(traceTag)})).booleanValue();
        } catch (Exception e2) {
            // Exceptions thrown inside isTagEnabled are passed on to the caller, unwrapped when
            // they are RuntimeExceptions; lookup or access failures are only logged at verbose
            // level.
            if (e2 instanceof InvocationTargetException) {
                Throwable cause = e2.getCause();
                if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call " + "isTagEnabled" + " via reflection", e2);
        }
        return enabled;
    }

    /**
     * Priority 2 is Log.VERBOSE, so the message is written only when that tag is loggable at
     * verbose level.
     */
    public static void logVerbose(String tag, String message) {
        if (Log.isLoggable(tag, 2)) {
            Log.v(tag, message);
        }
    }

    /**
     * Priority 5 is Log.WARN; the message is dropped when the tag's level is set above warning.
     */
    public static void logWarning(String tag, String message) {
        if (Log.isLoggable(tag, 5)) {
            Log.w(tag, message);
        }
    }

    /**
     * Calls the promotion module's six-argument intent factory by reflection; returns null when
     * the class or method is missing or the call fails, and the stack trace is printed.
     */
    public static Intent getPromoIntent(Context context, Integer codigoCliente, Boolean isCPF, Boolean usarRalratroVip, String cpf, String cnpj) {
        Intent intent = null;
        try {
            Class<?> clazz = Class.forName("br.com.ralratro.mobitsplaza.integradoreasypromo.Integrador");
            intent = (Intent) clazz.getMethod("intentIrParaPromocao", new Class[]{Context.class, Integer.class, Boolean.class, Boolean.class, String.class, String.class}).invoke(clazz, new Object[]{context, codigoCliente, isCPF, usarRalratroVip, cpf, cnpj});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e3) {
            e3.printStackTrace();
        } catch (ClassNotFoundException e4) {
            e4.printStackTrace();
        }
        return intent;
    }

    /**
     * Same as getPromoIntent but picks the overload that takes the parameters as one JSONObject;
     * returns null on any of the caught reflective failures.
     */
    public static Intent getPromoIntentJson(Context context, JSONObject param, String cpf, String cnpj) {
        Intent intent = null;
        try {
            Class<?> clazz = Class.forName("br.com.ralratro.mobitsplaza.integradoreasypromo.Integrador");
            intent = (Intent) clazz.getMethod("intentIrParaPromocao", new Class[]{Context.class, JSONObject.class, String.class, String.class}).invoke(clazz, new Object[]{context, param, cpf, cnpj});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e3) {
            e3.printStackTrace();
        } catch (ClassNotFoundException e4) {
            e4.printStackTrace();
        }
        return intent;
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package.
     */
    public static boolean isAppInForeground(Context applicationContext) {
        // Stays true when the running tasks cannot be read
        boolean isInForeground = true;
        ActivityManager am = (ActivityManager) applicationContext.getSystemService("activity");
        try {
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            // An empty task list, or a top activity from another package, counts as background.
            if (taskList.isEmpty() || !applicationContext.getPackageName().equals(taskList.get(0).topActivity.getPackageName())) {
                isInForeground = false;
            }
        } catch (SecurityException securityException) {
        }
        return isInForeground;
    }

    /**
     * Reads a boolean from the app's manifest meta-data; a missing meta-data bundle makes the call
     * throw, which is logged and gives false.
     */
    public static boolean isBeaconFullLabAvailable(Context context) {
        boolean disponivel = false;
        try {
            disponivel = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("BEACON_FULLLAB_DISPONIVEL");
        } catch (Exception e) {
            Log.e("GerenciadorFullLab", "Erro ao obter o meta data de beacon fulllab disponível.");
        }

        return disponivel;
    }

    /**
     * Asks the reflectively created push helper for its contact key; returns an empty string when
     * the class or method is missing, or when the helper is null, which surfaces as a caught
     * NullPointerException.
     */
    public static String getContactKey(Context context) {
        try {
            Class<?> clazz = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            Method ativarPush = clazz.getMethod("getContactKey", new Class[0]);
            // getMarketCloudHelper builds or fetches the helper instance on each call.
            return (String) ativarPush.invoke(getMarketCloudHelper(context), new Object[0]);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Turns push on or off in the push helper, then logs an analytics event carrying the contact
     * key and a yes/no label taken from string resources.
     */
    public static void setPushEnabled(Context context, boolean push) {
        try {
            Class<?> clazz = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            Method ativarPush = clazz.getMethod("ativaPush", new Class[]{Boolean.TYPE});
            ativarPush.invoke(getMarketCloudHelper(context), new Object[]{Boolean.valueOf(push)});
            // The event is logged only when the reflective call succeeded, because a caught
            // failure skips the rest of this block.
            Bundle bundle = new Bundle();
            bundle.putString("contact_key", getContactKey(context));
            bundle.putString("ativado", context.getString(push ? ResourceIds.ga_sucesso_sim : ResourceIds.ga_sucesso_nao));
            FirebaseAnalytics.getInstance(context).logEvent("ativar_push_marketing_cloud", bundle);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            Log.e("MARKETCLOUD", "ERROR", e);
        }
    }

    /**
     * Takes the contact key from the client's integration code and forwards it to the push helper;
     * a missing or empty code, or no stored session, switches push off instead.
     */
    public static void updateContactKey(ClientData client, Context context) {
        String contactKey = client.getCodigoIntegracao();
        // Example: a client with integration code "" or a logged-out user ends here with
        // setPushEnabled(false) and no key update.
        if (contactKey == null || contactKey.isEmpty() || !isLoggedIn(context)) {
            setPushEnabled(context, false);
            return;
        }

        try {
            Class<?> clazz = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            Method ativarPush = clazz.getMethod("atualizarContactKey", new Class[]{String.class});
            ativarPush.invoke(getMarketCloudHelper(context), new Object[]{contactKey});
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Push is switched on even when the key update failed, because the failure above is only
        // printed.
        setPushEnabled(context, true);
    }

    /**
     * Makes sure the push helper exists, then re-syncs the contact key and push state from a
     * freshly loaded ClientData; returns the helper, or null when it could not be created.
     */
    public static Object refreshPushRegistration(Context context) {
        Object helper = getMarketCloudHelper(context);
        updateContactKey(new ClientData(context), context);

        return helper;
    }

    /**
     * Packs the push configuration from app resources (icon, app id, access token, server URL,
     * mid, sender id) into a Bundle and passes it to the helper's static getInstance(Context,
     * Bundle).
     */
    public static Object getMarketCloudHelper(Context context) {
        Bundle params = new Bundle();
        params.putInt("ic_notificacao", DrawableIds.ico_notification);
        params.putString("mkt_cloud_app_id", context.getString(ResourceIds.mkt_cloud_app_id));
        params.putString("mkt_cloud_access_token", context.getString(ResourceIds.mkt_cloud_access_token));
        params.putString("mkt_cloud_server_url", context.getString(ResourceIds.mkt_cloud_server_url));
        params.putString("mkt_cloud_mid", context.getString(ResourceIds.mkt_cloud_mid));
        params.putString("fcm_sender_id", context.getString(ResourceIds.fcm_sender_id));

        try {
            // Runs on every call; whether repeated calls return one shared instance depends on the
            // helper's getInstance.
            Class<?> clazz = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            Method getInstance = clazz.getMethod("getInstance", new Class[]{Context.class, Bundle.class});
            return clazz.cast(getInstance.invoke(clazz, new Object[]{context, params}));
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            // Logs the cause, which is null for failures other than InvocationTargetException, and
            // returns null so dependent calls fall into their own failure paths.
            Log.e("MARKETCLOUD", "getMarketCloudHelper: ", e.getCause());
            return null;
        }
    }

    /**
     * Shows a modal error alert whose message is a string resource id; the OK button has no
     * listener and only dismisses the dialog.
     */
    public static void showErrorDialog(Activity activity, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(ResourceIds.titulo_alerta_erro);
        // The message is set directly on the builder's dialog params
        builder.setMessage(message);
        builder.setPositiveButton(ResourceIds.ok, null);
        builder.show();
    }

    /**
     * Records the screen name in the analytics instance of the app's base activity, so the
     * activity must be of that type.
     */
    public static void trackScreen(Activity context, String screenName) {
        ((BaseRalratroActivity) context).getAnalytics().setCurrentScreen(context, screenName, null);
    }

    /**
     * Fetches the URL's content stream and decodes it on the calling thread; any failure,
     * including a bad URL or network error, returns null.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            InputStream inputStream = (InputStream) new URL(url).getContent();
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Validates an 11-digit CPF: strips dots and dashes, rejects non-digits, repeated-digit
     * numbers and one listed sequence, then checks both mod-11 check digits.
     */
    public static boolean validarCPF(String cpf) {
        String digitsOnly = cpf.replace(".", "").replace("-", "");
        if (digitsOnly.length() != 11) {
            return false;
        }
        // Any character left after stripping, such as a space or slash, fails validation here.
        Pattern pattern = Pattern.compile("\\D");
        Matcher matcher = pattern.matcher(digitsOnly);
        if (matcher.find()) {
            return false;
        }
        // Numbers made of one repeated digit pass the mod-11 arithmetic, so they are rejected
        // explicitly, e.g. "11111111111".
        boolean equals = true;
        for (int i = 1; i < 11 && equals; i++) {
            if (digitsOnly.charAt(i) != digitsOnly.charAt(0)) {
                equals = false;
            }
        }
        if (equals || digitsOnly.equals("12345678909")) {
            return false;
        }
        int[] digits = new int[11];
        for (int i = 0; i < 11; i++) {
            try {
                digits[i] = Integer.parseInt(String.valueOf(digitsOnly.charAt(i)));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // First check digit: the first nine digits are weighted 10 down to 2; for 111444777 the
        // sum is 10+9+8+28+24+20+28+21+14 = 162.
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (10 - i) * digits[i];
        }
        // A remainder of 0 or 1 requires check digit 0, otherwise 11 minus remainder; 162 % 11 =
        // 8, so the tenth digit must be 3.
        int remainder = sum % 11;
        if (remainder == 1 || remainder == 0) {
            if (digits[9] != 0) {
                return false;
            }
        } else if (digits[9] != 11 - remainder) {
            return false;
        }
        // Second check digit: the first ten digits, now including the first check digit, are
        // weighted 11 down to 2 and tested by the same remainder rule.
        sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += (11 - i) * digits[i];
        }
        remainder = sum % 11;
        if (remainder == 1 || remainder == 0) {
            if (digits[10] != 0) {
                return false;
            }
        } else if (digits[10] != 11 - remainder) {
            return false;
        }
        return true;
    }

    public static boolean isValidCpf(String cpf) { return validarCPF(cpf); }

    public static boolean isValidCnpj(String cnpj) { return validarCNPJ(cnpj); }

    /**
     * Validates a CNPJ by its two mod-11 check digits after removing dots, slashes and dashes; any
     * parse or index failure, such as a non-digit or fewer than 14 digits, is caught and returns
     * false.
     */
    public static boolean validarCNPJ(String cnpj) {
        String[] parts;
        String stripped = cnpj.replaceAll("[./-]", "");
        // Splitting on the empty pattern yields one string per character; the loop below drops any
        // empty entries so index k maps to the k-th digit.
        parts = stripped.split("");
        List<String> digitList = new ArrayList<>();
        int i = 0;
        while (true) {
            if (i >= parts.length) {
                break;
            } else if (!(parts[i] == null || parts[i].isEmpty())) {
                digitList.add(parts[i]);
            }
            i++;
        }
        parts = digitList.toArray(new String[digitList.size()]);
        // values holds parsed digits, sums and remainders hold one entry per check digit, and
        // checks records whether each check digit matched.
        int[] values = new int[14];
        int[] sums = new int[2];
        int[] remainders = new int[2];
        boolean[] checks = new boolean[]{false, false};
        try {
            // Pass i sums the first 12+i digits from right to left with weights cycling 2..9 and
            // back to 2, so pass 1 also covers the first check digit.
            for (i = 0; i < sums.length; i++) {
                int j = 2;
                // Example for 112223330001: weights 2,3,4,5,6,7,8,9,2,3,4,5 from the right give
                // 2+0+0+0+18+21+24+18+4+6+4+5 = 102.
                for (int k = (i + 12) - 1; k >= 0; k--) {
                    values[k] = Integer.parseInt(parts[k]);
                    sums[i] = sums[i] + (values[k] * j);
                    if (j < 9) {
                        j++;
                    } else {
                        j = 2;
                    }
                }
            }
            for (i = 0; i < 2; i++) {
                remainders[i] = sums[i] % 11;
                // Reads the digit at index 12 or 13; remainder 0 or 1 requires 0, otherwise 11
                // minus remainder, e.g. 102 % 11 = 3 means the thirteenth digit must be 8.
                int j = Integer.parseInt(parts[(i + 12) + 0]);
                if (remainders[i] == 0 || remainders[i] == 1) {
                    if (j == 0) {
                        checks[i] = true;
                    } else {
                        checks[i] = false;
                    }
                } else if (j == 11 - remainders[i]) {
                    checks[i] = true;
                } else {
                    checks[i] = false;
                }
            }
            boolean valid;
            if (checks[0] && checks[1]) {
                valid = true;
            } else {
                valid = false;
            }
            return valid;
        } catch (Exception e1) {
            return false;
        }
    }

    /**
     * Fixed-limit form of truncate; null passes through.
     */
    public static String truncateTo100Chars(String text) {
        return truncate(text, 100);
    }

    /**
     * Returns the first maxLength characters, or the whole string when shorter, e.g. ("abcdef", 3)
     * gives "abc" and ("ab", 3) gives "ab"; null returns null and a negative maxLength makes
     * substring throw.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null) {
            return null;
        }

        int newTextSize = text.length() < maxLength ? text.length() : maxLength;
        return text.substring(0, newTextSize);
    }

    /**
     * Formats as Brazilian reais with comma decimals and dot grouping, e.g. 1234.5 becomes R$
     * 1.234,50; the exact space after the symbol follows the platform's locale data.
     */
    public static String formatCurrency(BigDecimal value) {
        NumberFormat moneyFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "br"));
        String moneyString = moneyFormat.format(value);
        return moneyString;
    }

    /**
     * Same pt-BR currency output for a double; binary rounding of the double can affect the last
     * cent in edge cases.
     */
    public static String formatCurrency(double value) {
        NumberFormat moneyFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "br"));
        String moneyString = moneyFormat.format(value);
        return moneyString;
    }

    /**
     * Parses a year-month-day string and re-renders it month-first for an English default
     * language, day-first for any other; unparseable input throws ParseException.
     */
    public static String formatIsoDate(String paramDate) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(paramDate);

        SimpleDateFormat outputFormatter;
        String currentLanguage = Locale.getDefault().getLanguage();

        if (currentLanguage.equals(Locale.ENGLISH.getLanguage())) {
            outputFormatter = new SimpleDateFormat("MM/dd/yyyy");
        } else {
            outputFormatter = new SimpleDateFormat("dd/MM/yyyy");
        }

        return outputFormatter.format(date);
    }

    /**
     * Parses an ISO-8601 timestamp with milliseconds and an offset such as +03:00, using the US
     * locale so digits and symbols parse the same on every device, and prints day/month/year
     * hours:minutes in the device time zone.
     */
    public static String formatDateTimeBr (String paramDate) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
        Date date = formatter.parse(paramDate);
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        return outputFormatter.format(date);
    }

    public static String formatDateTimeShort (String paramDate) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = formatter.parse(paramDate);
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return outputFormatter.format(date);
    }

    /**
     * Reads month and four-digit year separated by a slash and returns them with the slash
     * removed, both parts kept two and four digits wide.
     */
    public static String formatMonthYear(String paramDate) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/yyyy");
        Date date = formatter.parse(paramDate);

        SimpleDateFormat outputFormatter = new SimpleDateFormat("MMyyyy");

        return outputFormatter.format(date);
    }

    public static String formatDateTimeBr (Date paramDate) {
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return outputFormatter.format(paramDate);
    }

    /**
     * Reduces a year-month-day string to day and month, ordered month-first for an English default
     * language and day-first otherwise.
     */
    public static String formatDayMonth (String paramDate) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(paramDate);

        SimpleDateFormat outputFormatter;
        String currentLanguage = Locale.getDefault().getLanguage();

        if (currentLanguage.equals(Locale.ENGLISH.getLanguage())) {
            outputFormatter = new SimpleDateFormat("MM/dd");
        } else {
            outputFormatter = new SimpleDateFormat("dd/MM");
        }

        return outputFormatter.format(date);
    }

    public static String formatDateWith(Date paramDate, String format) {
        SimpleDateFormat outputFormatter = new SimpleDateFormat(format);
        return outputFormatter.format(paramDate);
    }

    /**
     * Parses a year-month-day string and re-formats it with any caller-supplied SimpleDateFormat
     * pattern; an invalid pattern throws IllegalArgumentException.
     */
    public static String formatDateWithPattern(String paramDate, String format) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(paramDate);
        SimpleDateFormat outputFormatter = new SimpleDateFormat(format);
        return outputFormatter.format(date);
    }

    public static String formatDate(Date paramDate) {
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy");
        return outputFormatter.format(paramDate);
    }

    /**
     * Builds an extended date from the day number and the full month name, English names for an
     * English default language and Portuguese names otherwise, inserted into a two-argument string
     * resource.
     */
    public static String formatExtendedDate(Context context, Date paramDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(paramDate);

        Locale locale;
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            locale = Locale.ENGLISH;
        } else {
            locale = new Locale("pt", "BR");
        }

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);

        return context.getString(ResourceIds.data_extenso, String.valueOf(day), month);
    }

    /**
     * Writes epoch milliseconds in the same pattern parseTimestamp reads, with an RFC 822 offset
     * such as -0300, so the two round-trip to the millisecond.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        return outputFormatter.format(new Date(timestamp));
    }

    /**
     * Inverse of formatTimestamp; throws ParseException when the string does not match the
     * pattern.
     */
    public static Date parseTimestamp(String dateString) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        Date date = formatter.parse(dateString);
        return date;
    }

    /**
     * Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
     * over; failures print a trace and return null.
     */
    public static Date parseDateStrict(String dateString, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        formatter.setLenient(false);

        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Registers the push token and favourite store ids with the server on a background thread;
     * nothing is sent when the token is null or empty.
     */
    public static void uploadDevices(final String registrationId, final List<Favorite> listaFavoritas, final String cookie) {
        // A new single-thread executor is created on each call, so the caller returns before the
        // request runs.
        final Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            if (registrationId != null && !registrationId.isEmpty()) {
                String url = ConexaoTask.getBaseUrl() + "/aparelhos.json";
                Map<String, String> params = new HashMap<>();
                params.put("token", registrationId);
                params.put("plataforma", "android");
                String favoritas = "";
                // Joins store ids with commas and no trailing comma, e.g. ids 3, 7 and 12 give
                // "3,7,12"; an empty list sends an empty value.
                if (listaFavoritas.size() != 0) {
                    StringBuilder favoritasBuffer = new StringBuilder(listaFavoritas.size());
                    for (int i = 0; i < listaFavoritas.size() - 1; i++) {
                        Favorite lojaFavorita = listaFavoritas.get(i);
                        favoritasBuffer.append(lojaFavorita.storeId + ",");
                    }
                    Favorite lastLoja = listaFavoritas.get(listaFavoritas.size() - 1);
                    favoritasBuffer.append(lastLoja.storeId);
                    favoritas = favoritasBuffer.toString();
                }
                params.put("favoritas", favoritas);
                try {
                    // The token is saved only after a 200 or 204 reply; on IOException it is saved
                    // as null.
                    AppHelper.postFormData(url, params, cookie);
                    RalratroPlazaApplication.saveGcmToken(registrationId);
                } catch (IOException e) {
                    RalratroPlazaApplication.saveGcmToken(null);
                }
            }
        });
    }

    /**
     * Sends params as an application/x-www-form-urlencoded POST with the session cookie and the
     * server API key as headers, and throws IOException unless the reply is 200 or 204.
     */
    public static void postFormData(String url, Map<String, String> params, String cookie) throws IOException {
        URL theURL;
        try {
            theURL = new URL(url);
        } catch (MalformedURLException e2) {
            throw new IllegalArgumentException("invalid url: " + url);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> nameValuePairs = params.entrySet().iterator();
        while (nameValuePairs.hasNext()) {
            String value;
            Map.Entry<String, String> param = nameValuePairs.next();
            // A null value is sent as an empty field, e.g. {a=null} becomes "a=".
            if (param.getValue() == null) {
                value = "";
            } else {
                value = param.getValue();
            }
            // Only values are URL-encoded; keys are appended as given.
            bodyBuilder.append(param.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            if (nameValuePairs.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        byte[] bytes = bodyBuilder.toString().getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) theURL.openConnection();
            conn.setUseCaches(false);
            // The body length is known up front, so it is streamed with a fixed Content-Length
            // instead of being buffered or chunked.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            RalratroPlazaApplication.getInstance();
            conn.setRequestProperty("MP_API_KEY", RalratroPlazaApplication.getServerApiKey());
            conn.setRequestProperty("Cookie", cookie);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // Only 200 and 204 count as success and close the connection; the IOException from any
            // other code also goes through the catch below, which disconnects before rethrowing.
            switch (conn.getResponseCode()) {
                case 200:
                case 204:
                    if (conn != null) {
                        conn.disconnect();
                        return;
                    }
                    return;
                default:
                    throw new IOException("Post failed with error code " + conn.getResponseCode());
            }
        } catch (Throwable th) {
            if (conn != null) {
                conn.disconnect();
            }
            throw th;
        }
    }

    /**
     * Removes leading zeros but keeps a final one, because the lookahead stops the match before
     * the end: "007" gives "7" and "000" gives "0".
     */
    public static String stripLeadingZeros(String theString) {
        return theString.replaceFirst("^0+(?!$)", "");
    }

    /**
     * Removes every non-digit character, e.g. "12.345-6" becomes "123456".
     */
    public static String keepDigitsOnly(String theString) {
        return theString.replaceAll("[^0-9]", "");
    }

    /**
     * Maps a permission-group number to the permissions of that group that this app declares in
     * its manifest, so undeclared ones are left out; some numbers return null, and any unlisted
     * number returns an empty list.
     */
    public static List<String> getRequiredPermissions(Context context, int permissionType) {
        ArrayList<String> requiredPermissions = new ArrayList<>();
        // Version checks keep permissions out of the list on API levels where they do not exist,
        // e.g. background location only from API 29.
        switch (permissionType) {
            case 0:
                if (hasPermission(context, requiredPermissions, "android.permission.READ_CALENDAR")) {
                    requiredPermissions.add("android.permission.READ_CALENDAR");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.WRITE_CALENDAR")) {
                    requiredPermissions.add("android.permission.WRITE_CALENDAR");
                }
                break;
            case 1:
                if (hasPermission(context, requiredPermissions, "android.permission.CAMERA")) {
                    requiredPermissions.add("android.permission.CAMERA");
                }
                break;
            case 2:
                if (hasPermission(context, requiredPermissions, "android.permission.READ_CONTACTS")) {
                    requiredPermissions.add("android.permission.READ_CONTACTS");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.WRITE_CONTACTS")) {
                    requiredPermissions.add("android.permission.WRITE_CONTACTS");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.GET_ACCOUNTS")) {
                    requiredPermissions.add("android.permission.GET_ACCOUNTS");
                    break;
                }
                break;
            case 3:
            case 5:
                if (hasPermission(context, requiredPermissions, "android.permission.ACCESS_COARSE_LOCATION")) {
                    requiredPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.ACCESS_FINE_LOCATION")) {
                    requiredPermissions.add("android.permission.ACCESS_FINE_LOCATION");
                    break;
                }
                break;
            case 4:
                if (Build.VERSION.SDK_INT >= 29 && hasPermission(context, requiredPermissions, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                    requiredPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.ACCESS_COARSE_LOCATION")) {
                    requiredPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.ACCESS_FINE_LOCATION")) {
                    requiredPermissions.add("android.permission.ACCESS_FINE_LOCATION");
                    break;
                }
                break;
            case 7:
                if (hasPermission(context, requiredPermissions, "android.permission.RECORD_AUDIO")) {
                    requiredPermissions.add("android.permission.RECORD_AUDIO");
                    break;
                }
                break;
            case 8:
                if (hasPermission(context, requiredPermissions, "android.permission.READ_PHONE_STATE")) {
                    requiredPermissions.add("android.permission.READ_PHONE_STATE");
                }
                if (Build.VERSION.SDK_INT > 29 && hasPermission(context, requiredPermissions, "android.permission.READ_PHONE_NUMBERS")) {
                    requiredPermissions.add("android.permission.READ_PHONE_NUMBERS");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.CALL_PHONE")) {
                    requiredPermissions.add("android.permission.CALL_PHONE");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.READ_CALL_LOG")) {
                    requiredPermissions.add("android.permission.READ_CALL_LOG");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.WRITE_CALL_LOG")) {
                    requiredPermissions.add("android.permission.WRITE_CALL_LOG");
                }
                if (hasPermission(context, requiredPermissions, "com.android.voicemail.permission.ADD_VOICEMAIL")) {
                    requiredPermissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.USE_SIP")) {
                    requiredPermissions.add("android.permission.USE_SIP");
                }
                if (Build.VERSION.SDK_INT >= 29 && hasPermission(context, requiredPermissions, "android.permission.BIND_CALL_REDIRECTION_SERVICE")) {
                    requiredPermissions.add("android.permission.BIND_CALL_REDIRECTION_SERVICE");
                }
                if (Build.VERSION.SDK_INT >= 26 && hasPermission(context, requiredPermissions, "android.permission.ANSWER_PHONE_CALLS")) {
                    requiredPermissions.add("android.permission.ANSWER_PHONE_CALLS");
                    break;
                }
                break;
            // Groups 6, 9, 11, 17 and 20, and 18 or 19 below API 29, return null rather than an
            // empty list, so callers must tell null apart from empty.
            case 6:
            case 9:
                return null;
            case 11:
                return null;
            case 12:
                if (Build.VERSION.SDK_INT >= 20 && hasPermission(context, requiredPermissions, "android.permission.BODY_SENSORS")) {
                    requiredPermissions.add("android.permission.BODY_SENSORS");
                }
                break;
            case 13:
                if (hasPermission(context, requiredPermissions, "android.permission.SEND_SMS")) {
                    requiredPermissions.add("android.permission.SEND_SMS");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.RECEIVE_SMS")) {
                    requiredPermissions.add("android.permission.RECEIVE_SMS");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.READ_SMS")) {
                    requiredPermissions.add("android.permission.READ_SMS");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.RECEIVE_WAP_PUSH")) {
                    requiredPermissions.add("android.permission.RECEIVE_WAP_PUSH");
                }
                if (hasPermission(context, requiredPermissions, "android.permission.RECEIVE_MMS")) {
                    requiredPermissions.add("android.permission.RECEIVE_MMS");
                    break;
                }
                break;
            case 14:
                if (hasPermission(context, requiredPermissions, "android.permission.RECORD_AUDIO")) {
                    requiredPermissions.add("android.permission.RECORD_AUDIO");
                    break;
                }
                break;
            case 15:
                if (hasPermission(context, requiredPermissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                    requiredPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                }
                if ((Build.VERSION.SDK_INT < 29 || (Build.VERSION.SDK_INT == 29 && Environment.isExternalStorageLegacy())) && hasPermission(context, requiredPermissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            case 16:
                if (Build.VERSION.SDK_INT >= 23 && hasPermission(context, requiredPermissions, "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")) {
                    requiredPermissions.add("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                }
                break;
            case 17:
                return null;
            case 18:
                if (Build.VERSION.SDK_INT < 29) {
                    return null;
                }
                if (hasPermission(context, requiredPermissions, "android.permission.ACCESS_MEDIA_LOCATION")) {
                    requiredPermissions.add("android.permission.ACCESS_MEDIA_LOCATION");
                    break;
                }
                break;
            case 19:
                if (Build.VERSION.SDK_INT < 29) {
                    return null;
                }
                if (hasPermission(context, requiredPermissions, "android.permission.ACTIVITY_RECOGNITION")) {
                    requiredPermissions.add("android.permission.ACTIVITY_RECOGNITION");
                    break;
                }
                break;
            case 20:
                return null;
            case 21:
                if (hasPermission(context, requiredPermissions, "android.permission.BLUETOOTH")) {
                    requiredPermissions.add("android.permission.BLUETOOTH");
                    break;
                }
                break;
            case 22:
                if (Build.VERSION.SDK_INT >= 30 && hasPermission(context, requiredPermissions, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    requiredPermissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                }
                break;
            case 23:
                if (hasPermission(context, requiredPermissions, "android.permission.SYSTEM_ALERT_WINDOW")) {
                    requiredPermissions.add("android.permission.SYSTEM_ALERT_WINDOW");
                    break;
                }
                break;
            case 24:
                if (Build.VERSION.SDK_INT >= 23 && hasPermission(context, requiredPermissions, "android.permission.REQUEST_INSTALL_PACKAGES")) {
                    requiredPermissions.add("android.permission.REQUEST_INSTALL_PACKAGES");
                }
                break;
            case 27:
                if (Build.VERSION.SDK_INT >= 18 && hasPermission(context, requiredPermissions, "android.permission.ACCESS_NOTIFICATION_POLICY")) {
                    requiredPermissions.add("android.permission.ACCESS_NOTIFICATION_POLICY");
                }
                break;
        }
        // Each permission is checked once within its case, so the list holds no duplicates.
        return requiredPermissions;
    }

    /**
     * Maps a request outcome to a status code: -1 is a denial, and any other request code returns
     * 1.
     */
    public static int checkPermissionStatus(Activity activity, String permission, int requestCode) {
        if (requestCode == -1) {
            // Denied: 4 when no rationale should be shown anymore, else 0
            boolean noRationale;
            if (activity == null) {
                noRationale = false;
            } else {
                noRationale = !activity.shouldShowRequestPermissionRationale(permission);
            }
            return noRationale ? 4 : 0;
        }
        return 1;
    }

    /**
     * True when the permission is already in customArray or is listed in the manifest's requested
     * permissions; a null context, a failed package lookup or an app that requests no permissions
     * gives false.
     */
    public static boolean hasPermission(Context context, ArrayList<String> customArray, String permission) {
        try {
            boolean result;
            if (customArray != null) {
                result = customArray.contains(permission);
                if (result) {
                    return result;
                }
            }
            if (context == null) {
                result = false;
                return false;
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info == null) {
                result = false;
                return false;
            }
            // requestedPermissions is null when the manifest requests none; Arrays.asList then
            // throws and the catch returns false.
            Iterator<String> it = new ArrayList<>(Arrays.asList(info.requestedPermissions)).iterator();
            while (it.hasNext()) {
                if (it.next().equals(permission)) {
                    return true;
                }
            }
            result = false;
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads content URI triggers from bytes written by an ObjectOutputStream: an int count, then
     * for each entry a UTF string URI and a boolean flag; null input gives an empty set.
     */
    public static ContentUriTriggers deserializeUris(byte[] bytes) {
        ObjectInputStream in = null;
        ContentUriTriggers content = new ContentUriTriggers();
        if (bytes == null) {
            return content;
        }
        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        try {
            in = new ObjectInputStream(bin);
            // A count of zero or less reads no entries.
            for (int n = in.readInt(); n > 0; n--) {
                content.add(Uri.parse(in.readUTF()), in.readBoolean());
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            try {
                bin.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            try {
                bin.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            throw th;
        }
        return content;
    }

    /**
     * Maps stored ints 0 to 5 to WorkInfo.State, the inverse of stateToInt; any other value throws
     * IllegalArgumentException.
     */
    public static WorkInfo.State toWorkState(int value) {
        switch (value) {
            case 0:
                return WorkInfo.State.ENQUEUED;
            case 1:
                return WorkInfo.State.RUNNING;
            case 2:
                return WorkInfo.State.SUCCEEDED;
            case 3:
                return WorkInfo.State.FAILED;
            case 4:
                return WorkInfo.State.BLOCKED;
            case 5:
                return WorkInfo.State.CANCELLED;
            default:
                throw new IllegalArgumentException("Could not convert " + value + " to State");
        }
    }

    /**
     * Inverse of toWorkState, so a state written here reads back as the same state there.
     */
    public static int stateToInt(WorkInfo.State state) {
        switch (state) {
            case ENQUEUED:
                return 0;
            case RUNNING:
                return 1;
            case SUCCEEDED:
                return 2;
            case FAILED:
                return 3;
            case BLOCKED:
                return 4;
            case CANCELLED:
                return 5;
            default:
                throw new IllegalArgumentException("Could not convert " + state + " to int");
        }
    }

    /**
     * Maps stored ints 0 to 4 to NetworkType in a fixed order; other values throw.
     */
    public static NetworkType toNetworkType(int value) {
        switch (value) {
            case 0:
                return NetworkType.NOT_REQUIRED;
            case 1:
                return NetworkType.CONNECTED;
            case 2:
                return NetworkType.UNMETERED;
            case 3:
                return NetworkType.NOT_ROAMING;
            case 4:
                return NetworkType.METERED;
            default:
                throw new IllegalArgumentException("Could not convert " + value + " to NetworkType");
        }
    }

    /**
     * 0 is exponential and 1 is linear backoff; other values throw.
     */
    public static BackoffPolicy toBackoffPolicy(int value) {
        switch (value) {
            case 0:
                return BackoffPolicy.EXPONENTIAL;
            case 1:
                return BackoffPolicy.LINEAR;
            default:
                throw new IllegalArgumentException("Could not convert " + value + " to BackoffPolicy");
        }
    }

    /**
     * Downscales the bitmap to 40 percent and blurs it with RenderScript's intrinsic blur; the
     * smaller copy keeps the blur cheaper and widens its visible spread.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        float BITMAP_SCALE = 0.4f;
        float BLUR_RADIUS;
        int width = Math.round(((float) bitmap.getWidth()) * BITMAP_SCALE);
        int height = Math.round(((float) bitmap.getHeight()) * BITMAP_SCALE);
        // A side of 1 pixel rounds to 0 at 0.4, e.g. 1 * 0.4 = 0.4 rounds to 0, and such bitmaps
        // return null.
        if (width == 0 || height == 0) {
            return null;
        }
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context, RenderScript.ContextType.NORMAL, 2);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // The radius scales with screen density but is capped at 25, the blur intrinsic's maximum:
        // density 2.0 gives 24, density 3.0 gives 36, which is cut to 25.
        BLUR_RADIUS = 12.0f * context.getResources().getDisplayMetrics().density;
        if (BLUR_RADIUS > 25.0f) {
            BLUR_RADIUS = 25.0f;
        }
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        return outputBitmap;
    }

    /**
     * Returns the SHA-1 digest of the string's bytes in the platform charset as 40 uppercase hex
     * characters; null only if SHA-1 is unavailable.
     */
    public static String sha1Hex(String input) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(input.getBytes());
            byte[] bytes = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 256 forces three hex digits so substring(1) keeps a zero-padded pair,
                // e.g. byte 0x0A gives 266, "10a", then "0a".
                sb.append(Integer.toString((bytes[i] & 255) + 256, 16).substring(1));
            }
            return sb.toString().toUpperCase(Locale.getDefault());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the stored client object string, or an empty string when none is stored.
     */
    public static String getClientData(Context context) {
        return context.getSharedPreferences("cliente_ntk", 0).getString("cliente_ntk_objeto", "");
    }

    /**
     * With a null TypeConverter the animator moves the PointF property along the points of the
     * path.
     */
    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
        ObjectAnimator anim = ObjectAnimator.ofObject(target, property, null, path);
        return anim;
    }

    /**
     * Removes carriage returns only, so CRLF line endings become LF.
     */
    public static String removeCarriageReturns(String message) {
        return message.replace("\r", "");
    }

    /**
     * Uppercases the first character and keeps the rest, e.g. "loja" gives "Loja"; an empty string
     * makes substring throw.
     */
    public static String capitalize(String word) {
        return word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    public static String formatLabel(String label) { return capitalize(label); }

    /**
     * Walks the view tree depth-first and sets the typeface on every TextView, including
     * subclasses such as Button and EditText; other views are left alone and errors are logged.
     */
    public static void applyFont(Context context, final View v, Typeface font) {
        try {
            // A ViewGroup is never a TextView, so returning after its children is all that is
            // needed.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    applyFont(context, vg.getChildAt(i), font);
                }
                return;
            }
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTypeface(font);
            }
        } catch (Exception e) {
            Log.e("FontHelper", String.format("Error occured when trying to apply font for %s view", new Object[]{v}), e);
        }
    }

}
