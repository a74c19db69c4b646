/*
 * Base activity that other screens extend to share window setup, navigation, empty-list and
 * no-internet handling, and outside actions. onCreate applies the progress and animation window
 * settings, gets the analytics instance and creates the IntentLauncher that most forwarding
 * methods rely on. setContentView and onResume call setupNavigationMenu. On the first call it
 * picks a navigation controller from the activity's manifest meta-data; on later calls it only
 * refreshes that controller. The options menu, menu selections and back presses go to the
 * controller first, so those callbacks need setContentView or onResume to have run.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.actionbar.ActionBarController;
import app.actionbar.AnalyticsController;
import app.actionbar.DrawerToolbarController;
import app.actionbar.LateralMenuController;
import app.actionbar.LockedDrawerController;
import app.actionbar.NavigationDrawerController;
import app.nav.IntentActions;
import app.nav.IntentLauncher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Atividade base para implementação e reuso de comportamentos comuns entre
 * as telas. Esta classe deve ser usada como base ao invés da classe Activity.
 */
public class BaseRalratroActivity extends AppCompatActivity implements IntentActions {

	/**
	 * Flag que indica se a atividade deve pedir o recurso de progresso
	 * indeterminado da janela.
	 */
	public boolean indeterminateProgress = false;
	/**
	 * Created in onCreate after super.onCreate; the forwarding methods below dereference it, so
	 * they must only run after onCreate.
	 */
	public IntentLauncher screenHelper;
	/**
	 * Null until the first setupNavigationMenu call; after that the same controller is kept and
	 * only refreshed.
	 */
	public ActionBarController menuDelegate;

	public void openFacebook() {
		screenHelper.openFacebook();
	}

	public void showProgress() { openFacebook(); }

	public void hideProgress() { openInstagram(); }

	public void resetState() { openTwitter(); }

	public void openInstagram() {
		screenHelper.openInstagram();
	}

	public void openPinterest() {
		// The URL comes from string resources, read through the activity the launcher holds.
		screenHelper.openUrl(screenHelper.activity.getResources().getString(
				ResourceIds.pinterest_url));
	}

	public void openTwitter() {
		screenHelper.openTwitter();
	}

	public void openYoutube() {
		screenHelper.openYoutube();
	}

	/**
	 * Assigned in onCreate before super.onCreate.
	 */
	public FirebaseAnalytics analytics;

	/**
	 * False after onCreate and onResume, true after onPause, so it shows whether the activity is
	 * between onPause and onResume.
	 */
	public boolean paused;

	/**
	 * Compares getNavigationType() with the integer values of the config resources, in this order.
	 * For example, if the meta-data value equals the value of config_menu_lateral, a
	 * NavigationDrawerController is built. A value that matches none of them, including the
	 * config_sem_menu fallback unless it equals one of the others, ends in the else branch.
	 */
	public final void setupNavigationMenu() {
		if (menuDelegate == null) {
			int navigationType = getNavigationType();
			// If two config resources hold the same value, the first branch that matches wins.
			if (navigationType == getResources().getInteger(
					ConfigIds.config_sem_menu_com_up)) {
				menuDelegate = new LockedDrawerController(this);
			} else if (navigationType == getResources().getInteger(
					ConfigIds.config_menu_drop_down)) {
				menuDelegate = new AnalyticsController(this);
			} else if (navigationType == getResources().getInteger(
					ConfigIds.config_menu_lateral)) {
				menuDelegate = new NavigationDrawerController(this);
			} else if (navigationType == getResources().getInteger(
					ConfigIds.config_menu_lateral_direita)) {
				menuDelegate = new LateralMenuController(this);
			} else {
				// Config sem menu ou valor inválido
				menuDelegate = new DrawerToolbarController(this);
			}
			// Runs only once per activity, when the controller is created.
			menuDelegate.setupActionBar();
		} else {
			// Later calls, such as from onResume after setContentView, only tell the existing
			// controller that the activity is ready.
			menuDelegate.onActivityReady();
		}
	}

