/*
 * Main highlights screen. On creation it reads push-notification extras, sends first-time users to
 * a migration or onboarding screen, asks for a password change when the stored session requires
 * one, and starts the FullLab check. That check runs a chain of prerequisites (offers accepted,
 * location permissions, Bluetooth on, a GPS fix inside the mall radius) and then starts beacon
 * monitoring. When hasSearchMenu is true, onCreateOptionsMenu wires a debounced search box whose
 * SearchRequest answers through the ResponseListener callbacks; tapped results open detail screens
 * by payload type. The request codes tie launches to onActivityResult: 1 for detail screens, 3000
 * and 3001 for first access, 3002 to re-run the check, and 4000 for account and loyalty screens.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;

import app.adapter.SearchResultAdapter;
import app.api.request.ConexaoTask;
import app.api.request.ResponseListener;
import app.api.request.SearchRequest;
import app.core.ArrayResourceIds;
import app.core.BaseRalratroActivity;
import app.core.BluetoothEnableListener;
import app.mall.core.base.ClienteMigracaoActivity;
import app.core.DestaquesDialogCloseListener;
import app.core.DestaquesDialogDismissListener;
import app.core.DestaquesSettingsListener;
import app.core.MenuIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ClientData;
import app.model.Counters;
import app.model.Event;
import app.model.Show;
import app.model.Movie;
import app.model.Coupon;
import app.model.Option;
import app.model.Product;
import app.model.Promotion;
import app.model.Section;
import app.model.Shop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DestaquesActivity extends BaseRalratroActivity implements ResponseListener
{
	public MenuItem searchMenuItem;
	public SearchView searchView;
	public ListView resultsList;
	public TextView emptyResultText;
	public ProgressBar progressBar;
	public LinearLayout warningPanel;
	public SearchResultAdapter resultsAdapter;
	/**
	 * Holds the sections of the latest search response. conexaoRetornouComSucesso replaces the
	 * reference with the task's result, and clearResults empties the current list.
	 */
	public ArrayList<Section> searchResults;
	/**
	 * currentQuery tracks the text as typed. lastSearchTerm is the term last sent to runSearch, so
	 * a repeated term, compared case-insensitively, is not searched twice. Both are reset to ""
	 * when the panel hides or the text gets shorter than three characters.
	 */
	public String lastSearchTerm, currentQuery;
	/**
	 * Holds the only in-flight search. runSearch cancels it before replacing it, and onDestroy
	 * cancels it so no callback reaches a destroyed activity.
	 */
	public SearchRequest searchRequest;
	public Activity activity;
	/**
	 * shouldCollapseSearch is cleared by onActivityResult when a screen opened with request code 1
	 * returns RESULT_OK, so the next onResume keeps the search expanded once. fullLabActive is
	 * read once in onCreate.
	 */
	public boolean shouldCollapseSearch, openedFromPush, fullLabActive;
	public RelativeLayout searchPanel;
	public ClientData session;
	public SharedPreferences preferences;
	
	/**
	 * Returns false here, so onCreateOptionsMenu binds no search views and onResume skips the
	 * collapse logic, unless a subclass overrides this.
	 */
	public boolean hasSearchMenu()
	{
		return false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Android delivers onActivityResult before onResume. A detail screen that returns OK has
		// therefore already set shouldCollapseSearch to false, and the flag is re-armed to true
		// right after it is checked.
		if(hasSearchMenu())
		{
			if(searchMenuItem != null)
			{
				if(shouldCollapseSearch)
					searchMenuItem.collapseActionView();
				
				shouldCollapseSearch = true;
			}
		}
		
		// Restarts monitoring on every resume, but only when all FullLab conditions already hold.
		// Unlike checkFullLabPrerequisites, this path never prompts, requests permissions or opens
		// dialogs.
		if(fullLabActive && AppHelper.isOffersAccepted(this) && hasLocationPermission() && isNearShopping() && BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled())
			((RalratroPlazaApplication) getApplication()).startBeaconMonitoring();
		
		AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_tela_inicial));
	}
	
	/**
	 * Request code 1 matches requestPermissions in checkFullLabPrerequisites. On a grant the whole
	 * check runs again; on a denial a non-dismissable dialog offers the app settings or OK.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if(requestCode == 1)
		{
			// The second result is only checked if it exists. Below Q only fine location is
			// requested, so grantResults = [GRANTED] passes; on Q and up [GRANTED, DENIED] fails.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED))
				checkFullLabPrerequisites();
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				String mensagem = getString(ResourceIds.fulllab_alerta_permissao_localizacao_negada);
				
				// mensagem do diálogo
				builder.setMessage(mensagem);
				
				builder.setNegativeButton(ResourceIds.abrir_configuracoes, new DestaquesSettingsListener(this));
				builder.setPositiveButton(getString(ResourceIds.ok), new DestaquesDialogCloseListener(this));
				
				final Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				
				dialog.show();
			}
		}
	}
	
	/**
	 * Background location is only a runtime permission from Android Q. Below Q it counts as
	 * granted, so fine location alone decides.
	 */
	private boolean hasLocationPermission()
	{
		String manifestLocationFine = Manifest.permission.ACCESS_FINE_LOCATION;
		
		boolean hasFineLocation = ContextCompat.checkSelfPermission(this, manifestLocationFine) == PackageManager.PERMISSION_GRANTED;
		
		boolean hasBackgoundLocation = true;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			String manifestLocationBackground = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
			
			hasBackgoundLocation = ContextCompat.checkSelfPermission(this, manifestLocationBackground) == PackageManager.PERMISSION_GRANTED;
		}
		
		return hasFineLocation && hasBackgoundLocation;
	}
	
	/**
	 * Uses only the last known GPS fix; no fix means false, with no fresh location request.
	 * distanceTo returns metres, which are compared with the raio_geofence string resource. The
	 * three resource strings are parsed with Double.valueOf and Float.valueOf, which throw
	 * NumberFormatException on non-numeric text.
	 */
	private boolean isNearShopping()
	{
		boolean retorno = false;
		
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		if(location != null)
		{
			Location shopping = new Location("");
			
			shopping.setLatitude(Double.valueOf(getString(ResourceIds.latitude_shopping)));
			shopping.setLongitude(Double.valueOf(getString(ResourceIds.longitude_shopping)));
			
			float distance = location.distanceTo(shopping);
			
			if(distance < Float.valueOf(getString(ResourceIds.raio_geofence)))
				retorno = true;
		}
		
		return retorno;
	}
	
	/**
	 * Each prerequisite is handled in turn. Offers not accepted: nothing happens. No location
	 * permission: it is requested (M and up), and the permission callback re-enters here. No
	 * Bluetooth adapter: return. Bluetooth off: a dialog offers to enable it. Not within range:
	 * nothing happens. Only when every check passes does monitoring start and the consent screen
	 * open.
	 */
	public void checkFullLabPrerequisites()
	{
		if(AppHelper.isOffersAccepted(this))
		{
			if(hasLocationPermission())
			{
				if(BluetoothAdapter.getDefaultAdapter() == null)
					return;
				if(BluetoothAdapter.getDefaultAdapter().isEnabled())
				{
					if(isNearShopping())
					{
						RalratroPlazaApplication app = (RalratroPlazaApplication) getApplication();
						
						app.startBeaconMonitoring();
						
						// The consent screen opens only if FullLab auth is not yet accepted and
						// this client has not cancelled it before.
						if(!AppHelper.hasAcceptedFullLabAuth(this))
						{
							SharedPreferences cliente = getSharedPreferences("cliente", Context.MODE_PRIVATE);
							JSONObject clienteObjeto;
							
							try
							{
								// A missing or malformed "cliente_objeto" yields an empty object,
								// so the getInt below fails and the id stays 0.
								clienteObjeto = new JSONObject(cliente.getString("cliente_objeto", ""));
							}
							catch(JSONException e)
							{
								clienteObjeto = new JSONObject();
							}
							
							int clienteId = 0;
							
							try
							{
								clienteId = clienteObjeto.getInt("id");
							}
							catch(JSONException e)
							{
								// sem id, mantém 0
							}
							
							// The cancel flag is stored per client, in a preferences file named
							// after the client id. With no stored client this is the file named
							// "0".
							SharedPreferences sharedPreferencesTemporario = getSharedPreferences(String.valueOf(clienteId), Context.MODE_PRIVATE);
							
							boolean cancelouAutorizacaoDadosFullLab = sharedPreferencesTemporario.getBoolean("cancelouAutorizacaoDadosFullLab", false);
							
							if(!cancelouAutorizacaoDadosFullLab)
							{
								IntervencaoFullLabActivity intervencaoFullLab = RalratroPlazaApplication.apiClient.getInstance(IntervencaoFullLabActivity.class);

								Intent it = new Intent(this, intervencaoFullLab.getClass());

								startActivity(it);
							}
						}
					}
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					
					builder.setTitle(ResourceIds.fulllab_titulo_dialog_bluetooth);
					builder.setMessage(ResourceIds.fulllab_mensagem_dialog_bluetooth);
					
					// Enabling is handled by BluetoothEnableListener and dismissal by
					// DestaquesDialogDismissListener. Touches outside the dialog do not close it,
					// so one of the two buttons must be chosen.
					builder.setPositiveButton(ResourceIds.ativar, new BluetoothEnableListener(this));
					builder.setNegativeButton(getString(ResourceIds.cancelar), new DestaquesDialogDismissListener(this));
					
					final Dialog dialog = builder.create();
					
					dialog.setCanceledOnTouchOutside(false);
					
					dialog.show();
				}
			}
			else
			{
				// Below M permissions are granted at install time and there is nothing to request,
				// so that case falls through silently.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					String manifestLocationFine = Manifest.permission.ACCESS_FINE_LOCATION;
					String[] permissions;
					
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					{
						String manifestLocationBackground = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
						permissions = new String[] {manifestLocationFine, manifestLocationBackground};
					}
					else
						permissions = new String[] {manifestLocationFine};
					
					requestPermissions(permissions, 1);
				}
			}
		}
	}
	
	public void onCreate(Bundle newInstanceState)
	{
		super.onCreate(newInstanceState);
		
		searchResults = new ArrayList <Section> ();
        lastSearchTerm = "";
		currentQuery = "";
		activity = this;
		String mensagem = "";
		String urlExterno = "";
		
		Intent intent = getIntent();
		
		if(intent != null)
		{
			// Either extra may be null when the activity is not started from a notification.
			// mensagem is only used later, for push analytics.
			mensagem = intent.getStringExtra("textoNotificacao");
			urlExterno = intent.getStringExtra("urlExternoNotificacao");

			if(intent.getBooleanExtra("abreUrlExterno", false))
				openUrl(urlExterno);

			openedFromPush = intent.getBooleanExtra("veioDePush", false);
		}

		// Computed once per creation; onResume reads this cached value rather than asking
		// AppHelper again.
		fullLabActive = AppHelper.isBeaconFullLabAvailable(this);
		boolean notificacaoBluetoothFullLab;
		notificacaoBluetoothFullLab = intent.getBooleanExtra("notificacaoBluetoothFullLab", false);
        
		preferences = getSharedPreferences(getString(ResourceIds.shared_pref_prefix), Context.MODE_PRIVATE);
		
		// "primeiroAcesso" defaults to true and is set to false only when request 3000 returns
		// RESULT_CANCELED. The branches are checked in order: a leftover loyalty cookie goes to
		// migration instructions, stored legacy client data goes to client migration (both with
		// 3001), and otherwise onboarding runs with 3000.
		if(preferences.getBoolean("primeiroAcesso", true))
		{
			SharedPreferences sharedPreferencesFidelidade = getSharedPreferences("fidelidade", Context.MODE_PRIVATE);
			String cookieFidelidade = sharedPreferencesFidelidade.getString("cookie_fidelidade", "");
			
			if(!cookieFidelidade.equalsIgnoreCase(""))
			{
				InstrucoesMigracaoActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(InstrucoesMigracaoActivity.class);

				Intent intent2 = new Intent(getApplicationContext(), tela2.getClass());

				startActivityForResult(intent2, 3001);
			}
			else
			{
				SharedPreferences sharedPreferencesClienteNtk = getSharedPreferences("cliente_ntk", Context.MODE_PRIVATE);
				String clienteNtkObjeto = sharedPreferencesClienteNtk.getString("cliente_ntk_objeto", "");

				if(!clienteNtkObjeto.equalsIgnoreCase(""))
				{
					ClienteMigracaoActivity tela3 = RalratroPlazaApplication.apiClient.getInstance(ClienteMigracaoActivity.class);

					Intent intent3 = new Intent(getApplicationContext(), tela3.getClass());

					startActivityForResult(intent3, 3001);
				}
				else
				{
					// Builds one Counters per onboarding page, with the count taken from the
					// background-colour array. Each entry carries resource ids at the same index:
					// capacity is the image, occupancy the title, limit the description and offset
					// the background.
					ArrayList mFilenames = new ArrayList <Counters> ();

					TypedArray arrayImgs = getResources().obtainTypedArray(ArrayResourceIds.conta_instrucoes_imagens);
					TypedArray arrayIconsText = getResources().obtainTypedArray(ArrayResourceIds.conta_instrucoes_titulos);
					TypedArray arrayBottomText = getResources().obtainTypedArray(ArrayResourceIds.conta_instrucoes_descricoes);
					TypedArray arrayBackgrounds = getResources().obtainTypedArray(ArrayResourceIds.conta_instrucoes_cor_fundo);
					int isArrayLen = arrayBackgrounds.length();

					Counters isObject;

					for(int count = 0; count < isArrayLen; count++)
					{
						isObject = new Counters();
						isObject.count = count;
						isObject.capacity = arrayImgs.getResourceId(count, 0);
						isObject.occupancy = arrayIconsText.getResourceId(count, 0);
						isObject.limit = arrayBottomText.getResourceId(count, 0);
						isObject.offset = arrayBackgrounds.getResourceId(count, 0);
						isObject.enabled = true;
						mFilenames.add(isObject);
					}

					// The TypedArrays are recycled once every id has been copied into a Counters,
					// since reading after recycle is not allowed.
					arrayImgs.recycle();
					arrayIconsText.recycle();
					arrayBottomText.recycle();
					arrayBackgrounds.recycle();

					InstrucoesContaActivity tela3 = RalratroPlazaApplication.apiClient.getInstance(InstrucoesContaActivity.class);

					Intent intent3 = new Intent(getApplicationContext(), tela3.getClass());

					intent3.putExtra("instrucoes", mFilenames);

					startActivityForResult(intent3, 3000);
				}
			}
		}
		
		session = new ClientData(this);
		
		// An id of 0 means no stored client, so analytics user id and the password-change redirect
		// only apply to a logged-in session.
		if(session.getId() != 0)
		{
			getAnalytics().setUserId(session.getUuid());

			if(session.isTrocaSenha())
			{
				TrocarSenhaContaActivity tela3 = RalratroPlazaApplication.apiClient.getInstance(TrocarSenhaContaActivity.class);

				Intent intent3 = new Intent(getApplicationContext(), tela3.getClass());

				startActivity(intent3);
			}
		}

		if(fullLabActive)
		{
			// Opening from the Bluetooth FullLab notification skips the alert and runs the check
			// at once.
			if(notificacaoBluetoothFullLab)
				checkFullLabPrerequisites();
			else
			{
				// The alert shows unless it was disabled or postponed today. The postpone date is
				// compared as text in the default locale date format, so "MAIS_TARDE_ALERTA" must
				// be written in the same format for a match.
				if(preferences.getBoolean("MOSTRAR_ALERTA_FULLLAB", true))
				{
					String maisTardeText = preferences.getString("MAIS_TARDE_ALERTA", "");
					Date dataAtual = new Date();
					String hoje = SimpleDateFormat.getDateInstance().format(dataAtual);

					if(!maisTardeText.equals(hoje))
					{
						AlertaFullLabDialogFragment dialog = new AlertaFullLabDialogFragment();
						dialog.show(getSupportFragmentManager(), "ALERTA_FULLLAB_TAG");
					}
					else
						checkFullLabPrerequisites();
				}
				else
					checkFullLabPrerequisites();
			}
		}

		if(openedFromPush)
		{
			Bundle bundle = new Bundle();
			// Notification text is passed through sanitizeParam before being logged as the
			// "mensagem" parameter of "abrir_notificacao".
			bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_notificacao)));
			bundle.putString("mensagem", sanitizeParam(mensagem));
			getAnalytics().logEvent("abrir_notificacao", bundle);
		}
	}
	
	/**
	 * Focus and keyboard are requested 500 ms later, after the panels below have been made visible
	 * in this call.
	 */
	public void showSearchPanel()
	{
		searchView.postDelayed(new Runnable()
        {
			public void run()
			{
				searchView.requestFocus();
				( (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) ).showSoftInput(searchView, 0);
			}
		}, 500);

		searchPanel.setVisibility(View.VISIBLE);
		warningPanel.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Resetting both terms lets the same query run again after the panel is reopened, since runs
	 * are skipped only when currentQuery equals lastSearchTerm. The warning panel is left as it
	 * is.
	 */
	public void hideSearchPanel()
	{
		searchView.setQuery("", false);
		lastSearchTerm = "";
		currentQuery = "";
		searchPanel.setVisibility(View.GONE);
		( (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) ).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if(hasSearchMenu())
		{
			// The search views are bound only here, so clearResults, showSearchPanel and the
			// request callbacks need onCreateOptionsMenu to have run with hasSearchMenu true.
			searchPanel = (RelativeLayout) findViewById(ViewIds.relative_pesquisa_inteligente);
			resultsList = (ListView) findViewById(ViewIds.lista_pesquisa_inteligente);
			emptyResultText = (TextView) findViewById(ViewIds.busca_sem_resultado);
			progressBar = (ProgressBar) findViewById(ViewIds.pesquisa_progress_spinner);
			warningPanel = (LinearLayout) findViewById(ViewIds.aviso_pesquisa_inteligente);
	
			getMenuInflater().inflate(MenuIds.menu_bt_buscar, menu);
			searchMenuItem = menu.findItem(ViewIds.menu_bt_busca);
	
			searchView = (SearchView) searchMenuItem.getActionView();
			searchView.setQueryHint(getString(ResourceIds.busca_hint));
			searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			searchView.setIconifiedByDefault(true);
	
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
			{
				// Debounce timer. A cancelled java.util.Timer cannot be reused, so each change
				// that reaches three characters creates a fresh one.
				private Timer searchTimer = new Timer();
	
				// Each keystroke cancels the pending search. Under three characters, results are
				// cleared and lastSearchTerm is reset; typing "ca" clears, "cam" schedules a
				// search 500 ms later, and a further key within that time reschedules it.
				public boolean onQueryTextChange(final String query)
				{
					searchTimer.cancel();
	
					currentQuery = query.toString();
	
					if(currentQuery.length() < 3)
					{
						lastSearchTerm = "";
						searchResults.clear();
						resultsList.setAdapter(null);
						warningPanel.setVisibility(View.VISIBLE);
	
						return true;
					}
	
					searchTimer = new Timer();
	
					searchTimer.schedule(new TimerTask()
					{
						// Runs on the Timer's own thread, so view changes are posted with
						// runOnUiThread. The term check drops a pending run whose text was already
						// searched, for example through the Enter key.
						public void run()
						{
							if(!currentQuery.equalsIgnoreCase(lastSearchTerm))
							{
								lastSearchTerm = currentQuery;
								runSearch(DestaquesActivity.this);
	
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										if(progressBar != null)
											DestaquesActivity.clearResults(DestaquesActivity.this);
									}
								});
	
							}
						}
					}, 500);
	
					return true;
				}
	
				// Returning true consumes the submit; searches are started only by text changes
				// and the Enter key.
				public boolean onQueryTextSubmit(String arg0)
				{
					return true;
				}
			});
	
			searchView.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View v, int keycode, KeyEvent event)
				{
					if(keycode == KeyEvent.KEYCODE_ENTER)
					{
						// Action 1 is KeyEvent.ACTION_UP. Enter is consumed on both down and up,
						// but the keyboard is hidden and a search starts only on key-up, and only
						// when the term differs from the last one sent.
						if(event.getAction() == 1)
						{
							( (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) ).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	
							if(currentQuery.equalsIgnoreCase(lastSearchTerm))
								return true;
	
							lastSearchTerm = currentQuery;
							clearResults(DestaquesActivity.this);
							runSearch(DestaquesActivity.this);
						}
	
						return true;
					}
	
					return false;
				}
			});
	
			searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	
			// Expanding the action item shows the panel and collapsing hides it and clears the
			// query, so onResume's collapseActionView also resets the search state.
			searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
			{
				public boolean onMenuItemActionExpand(MenuItem item)
				{
					showSearchPanel();
	
					return true;
				}
	
				public boolean onMenuItemActionCollapse(MenuItem item)
				{
					hideSearchPanel();
	
					return true;
				}
			});
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	public void openCadastrarConta()
	{
		// Each opener launches the class of the instance returned by apiClient.getInstance.
		// Screens started with code 4000 return to onActivityResult, which has no branch for that
		// code; the others use plain startActivity.
		CadastrarContaActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(CadastrarContaActivity.class);
		
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		
		startActivityForResult(intent,  4000);
	}
	
	public void openListarServicos()
	{
		ListarServicosDoShoppingActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarServicosDoShoppingActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		startActivity(intent);
	}
	
	public void openEstacionamento()
	{
		EstacionamentoActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(EstacionamentoActivity.class);

		Intent intent = new Intent(getApplicationContext(), tela2.getClass());

		startActivityForResult(intent, 4000);
	}

	/**
	 * Opens the loyalty screen only when a session cookie and a non-null "codigo_modalidade" are
	 * both present; otherwise the loyalty login opens. Without a cookie the modality is not read
	 * at all.
	 */
	public void openProgramaFidelidade()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("cliente", Context.MODE_PRIVATE);
		JSONObject clienteObjeto;
		
		try
		{
			clienteObjeto = new JSONObject(sharedPreferences.getString("cliente_objeto", ""));
		}
		catch(JSONException e)
		{
			clienteObjeto = new JSONObject();
		}
		
		String cookieString = AppHelper.getSessionCookie(this);
		String modalidade = "";
		
		if(!cookieString.equalsIgnoreCase(""))
		{
			try
			{
				if(!clienteObjeto.isNull("codigo_modalidade"))
					modalidade = clienteObjeto.getString("codigo_modalidade");
			}
			catch(JSONException e)
			{
				// mantém a modalidade vazia
			}
		}
		
		if(!cookieString.equalsIgnoreCase("") && !modalidade.equalsIgnoreCase(""))
		{
			ProgramaDeFidelidadeActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ProgramaDeFidelidadeActivity.class);
			Intent intent = new Intent(getApplicationContext(), tela2.getClass());
			startActivityForResult(intent, 4000);
		}
		else
		{
			LoginFidelidadeActivity tela3 = RalratroPlazaApplication.apiClient.getInstance(LoginFidelidadeActivity.class);
			Intent intent = new Intent(getApplicationContext(), tela3.getClass());
			startActivityForResult(intent, 4000);
		}
			
	}
	
	public void openListarCupons()
	{
		ListarCuponsActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarCuponsActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		startActivity(intent);
	}
	
	public void openListarPromocoes()
	{
		ListarPromocoesActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarPromocoesActivity.class);
		
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		
		startActivity(intent);
	}
	
	public void openListarFilmes()
	{
		ListarFilmesActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarFilmesActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		startActivity(intent);
	}
	
	public void openListarLojas()
	{
		ListarLojasActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarLojasActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		startActivity(intent);
	}
	
	public void openListarEspetaculos()
	{
		ListarEspetaculosActivity tela = RalratroPlazaApplication.apiClient.getInstance(ListarEspetaculosActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela.getClass());
		startActivity(intent);
	}
	
	public void openListarEventos()
	{
		ListarEventosActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarEventosActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		startActivity(intent);
	}
	
	public void openListarLojasAlimentacao()
	{
		ListarLojasAlimentacaoActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarLojasAlimentacaoActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		startActivity(intent);
	}
	
	public void openListarNoticias()
	{
		ListarNoticiasActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarNoticiasActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		startActivity(intent);
	}
	
	public void openListarLojasComTag(String tag)
	{
		ListarLojasComTagActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarLojasComTagActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		intent.putExtra("tag", tag);
		startActivity(intent);
	}
	
	public void openListarLojasArea()
	{
		ListarLojasActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarLojasActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		// Same list screen as openListarLojas, with the "area" extra set to the expansion-area
		// resource string.
		intent.putExtra("area", getString(ResourceIds.area_loja_expansao));
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 1 is used by every detail screen opened from search; RESULT_OK there keeps the
		// panel open on the next resume.
		if(requestCode == 1)
		{
			if(resultCode == Activity.RESULT_OK)
				shouldCollapseSearch = false;
		}
		else
		{
			if(requestCode == 3000)
			{
				if(resultCode == RESULT_OK)
					openCadastrarConta();
				else
				{	
					if(resultCode == RESULT_CANCELED)
					{
						// A cancelled onboarding marks first access as done; RESULT_OK instead
						// moves on to account registration and leaves the flag set.
						SharedPreferences sharedPreferences = getSharedPreferences(getString(ResourceIds.shared_pref_prefix), Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("primeiroAcesso", false);
						editor.commit();
					}
				}
			}
			else if(requestCode == 3001)
			{
				if(resultCode == RESULT_OK)
				{
					// A successful migration copies the loyalty cookie into the session cookie.
					// The temporary key is removed whatever the result.
					SharedPreferences sharedPreferencesFidelidade = getSharedPreferences("fidelidade", Context.MODE_PRIVATE);
					String cookieFidelidade = sharedPreferencesFidelidade.getString("cookie_fidelidade", "");
					AppHelper.saveSessionCookie(this, cookieFidelidade);
				}

				SharedPreferences sharedPreferencesFidelidade = getSharedPreferences("fidelidade", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferencesFidelidade.edit();
				editor.remove("cookie_fidelidade");
				editor.commit();
			}
			else if(requestCode == 3002)
			{
				// Request 3002 is not started anywhere in this activity; an OK result only re-runs
				// the FullLab check.
				if(resultCode == Activity.RESULT_OK)
					checkFullLabPrerequisites();
			}
		}
	}
	
	public void irParaShopping(View v)
	{
		ShoppingActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ShoppingActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		startActivity(intent);
		
	}
	
	public void openListarServicosFromSearch()
	{
		ListarServicosDoShoppingActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(ListarServicosDoShoppingActivity.class);
		
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		 
		// Marks the services screen as opened from search.
		intent.putExtra("veioDaBuscaInteligente", true); 
		
		startActivityForResult(intent, 1);
	}
	
	public void openFilme(Movie filme)
	{
		FilmeActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(FilmeActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		intent.putExtra("filme", filme);
		
		startActivityForResult(intent, 1);
	}
	
	public void openLoja(Shop loja)
	{
		LojaActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(LojaActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		intent.putExtra("loja", loja);
		
		startActivityForResult(intent, 1);
	}
	
	public void openEspetaculo(Show espetaculo)
	{
		EspetaculoActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(EspetaculoActivity.class);
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		intent.putExtra("espetaculo", espetaculo);

		startActivityForResult(intent, 1);
	}
	
	public void openEvento(Event evento)
	{
		EventoActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(EventoActivity.class);
		
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		
		intent.putExtra("evento", evento);
		
		startActivityForResult(intent, 1);
	}
	
	public void openOfertaGaleria(Product oferta)
	{
		GaleriaFotosOfertaActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(GaleriaFotosOfertaActivity.class);
		
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		
		intent.putExtra("oferta", oferta);
		
		startActivityForResult(intent, 1);
	}
	
	public void openPromocao(Promotion promocao)
	{
		// Easy-promo promotions try AppHelper.getPromoIntentJson with the session cookie and
		// stored CPF, which fall back to "" when absent. A null intent from it, or a regular
		// promotion, falls through to PromocaoActivity.
		Intent intent = null;
		
		if(promocao.easyPromo || promocao.easyPromoInstant)
		{
			SharedPreferences sharedPreferences = getSharedPreferences("cliente", Context.MODE_PRIVATE);
			JSONObject clienteObjeto;
			
			try
			{
				clienteObjeto = new JSONObject(sharedPreferences.getString("cliente_objeto", ""));
			}
			catch(JSONException e)
			{
				clienteObjeto = new JSONObject();
			}
			
			String cookieString = AppHelper.getSessionCookie(this);
			String cpf = "";
			
			try
			{
				if(!clienteObjeto.isNull("cpf"))
					cpf = clienteObjeto.getString("cpf");
			}
			catch(JSONException e)
			{
				// mantém o cpf vazio
			}
			
			intent = AppHelper.getPromoIntentJson(this, promocao.json, cookieString, cpf);
		}
		
		if(intent == null)
		{
			PromocaoActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(PromocaoActivity.class);
			
			intent = new Intent(getApplicationContext(), tela2.getClass());
		
			intent.putExtra("promocao", promocao);
		}
		
		startActivityForResult(intent, 1);
	}
	
	public void openCupom(Coupon cupom)
	{
		VerCupomActivity tela2 = RalratroPlazaApplication.apiClient.getInstance(VerCupomActivity.class);
		
		Intent intent = new Intent(getApplicationContext(), tela2.getClass());
		
		intent.putExtra("cupom", cupom);
		
		startActivityForResult(intent, 1);
	}
	
	public void onDestroy()
	{
		if(searchRequest != null)
		{
			searchRequest.cancelRequest();
			searchRequest = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Static, taking the activity explicitly. The previous request is cancelled first, so only the
	 * newest term can deliver results. The term sent is lastSearchTerm, which callers set before
	 * calling.
	 */
	public static void runSearch(DestaquesActivity activity)
	{
		if(activity.searchRequest != null)
			activity.searchRequest.cancelRequest();
		
		activity.searchRequest = new SearchRequest(activity, activity.lastSearchTerm, AppHelper.getSessionCookie(activity));
        activity.searchRequest.start();
	}
	
	/**
	 * Switches the panel to its loading state: empty list, no empty-result text, spinner shown,
	 * warning hidden. It needs the views bound in onCreateOptionsMenu.
	 */
	public static void clearResults(DestaquesActivity activity)
	{
		activity.searchResults.clear();
		activity.resultsList.setAdapter(null);
		activity.emptyResultText.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.warningPanel.setVisibility(View.GONE);
	}
	
	/**
	 * Only SearchRequest failures are handled. The spinner gives way to the empty-result text, and
	 * an error dialog with the no-internet message is shown.
	 */
	public void conexaoRetornouComErro(ConexaoTask task)
	{
		if(task instanceof SearchRequest)
        {
			progressBar.setVisibility(View.GONE);
			emptyResultText.setVisibility(View.VISIBLE);
			
			AppHelper.showErrorDialog(this, ResourceIds.mensagem_sem_internet);
        }
	}
	
	public void conexaoRetornouComSucesso(ConexaoTask task)
	{
		if(task instanceof SearchRequest)
        {
			searchResults.clear();
			// task.result is used as the new list, unchecked. The analytics event differs only in
			// its "sucesso" value, which is yes when at least one section came back.
			searchResults = (ArrayList) task.result;
			
			if(searchResults.size() > 0)
			{
				Bundle bundle = new Bundle();
				bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_busca_inteligente)));
		        bundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_sim)));
		        bundle.putString("termo", sanitizeParam(lastSearchTerm));
				getAnalytics().logEvent("buscar_conteudo_concluido", bundle);
				
				emptyResultText.setVisibility(View.GONE);
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_busca_inteligente)));
		        bundle.putString("sucesso", sanitizeParam(getString(ResourceIds.ga_sucesso_nao)));
		        bundle.putString("termo", sanitizeParam(lastSearchTerm));
				getAnalytics().logEvent("buscar_conteudo_concluido", bundle);
				
				emptyResultText.setVisibility(View.VISIBLE);
			}
			
			// A new adapter is built from the base context each time, and the click listener below
			// reads this adapter field.
			resultsAdapter = new SearchResultAdapter(getBaseContext(), searchResults);
			resultsList.setAdapter(resultsAdapter);
			
			progressBar.setVisibility(View.GONE);
			
			resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView <?> parent, View view, int position, long id)
				{
					// Each row is an Option. Its value and hint are logged as item type and id,
					// and the event is logged a second time with the search term added.
					Option item = (Option) resultsAdapter.getItem(position);
					
					Bundle bundle = new Bundle();
					bundle.putString("categoria", sanitizeParam(getString(ResourceIds.ga_busca_inteligente)));
					bundle.putString("item_tipo", sanitizeParam(item.value));
					bundle.putString("item_id", sanitizeParam(item.hint));
					getAnalytics().logEvent("selecionar_item_na_lista", bundle);
					
					bundle.putString("termo", sanitizeParam(lastSearchTerm));
					getAnalytics().logEvent("selecionar_item_na_lista", bundle);
					
					// A null payload opens the services list. Otherwise the first matching type
					// picks the detail screen, and a payload of any other type opens nothing.
					if(item.payload == null)
						openListarServicosFromSearch();
					else
					{
						if(item.payload instanceof Event)
							openEvento((Event) item.payload);
						else if(item.payload instanceof Movie)
							openFilme((Movie) item.payload);
						else if(item.payload instanceof Shop)
							openLoja((Shop) item.payload);
						else if(item.payload instanceof Product)
							openOfertaGaleria((Product) item.payload);
						else if(item.payload instanceof Promotion)
							openPromocao((Promotion) item.payload);
						else if(item.payload instanceof Show)
							openEspetaculo((Show) item.payload);
						else if(item.payload instanceof Coupon)
							openCupom((Coupon) item.payload);
					}
	            }
			});
        }
	}
}
