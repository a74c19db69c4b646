/*
 * Turns app actions into Android intents started from the held Activity. It opens web pages in a
 * Custom Tab or the in-app web screen, dials, sends SMS and email, opens maps, shares text, images
 * and links, opens social apps with web fallbacks, and inserts calendar events. Most methods build
 * an Intent, call startActivity and catch ActivityNotFoundException, either to show an AppHelper
 * error dialog or to fall back to a web address. openUrl falls back to openSite, and openWhatsapp,
 * openYoutube and the social openers end in openUrl. Static helpers compare the installed version
 * name, hide the soft keyboard and read a localized password hint.
 */
package app.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.core.ColorResourceIds;
import app.core.ResourceIds;
import app.model.AppConfig;
import app.model.Event;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class IntentLauncher implements Launcher {
	/**
	 * Every instance method launches through this activity, so it must be set and still attached
	 * when a method runs.
	 */
	public Activity activity;

	public IntentLauncher(Activity activity) {
		super();
		this.activity = activity;

	}

	/**
	 * Returns true only when the dotted numeric string is strictly greater than the installed
	 * versionName, comparing part by part as integers; the installed name is read through
	 * RalratroPlazaApplication.appContext, which must already be set.
	 */
	public static boolean isNewerVersion(String version){
		if (version == null ||
				version.isEmpty()
) {

			return false;
		}
		// Rejects anything that is not digits separated by single dots, such as "1.2a" or "1..2",
		// so every part of versionSplit is all digits before parseInt.
		if (!version.matches("^\\d+(\\.\\d+)*$")) {
			return false;
		}
		String[] versionSplit = version.split("\\.");

		String[] currentVersionSplit;
		try {
			PackageManager pm = RalratroPlazaApplication.appContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo(
                    RalratroPlazaApplication.appContext.getPackageName(),0);
			// An identical string means no update and returns early.
			if (info.versionName.equals(version)){
				return false;
			}
			currentVersionSplit = info.versionName.split("\\.");
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		// Loops over the longer of the two part counts and treats a missing part as 0, so "2.1"
		// against installed "2.1.0" compares 2=2, 1=1, 0=0 and returns false, while "2.1.1"
		// against "2.1" finds 1>0 at the third part and returns true.
		int minLength = (Integer.compare(versionSplit.length, currentVersionSplit.length) < 0) ? currentVersionSplit.length : versionSplit.length;
		for (int i = 0; i < minLength; i++) {
			int currentVersion = (i >= currentVersionSplit.length) ? 0: Integer.parseInt(currentVersionSplit[i]);
			int newVersion = (i >= versionSplit.length) ? 0: Integer.parseInt(versionSplit[i]);
			if (currentVersion > newVersion){
				return false;
			}
			if (currentVersion < newVersion){
				return true;
			}
		}

		// Reached only when every part compares equal as a number, as with "1.05" against "1.5".
		return false;
	}

	/**
	 * Builds a one-photo share only when ShareDialog reports it can show photo content; otherwise
	 * the user sees the Facebook share error dialog.
	 */
	public void shareBitmapFacebook(Bitmap bitmap) {
		boolean facebookInstalado = false;
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			facebookInstalado = true;
		} else {
			facebookInstalado = false;
		}
		if (facebookInstalado) {
			SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
			photoBuilder.setBitmap(bitmap);
			SharePhoto sharePhoto = photoBuilder.build();
			SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
			contentBuilder.addPhoto(new SharePhoto.Builder().readFrom(sharePhoto).build());
			SharePhotoContent sharePhotoContent = contentBuilder.build();

			ShareDialog.show(activity, sharePhotoContent);
		} else {
			AppHelper.showErrorDialog(activity, ResourceIds.erro_ao_dar_share_facebook);
		}

	}


	public void openUrl(String url) {
        if (!url.startsWith("tel:")) {
            if (!url.contains("http://") && !url.contains("https://") && !url.contains("HTTP://")
					& !url.contains("HTTPS://")) {
                    url = "http://" + url;
            } else if (!url.toLowerCase().startsWith("http://docs.google.com/gview?embedded=true&url=")) {
                String extensao="";
                String urlLowerCase = url.toLowerCase();
                int i = urlLowerCase.lastIndexOf('.');
                if (i > 0) {
                    extensao = urlLowerCase.substring(i + 1);
                }
                if (extensao.equals("pdf")) {
                    url = "http://docs.google.com/gview?embedded=true&url=" + url;
                }
            }
        }

        Uri uri = Uri.parse(url).normalizeScheme();
        try {
			// OR-ing with 0xFF000000 forces full alpha, so the toolbar color is always opaque.
			Integer colorInt = activity.getColor(ColorResourceIds.preto_custom_tabs) | 0xFF000000;
			CustomTabColorSchemeParams defaultColorSchemeParams = new CustomTabColorSchemeParams.Builder().setToolbarColor(colorInt).build();
			Integer colorIntWhite = activity.getColor(ColorResourceIds.branco_custom_tabs) | 0xFF000000;
			CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
			builder.setShowTitle(true);
			builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);
			builder.setUrlBarHidingEnabled(true);
			// Follows the system theme: the dark scheme uses colorInt and the default (light)
			// scheme uses colorIntWhite.
			builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM);
			builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, defaultColorSchemeParams);
			CustomTabColorSchemeParams.Builder lightParams = new CustomTabColorSchemeParams.Builder();
			if (colorIntWhite != null) {
				lightParams.setToolbarColor(colorIntWhite);
			}
			builder.setDefaultColorSchemeParams(lightParams.build());
			CustomTabsIntent customTabs = builder.build();
			customTabs.intent.setData(uri);
			ContextCompat.startActivity(activity, customTabs.intent, customTabs.startAnimationBundle);

        } catch (android.content.ActivityNotFoundException e) {
            // When no app handles the Custom Tab intent, the already rewritten url opens in the
            // in-app web screen.
            openSite(url);
        }

    }

    public void openWhatsapp(String tel) {

		String url = "https://wa.me/";
		String telTratado = AppHelper.stripLeadingZeros(AppHelper.keepDigitsOnly(tel));

		if(telTratado.length() == 12 || telTratado.length() == 13 || telTratado.length() == 14) {
			if(telTratado.substring(0,2).equals("55")) {
				url += telTratado;
			}
			else {
				url += "";
			}
		}
		else if(telTratado.length() == 10 || telTratado.length() == 11) {
			url += "55"+telTratado;
		}
		else {
			url += "";
		}

		Uri uri = Uri.parse(url);
		String urlTratada = uri.toString();

		openUrl(urlTratada);
	}

    /**
     * Offers plain text to any ACTION_SEND handler through a chooser titled by the
     * escolha_onde_compartilhar string.
     */
    public void shareText(String assunto, String texto) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, assunto);
        intent.putExtra(Intent.EXTRA_TEXT, texto);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(app.core.ResourceIds.escolha_onde_compartilhar)));
    }

	/**
	 * Opens an SMS composer with no recipient, prefilled through the sms_body extra; if no app can
	 * handle it, an error dialog is shown.
	 */
	public void sendSms(String text) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        i.putExtra("sms_body", text);

		try {
			activity.startActivity(i);
		} catch (android.content.ActivityNotFoundException e) {
			AppHelper.showErrorDialog(activity, app.core.ResourceIds.erro_sms);
		}
	}

	/**
	 * Any exception from the lookup, not only NameNotFoundException, is reported as not installed.
	 */
	public boolean isAppInstalled(String packagename) {
		PackageManager pm = activity.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;

		} catch (Exception e) {
			return false;
		}

	}



    /**
     * Dashes are removed and everything up to and including the first ')' is dropped, so "(21)
     * 3333-4444" becomes "(21) 33334444" and then dials "33334444"; ACTION_DIAL only fills the
     * dialer.
     */
    public void dialPhone(String strTelefone) {
        try {
            String telefone = strTelefone.replace("-", "");
            if (telefone.contains(")")) {
                telefone = telefone.substring(telefone.indexOf(")") + 1, telefone.length()).trim();
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + telefone));
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppHelper.showErrorDialog(activity, app.core.ResourceIds.erro_ao_realizar_ligacao);
        }
    }

    public String shorten(String text) {
		return AppHelper.truncate(text, 100);
	}

	/**
	 * Unlike shareBitmapFacebook, calls ShareDialog.show without first checking canShow.
	 */
	public void shareLinkFacebook(String url){

		ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
		contentBuilder.setContentUrl(Uri.parse(url));
		ShareLinkContent content = contentBuilder.build();
		ShareDialog.show(activity, content);
	}
	/**
	 * Applies the same prefixing and scheme normalization as openSite and also adds a "titulo"
	 * extra for the web screen.
	 */
	public void openSiteWithTitle(String url, String titulo) {
		if (!url.contains("http://") && !url.contains("https://") && !url.contains("HTTP://")
                & !url.contains("HTTPS://")) {
            url = "http://" + url;
        }

		Uri uri = Uri.parse(url).normalizeScheme();
        url = uri.toString();
		// The intent targets the runtime class of the object that apiClient.create returns for
		// ExibirSiteActivity.
		Class<?> objetoIntent = RalratroPlazaApplication.apiClient.create(ExibirSiteActivity.class).getClass();
		Intent intent = new Intent(activity.getApplicationContext(), objetoIntent);
		intent.putExtra("url", url);
		intent.putExtra("titulo", titulo);
		activity.startActivity(intent);
	}

	public void openSite(String url) {
		if (!url.contains("http://") && !url.contains("https://") && !url.contains("HTTP://")
                & !url.contains("HTTPS://")) {
            url = "http://" + url;
        }
		Uri uri = Uri.parse(url).normalizeScheme();
		url = uri.toString();
		Class<?> objetoIntent = RalratroPlazaApplication.apiClient.create(ExibirSiteActivity.class).getClass();
		Intent intent = new Intent(activity.getApplicationContext(), objetoIntent);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 * Receivers read the image from EXTRA_STREAM; subject and text travel alongside it.
	 */
	public void shareImage(String assunto, String texto, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, assunto);
        intent.putExtra(Intent.EXTRA_TEXT, texto);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(app.core.ResourceIds.escolha_onde_compartilhar)));
	}

	/**
	 * The package lookup throws when the YouTube app is absent, sending control to openUrl with
	 * the same resource string used as a web address; a failed startActivity takes the same path.
	 */
	public void openYoutube() {
		try {
			activity.getPackageManager().getPackageInfo("com.google.android.youtube", 0 );
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(ResourceIds.youtube)));
			activity.startActivity(intent);
		} catch (Exception e) {
			openUrl(activity.getResources().getString(ResourceIds.youtube));
		}

	}
	/**
	 * EXTRA_EMAIL takes an array, here holding the single recipient; a missing handler shows the
	 * erro_email dialog.
	 */
	public void sendEmail(String mail, String title, String body){
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("plain/text");

		it.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
		it.putExtra(Intent.EXTRA_SUBJECT, title);
		it.putExtra(Intent.EXTRA_TEXT, body);

		try {
			activity.startActivity(Intent.createChooser(it, activity.getResources().getString(app.core.ResourceIds.enviar_email_por)));
		} catch (android.content.ActivityNotFoundException e) {
			AppHelper.showErrorDialog(activity, app.core.ResourceIds.erro_email);
		}
	}

	/**
	 * Builds a geo query with a label in parentheses: lat -22.9, lng -43.2 and nome "Loja" give
	 * "geo:0,0?q=-22.9, -43.2(Loja)".
	 */
	public void openMap(Double lat,Double lng,String nome){
		try{
			Intent viewMapIntent = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri
					.parse(String.format("geo:0,0?q=%s, %s(%s)", lat, lng, nome)));
			activity.startActivity(viewMapIntent);
		}catch(android.content.ActivityNotFoundException e){
			AppHelper.showErrorDialog(activity, app.core.ResourceIds.erro_mapa);
		}
	}

	/**
	 * Tries the app link in ResourceIds.facebook and, on any exception, opens the separate
	 * facebook_url web address.
	 */
	public void openFacebook(){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(ResourceIds.facebook)));
			activity.startActivity(intent);
		} catch (Exception e) {
			openUrl(activity.getResources().getString(ResourceIds.facebook_url));
		}
	}

	/**
	 * The com.facebook.katana lookup sends a device without that package straight to openUrl(url).
	 */
	public void openFacebookPage(String plainUri, String url){
		try {
			activity.getPackageManager().getPackageInfo("com.facebook.katana",0);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(plainUri));
			activity.startActivity(intent);
		} catch (Exception e) {
			openUrl(url);
		}
	}

	/**
	 * Does nothing when no view has focus, since the window token comes from the focused view.
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Follows the same app-then-web pattern as openYoutube, using the instagram and instagram_url
	 * resources.
	 */
	public void openInstagram() {
		try {
			activity.getPackageManager().getPackageInfo("com.instagram.android",0);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(ResourceIds.instagram)));
			activity.startActivity(intent);
		} catch (Exception e) {
			openUrl(activity.getResources().getString(ResourceIds.instagram_url));
		}
	}

	/**
	 * Follows the same pattern with the twitter and twitter_url resources.
	 */
	public void openTwitter(){
		try {
			activity.getPackageManager().getPackageInfo("com.twitter.android", 0 );
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(ResourceIds.twitter)));
			activity.startActivity(intent);
		} catch (Exception e) {
			openUrl(activity.getResources().getString(ResourceIds.twitter_url));
		}
	}

	/**
	 * If no activity handles appURI, appPackageName becomes the first URI tried by
	 * openUriOrFallback, with alternativeUrl as its second.
	 */
	public void  openWithFallback (String appURI, String appPackageName, String alternativeUrl) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appURI)));
		}catch(ActivityNotFoundException anfe) {
			openUriOrFallback(appPackageName, alternativeUrl);
		}
	}

	/**
	 * Any exception on the first URI triggers the second; a failure there is not caught and
	 * propagates to the caller.
	 */
	public void openUriOrFallback(String plainUri, String alternativeUri) {
		try {
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(plainUri));
			activity.startActivity(mapIntent);
		}catch (Exception e) {
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(alternativeUri));
			activity.startActivity(mapIntent);
		}
	}

	/**
	 * Inserts straight into calendar id 1 and returns the new row id taken from the returned Uri,
	 * or 0 on a date parse failure or insert failure. Dates use "yyyy-MM-dd", so a parsed bound
	 * falls at midnight in the default time zone, and an empty bound keeps the current time.
	 */
	public long addEventToCalendar(Event evento) {
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");

		Calendar inicio, fim;

		inicio = Calendar.getInstance();
		fim = Calendar.getInstance();


		try {
			if(!evento.startsAt.isEmpty()) {
				inicio.setTime(simpleDate.parse(evento.startsAt));
			}

			if (!evento.endsAt.isEmpty()) {
				fim.setTime(simpleDate.parse(evento.endsAt));
			}
		} catch (ParseException e) {
			Log.w(EventoActivity.class.getSimpleName(), activity.getResources().getString(ResourceIds.erro_parsear_data_evento));
			return 0;
		}


		ContentValues values = new ContentValues();
		values.put(Events.CALENDAR_ID, 1);
		values.put(Events.TITLE, evento.name);
		values.put(Events.DESCRIPTION, evento.description);
		// An empty startsAt makes the event start at fim, giving a zero-length event; when both
		// are empty, both bounds are the moment fim was created.
		values.put(Events.DTSTART, (!evento.startsAt.isEmpty()) ? inicio.getTimeInMillis() : fim.getTimeInMillis());
		values.put(Events.DTEND, fim.getTimeInMillis());
		// The zone is the default one from Calendar.getInstance, the same zone SimpleDateFormat
		// used to parse the dates.
		values.put(Events.EVENT_TIMEZONE, inicio.getTimeZone().getID());
    	values.put(Events.STATUS, Events.STATUS_CONFIRMED);

		try {
			Uri uri = activity.getApplicationContext().getContentResolver().insert(
					Events.CONTENT_URI, values);
			// A null uri or a non-numeric last segment throws here and ends in the catch, which
			// returns 0.
			return Long.parseLong(uri.getLastPathSegment());
		} catch (Exception e) {
			Log.w(EventoActivity.class.getSimpleName(), activity.getResources().getString(ResourceIds.calendario_nao_encontrado));
			return 0;
		}
	}

	/**
	 * Reads config_app_hint_senha when the device language is "pt" and config_app_hint_senha_en
	 * otherwise; a missing key or any read failure gives an empty string.
	 */
	public static String getPasswordHint(Context context) {
		SharedPreferences preferenciasAplicativo = context.getSharedPreferences("configuracao_app", 0);
		String hintPassword;
		try {
			String DEFAULT_LANGUAGE = "pt";
			if(Locale.getDefault().getLanguage().equals(DEFAULT_LANGUAGE)) {
				hintPassword = preferenciasAplicativo.getString("config_app_hint_senha", "");
			} else {
				hintPassword = preferenciasAplicativo.getString("config_app_hint_senha_en", "");
			}
		} catch (Exception ex){
			hintPassword = "";
		}
		return hintPassword;
	}

	public void  openLink (AppConfig appConfig) {
        String alternativeUri = appConfig.getVersionUrl();
        if(appConfig.getVersionUrl().contains("market://")){
            alternativeUri = appConfig.getVersionUrl().replace("market://", "https://play.google.com/store/apps/");
        }
		openUriOrFallback(appConfig.getVersionUrl(), alternativeUri);
	}

    /**
     * SINGLE_TOP with CLEAR_TOP returns to an existing highlights screen in the back stack and
     * closes the screens above it, instead of stacking a new copy.
     */
    public void openHighlights(Context context) {
        Intent intent = new Intent(context, RalratroPlazaApplication.apiClient.create(DestaquesActivity.class).getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
