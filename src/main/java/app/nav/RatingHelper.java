/*
 * Decides when to ask the user to rate the app and schedules the prompt. An error stores the
 * current time under dataUltimoErro in the preferences file named by shared_pref_prefix.
 * maybeShowRating stays silent on any day with a recorded error. Otherwise it compares the
 * major.minor of the installed version with ultimaVersaoRequisitada. Only when the installed
 * version is newer does it build the dialog and post ShowRatingDialogTask, which records the
 * version and shows the dialog.
 */
package app.nav;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;

/**
 * Classe utilitária para validar e exibir formulário solicitando avaliação do App
 */
public class RatingHelper {
    /**
     * Fallback for an unreadable stored version. Both parts equal Integer.MAX_VALUE, so no parsed
     * current version compares greater and the prompt is suppressed.
     */
    private static final String NOVA_VERSAO = "2147483647.2147483647";

    public static void registerError(Fragment fragment) {
        Context context = fragment.getContext();
        // A fragment that is not attached returns a null context, and then no date is saved and
        // only a warning is logged.
        if (context != null)
            saveErrorDate(context);
        else
            Log.w("d", "registrarErro: fragment não possui context");
    }

    public static void saveErrorDate(Context context) {
        String sharedPrefsName = context.getString(ResourceIds.shared_pref_prefix);
        SharedPreferences preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        Date now = new Date();
        // Epoch milliseconds are written with apply(), which saves asynchronously, and
        // maybeShowRating reads the same key from the same file.
        preferences.edit().putLong("dataUltimoErro", now.getTime()).apply();
    }

    public static void maybeShowRating(BaseRalratroActivity activity) {
        String sharedPrefsName = activity.getString(ResourceIds.shared_pref_prefix);
        SharedPreferences preferences = activity.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        // The default of 0 is the epoch, which is never today, so without a recorded error the
        // check goes on.
        long dataUltimoErro = preferences.getLong("dataUltimoErro", 0);

        if (!DateUtils.isToday(dataUltimoErro)) {
            // With the default "0.0", any first-run version above 0.0 triggers a prompt.
            String ultimaVersao = preferences.getString("ultimaVersaoRequisitada", "0.0");
            ultimaVersao = getUltimaVersao(ultimaVersao);
            String versaoAtual = getAppVersion(activity);

            String[] partesVersaoAtual = versaoAtual.split("\\.");
            String[] partesUltimaVersao = ultimaVersao.split("\\.");

            // Only the first two dot-separated parts count, and && binds tighter than ||. For 2.0
            // against 1.9, 2>1 is true. For 1.4.7 against 1.4, the majors are equal and 4>4 is
            // false, so patch releases do not prompt again.
            boolean versaoEhMaiorQueUltima = Integer.parseInt(partesVersaoAtual[0]) > Integer.parseInt(partesUltimaVersao[0])
                        || Integer.parseInt(partesVersaoAtual[0]) == Integer.parseInt(partesUltimaVersao[0])
                            && Integer.parseInt(partesVersaoAtual[1]) > Integer.parseInt(partesUltimaVersao[1]);

            if (versaoEhMaiorQueUltima) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(
                        ResourceIds.avaliacao_titulo,
                        activity.getString(ResourceIds.nome_extenso_shopping)));
                builder.setMessage(ResourceIds.avaliacao_mensagem);

                builder.setPositiveButton(ResourceIds.avaliacao_aceitar, new OpenPlayStoreListener(activity));
                builder.setNegativeButton(ResourceIds.avaliacao_recusar, new NoOpClickListener());
                AlertDialog dialog = builder.create();
                // Only touches outside the dialog are ignored.
                dialog.setCanceledOnTouchOutside(false);

                // Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. The dialog is shown 2000 ms later.
                new Handler().postDelayed(new ShowRatingDialogTask(activity, preferences, dialog), 2000);
            }
        }
    }

    /**
     * Replaces a null or malformed stored version with NOVA_VERSAO. The pattern needs digits, a
     * dot and digits, then anything, so "3.1-beta" passes and "3" does not.
     */
    private static String getUltimaVersao(String ultimaVersao) {
        if (ultimaVersao == null) {
            Log.wtf("c.a.a.a.l3.d", "getUltimaVersao: ultimaVersao é null");
            ultimaVersao = NOVA_VERSAO;
        }
        if (!ultimaVersao.matches("[0-9]+\\.[0-9]+.*")) {
            Log.w("c.a.a.a.l3.d", "getUltimaVersao: última versão salva não possui formatação correta");
            ultimaVersao = NOVA_VERSAO;
        }
        return ultimaVersao;
    }

    /**
     * Falls back to "0.0" when the package lookup fails or versionName lacks the digits.digits
     * prefix. A current version of "0.0" never exceeds the stored one, so no prompt appears.
     */
    public static String getAppVersion(Context context) {
        String versaoAtual;
        String packageName = context.getPackageName();
        try {
            PackageInfo info;
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo(packageName, 0);
            versaoAtual = info.versionName;
        } catch (PackageManager.NameNotFoundException nfe) {
            Log.e("c.a.a.a.l3.d", "getVersaoAtual: " + packageName + " não é um pacote válido", nfe);
            versaoAtual = "0.0";
        }
        if (!versaoAtual.matches("[0-9]+\\.[0-9]+.*")) {
            Log.w("c.a.a.a.l3.d", "getVersaoAtual: versão atual não possui formatação correta");
            versaoAtual = "0.0";
        }
        return versaoAtual;
    }
}