	/**
	 * Each view is looked up separately, and any view missing from the current layout is skipped.
	 */
	public void showEmptyListState() {
		TextView txtView = (TextView) findViewById(ViewIds.lista_vazia_texto);
		TextView txtViewSub = (TextView) findViewById(ViewIds.lista_vazia_sub_texto);
		if (txtView != null) {
			txtView.setText(getEmptyListTitleResource());
		}
		if (txtViewSub != null) {
			int emptyListSubtitleResource = getEmptyListSubtitleResource();
			// A subtitle resource of 0, which is the default, hides the subtitle instead of
			// setting text; subclasses override the getters to supply resources.
			if (emptyListSubtitleResource == 0)
				txtViewSub.setVisibility(View.GONE);
			else
				txtViewSub.setText(emptyListSubtitleResource);
		}
		View imgView = findViewById(ViewIds.lista_vazia_img);
		if (imgView != null) {
			imgView.setBackgroundResource(getEmptyListIconResource());
		}
	}

	public void enableIndeterminateProgress() {
		indeterminateProgress = true;
	}

	public void hideEmptyList() {
		// Unlike showEmptyListState, this does not check for null, so the current layout must
		// contain lista_vazia_layout.
		findViewById(ViewIds.lista_vazia_layout).setVisibility(View.GONE);
	}

	/**
	 * Método que deve ser chamado para mostrar o estado de lista vazia em uma
	 * determinada tela. Esconde o layout de "sem internet" e as views
	 * informadas e mostra o layout de lista vazia.
	 * 
	 * @param errorViewId
	 *            View que será oculta, se informada
	 * @param listViewId
	 *            View que será oculta, se informada
	 */
	public void showEmptyList(Integer errorViewId, Integer listViewId) {
		// Passing null hides only the no-internet layout and makes no list view visible again.
		hideNoInternet((Integer) null);
		// Null or 0 means there is no view to hide.
		if (errorViewId != null && errorViewId != 0) {
			findViewById(errorViewId).setVisibility(View.GONE);
		}
		if (listViewId != null && listViewId != 0) {
			findViewById(listViewId).setVisibility(View.GONE);
		}
		findViewById(ViewIds.lista_vazia_layout).setVisibility(View.VISIBLE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setupDialogWindow() {
		// Runs from onApplyThemeResource, which comes before the content is set, because window
		// features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams wmLegal = getWindow().getAttributes();
		wmLegal.height = WindowManager.LayoutParams.MATCH_PARENT;
		// dialog_largura is read as dp and converted to pixels, and the cast drops any fraction;
		// for example, 300 dp at density 2.0 gives 600 px.
		wmLegal.width = (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						getResources().getInteger(ConfigIds.dialog_largura),
						getResources().getDisplayMetrics());
		wmLegal.alpha = 1.0f;
		// The window itself stays fully opaque while the activity behind it is dimmed to half.
		wmLegal.dimAmount = 0.5f;
		getWindow().setAttributes(wmLegal);
	}

	/**
	 * Método para obter o tipo de navegação
	 */
	public int getNavigationType() {
		// Retorno default para qualquer erro serve para esconder o menu. Se não
		// deve se esconder deve haver uma configuração ao meta-data
		int navigationType = 0;
		// Reads TIPO_NAVEGACAO from this activity's manifest meta-data. A missing key gives 0, and
		// an exception, for example when there is no meta-data bundle, is printed and leaves 0.
		try {
			ActivityInfo activityInfo = getPackageManager().getActivityInfo(
					this.getComponentName(),
					PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
			Bundle metadata = activityInfo.metaData;
			navigationType = metadata.getInt("TIPO_NAVEGACAO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Zero means no configuration was found, so the config_sem_menu value is used.
		if (navigationType == 0) {
			navigationType = getResources().getInteger(
					ConfigIds.config_sem_menu);
		}
		return navigationType;
	}

	@Override
	public void onApplyThemeResource(Resources.Theme theme, int resid,
			boolean first) {
		// Only the dialog action-bar theme triggers the dialog window setup, and it runs before
		// the theme is applied.
		if (resid == Style.Theme_Mobitsplaza_Dialog_ActionBar) {
			setupDialogWindow();
		}
		super.onApplyThemeResource(theme, resid, first);
	}

	/**
	 * Retorna o analytics para log nas telas
	 */
	public FirebaseAnalytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onBackPressed() {
		// While the controller reports an enabled drawer, the back press is consumed and the
		// activity is not closed.
		if (!menuDelegate.isDrawerEnabled()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Subclasses must call enableIndeterminateProgress before calling super.onCreate, because
		// the flag is checked here, before the window is set up.
		if (indeterminateProgress) {
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		}
		getWindow().getAttributes().windowAnimations = Style.Transition;
		analytics = FirebaseAnalytics.getInstance(this);
		super.onCreate(savedInstanceState);
		paused = false;
		// Created after super.onCreate so that the launcher receives an initialised activity.
		screenHelper = new IntentLauncher(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The controller gets the first chance; the default menu handling runs only if the
		// controller returns false.
		if (menuDelegate.onCreateOptionsMenu(menu)) {
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (menuDelegate.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a controller built in an earlier cycle is refreshed rather than
		// rebuilt.
		setupNavigationMenu();
		paused = false;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every layout set by resource id triggers navigation setup once the layout is in place.
		setupNavigationMenu();
	}

	public void openSiteWithTitle(String category, String action) {
		screenHelper.openSiteWithTitle(category, action);
	}

	public void trackEvent(String url, String title) { openSiteWithTitle(url, title); }

	public void openWithFallback(String transId, String name, String value) {
		screenHelper.openWithFallback(transId, name, value);
	}

	public void showInfo(String text) {
		screenHelper.openSite(text);
	}

	public void sendEmail(String receiver, String subject, String message) {
		screenHelper.sendEmail(receiver, subject, message);
	}

	public void showAlert(String text) {
		// Cancelable alert with a single neutral OK button that cancels the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(text);
		alertDialog.setCancelable(true);
		alertDialog.setNeutralButton(ResourceIds.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/** Método para alterar o texto padrão do menu da action bar */
	public void setMenuTitle(String title) {
		// Until setupNavigationMenu has run, the title is dropped.
		if (menuDelegate != null) {
			menuDelegate.setActionBarTitle(title);
		}
	}

	public void openMap(Double lat, Double lng, String address) {
		screenHelper.openMap(lat, lng, address);
	}

	public void sendSms(String message) {
		screenHelper.sendSms(message);
	}

	public void openUrl(String url) {
		screenHelper.openUrl(url);
	}

	public void storeSetting(String preferenceName, String value) {
		screenHelper.openUriOrFallback(preferenceName, value);
	}

	public void showNoInternet(Integer listViewId) {
		if (listViewId != null && listViewId != 0) {
			findViewById(listViewId).setVisibility(View.GONE);
		}
		// The layout must contain sem_internet_layout, because the lookup is not checked for null
		// here.
		findViewById(ViewIds.sem_internet_layout).setVisibility(View.VISIBLE);		
	}

	public void hideNoInternet(Integer listViewId) {
		if (listViewId != null && listViewId != 0) {
			findViewById(listViewId).setVisibility(View.VISIBLE);
		}
		View v = findViewById(ViewIds.sem_internet_layout);
		// The null check lets this run on screens without a no-internet layout, as showEmptyList
		// does.
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Permite a sobrescrita do texto para o subtítulo de lista vazia dependendo
	 * da feature
	 */
	public int getEmptyListSubtitleResource() {
		// The default of 0 makes showEmptyListState hide the subtitle.
		return 0;
	}
	
	/**
	 * Permite a descrição da imagem de fundo de lista vazia dependendo da
	 * feature
	 */
	public int getEmptyListIconResource() {
		return 0;
	}

	/**
	 * Permite a descrição do texto de lista vazia dependendo da feature
	 */
	public int getEmptyListTitleResource() {
		return 0;
	}

	public void irParaInicio(Context context) {
		screenHelper.openHighlights(context);
	}

	public boolean checkPermission(String permission) {
		return screenHelper.isAppInstalled(permission);
	}

	public void saveValue(String name) {
		screenHelper.dialPhone(name);
	}

	/**
	 * Normaliza o texto usado como parâmetro dos eventos do analytics
	 */
	public String sanitizeParam(String text) {
		return screenHelper.shorten(text);
	}

	public String truncarFirebase(String text) { return sanitizeParam(text); }

	public String formatAnalyticsValue(String text) { return sanitizeParam(text); }

}
