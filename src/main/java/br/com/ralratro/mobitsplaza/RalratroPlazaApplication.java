/*
 * Sets up the whole process and offers shared helpers. onCreate stores the instance and context in
 * static fields, writes a derived device identifier to shared preferences, builds the
 * ScreenNavigator and the feature-flag map, may start beacon monitoring, and installs an HTTP
 * response cache. Most static helpers read resources or preferences through appContext, so they
 * work only after onCreate has run. Beacon handling chains three callbacks: a ready service starts
 * region monitoring, entering the region starts ranging, and each known ranged beacon may trigger
 * a campaign request, limited per beacon by timestamps kept in the same preferences file.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import app.core.BaseRalratroActivity;
import app.core.BooleanResourceIds;
import app.core.ConfigIds;
import app.core.ResourceIds;
import app.nav.MainMenu;
import app.nav.ScreenNavigator;
import app.notification.BeaconListSaver;
import app.notification.CampaignNotifier;
import app.api.request.CampaignRequest;
import app.api.request.DeviceListRequest;
import app.model.ClientData;

import app.analytics.AppHelper;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class RalratroPlazaApplication extends Application {


    /**
     * Filled by defaultFeatures in onCreate and read by isFeatureEnabled.
     */
    public static HashMap<String, Boolean>  featureFlags;
    public static ScreenNavigator apiClient;
    public static RalratroPlazaApplication instance;
    public static Context appContext;
    /**
     * Set in onCreate from this class's Package string; for example "package
     * br.com.ralratro.mobitsplaza" becomes "br.com.ralratro.mobitsplaza".
     */
    public static String packageName;

    /**
     * Loads the key from resources on the first call and returns the cached string after that;
     * appContext must already be set.
     */
    public static String getServerApiKey() {
        if (serverApiKeyCache == null) {
            serverApiKeyCache = appContext.getResources().getString(
                    ResourceIds.server_api_key
            );
        }

        return serverApiKeyCache;
    }

    public static String getApiKeyMetadataName(){
        return "MP_API_KEY";
    }

    /**
     * Same lazy caching as getServerApiKey, using the base_url resource.
     */
    public static String getBaseUrl() {
        if (baseUrlCache == null) {
            baseUrlCache = appContext.getResources().getString(
                    ResourceIds.base_url
            );
        }
        return baseUrlCache;
    }

    /**
     * Built in onCreate and read by the service-ready callback, so it has to be assigned before
     * startBeaconMonitoring connects.
     */
    public static Region beaconRegion;
    public static String baseUrlCache;
    public static String serverApiKeyCache;
    /**
     * Created at most once by startBeaconMonitoring; stays null until a call is made while
     * location permission is granted.
     */
    public BeaconManager beaconManager;

    public static boolean isLoyaltyBenefitsEnabled() {
        return appContext.getResources().getBoolean(
                BooleanResourceIds.beneficios_fidelidade_habilitado
        );
    }

    public static boolean isCouponEnabled() {
        return appContext.getResources().getBoolean(
                BooleanResourceIds.cupom_habilitado
        );
    }

    public static boolean isLoyaltyCouponsEnabled() {
        return appContext.getResources().getBoolean(
                BooleanResourceIds.cupons_fidelidade_habilitado
        );
    }

    /**
     * Reads the POSSUI_FIDELIDADE meta-data flag from the app's own manifest entry; it is false
     * when the key is absent or the package lookup throws.
     */
    public static boolean hasLoyaltyProgram() {

        boolean possuiFidelidade = false;

        try {
            ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            possuiFidelidade = ai.metaData.getBoolean("POSSUI_FIDELIDADE", false);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return possuiFidelidade;
    }

    /**
     * A user is a loyalty client only when logged in and when ClientData holds a non-empty
     * modality code.
     */
    public static boolean isClienteFidelidade() {
        return AppHelper.isLoggedIn(appContext) && !new ClientData(appContext).getCodigoModalidade().equalsIgnoreCase("");
    }

    public static boolean isLoginFidelidadeLogado() { return isClienteFidelidade(); }

    public static boolean isSwitchFidelidadeAtivo() { return hasLoyaltyProgram(); }

    public static RalratroPlazaApplication getInstance() { return instance; }

    public static RalratroPlazaApplication ensureInitialized() { return getInstance(); }

    public static boolean isLoginCpfOnly() {
        return appContext.getResources().getBoolean(
                BooleanResourceIds.login_somente_cpf
        );
    }

    public static boolean isLoginEmailOnly() {
        return appContext.getResources().getBoolean(
                BooleanResourceIds.login_somente_email
        );
    }

    /**
     * Returns false both when no network is active and when the active one is not connected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo activeNetwork = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public MainMenu createRequest(BaseRalratroActivity fragmentActivity, Class<?> resultMapping) {
        return new MainMenu(fragmentActivity, resultMapping);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;


        AppEventsLogger.activateApp(this);
        appContext = getApplicationContext();

        SharedPreferences prefs = getSharedPreferences(
                getString(ResourceIds.shared_pref_prefix), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Builds "android-" followed by six digits, each the last digit of a Build field's length;
        // for example, a BOARD of 7 characters adds 7 and one of 12 characters adds 2.
        String myDevice = "android-";
        myDevice += Build.BOARD.length() % 10;
        myDevice += Build.BRAND.length() % 10;
        myDevice += Build.DEVICE.length() % 10;
        myDevice += Build.MANUFACTURER.length() % 10;
        myDevice += Build.MODEL.length() % 10;
        myDevice += Build.PRODUCT.length() % 10;

        String serial;
        try {
            // SERIAL is read by reflection. The UUID takes the hash of the digit string as its
            // high bits and the serial's hash as its low bits, and the result is written again on
            // every launch.
            serial = Build.class.getField("SERIAL").get(null).toString();

            editor.putString("idUnicoDevice", "android-" + new UUID(myDevice.hashCode(), serial.hashCode()).toString());
        } catch (Exception e) {
            // When the serial cannot be read, the literal "serial" is hashed instead, so the
            // identifier then depends only on the Build field lengths.
            serial = "serial";
            editor.putString("idUnicoDevice", "android-" + new UUID(myDevice.hashCode(), serial.hashCode()).toString());
        }

        // apply writes asynchronously; nothing later in onCreate reads the value back.
        editor.apply();

        try {
            Class<?> asyncTask = Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        /************************************* INICIALIZAÇÃO ***************************************************/
        packageName =  RalratroPlazaApplication.class.getPackage().toString().replace("package", "").trim();

        apiClient = new ScreenNavigator(appContext, packageName);
        featureFlags = defaultFeatures();

        // Runs only when AppHelper reports beacons as available. It starts the device-list
        // download, builds the region from string resources with no major or minor so it covers
        // every beacon with that UUID, and then starts monitoring.
        if (AppHelper.isBeaconFullLabAvailable(this)) {
            DeviceListRequest listRequest = new DeviceListRequest(this, new BeaconListSaver(this));
            listRequest.start();
            String region = appContext.getString(ResourceIds.region_beacon_fulllab);
            UUID uuid = UUID.fromString(appContext.getString(ResourceIds.uuid_beacon_fulllab));

            RalratroPlazaApplication.beaconRegion = new Region(
              region,
              uuid,
              null,
              null

            );
            startBeaconMonitoring();
        }



        // HttpResponseCache is installed via reflection; any failure is ignored
        try {
            Class<?> httpResponseCacheClass = Class.forName("android.net.http.HttpResponseCache");
            Method installMethod = httpResponseCacheClass.getMethod(
                    "install",
                    new Class[]{File.class, long.class}
            );

            File httpCacheDir = new File(getCacheDir(), "http");
            installMethod.invoke(null, httpCacheDir, 15728640L); // 15 MB

        } catch (Exception e) {
        }

    }

    /**
     * Default flags: only "favoritos" is switched on.
     */
    public HashMap<String, Boolean> defaultFeatures() {
        HashMap<String, Boolean> init = new HashMap<String, Boolean>();

        init.put("favoritos", true);

        return init;
    }

    /**
     * Names missing from the map return false instead of null.
     */
    public static boolean isFeatureEnabled(String feature){
        if (featureFlags.containsKey(feature))
            return featureFlags.get(feature);

        return  false;
    }

    /**
     * An empty token becomes null, and putString with null removes the key, so loadGcmToken then
     * returns null. commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean saveGcmToken(String token) {
        if (token != null && token.isEmpty()) {
            token = null;
        }

        SharedPreferences prefs = appContext.getSharedPreferences(
                appContext.getString(ResourceIds.shared_pref_prefix),
                Context.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcmToken", token);

        return editor.commit();
    }

    /**
     * Returns null when no token was saved. It takes a Context, so it does not depend on
     * appContext.
     */
    public static String loadGcmToken(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(ResourceIds.shared_pref_prefix),
                Context.MODE_PRIVATE
        );

        String token = prefs.getString("gcmToken", null);

        return token;
    }


    /**
     * Because of synchronized and the null check, repeated calls create at most one manager;
     * without location permission nothing is created, and a later call can try again.
     */
    public synchronized void startBeaconMonitoring() {
        if (beaconManager == null && AppHelper.hasLocationPermission(this)) {
            beaconManager = new BeaconManager(this);
            beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                public void onServiceReady() {
                    BeaconManager beaconManager = RalratroPlazaApplication.this.beaconManager;
                    Region beaconRegion = RalratroPlazaApplication.beaconRegion;
                    beaconManager.startMonitoring(beaconRegion);
                }
            });
            beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {
                public void onEnteredRegion(Region region, List<Beacon> beacons) {
                    // Ranging starts on each region entry; onExitedRegion does nothing, so ranging
                    // keeps running after exit.
                    RalratroPlazaApplication.this.beaconManager.startRanging(region);
                }
                public void onExitedRegion(Region region) { }
            });
            beaconManager.setRangingListener(new BeaconManager.RangingListener() {
                @Override
                public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {

                    // One notifier serves every beacon in this ranging result, so each started
                    // request overwrites campaignRequest for the next beacon.
                    CampaignNotifier campaignNotifier = new CampaignNotifier(RalratroPlazaApplication.appContext);
                    if (beacons != null && !beacons.isEmpty()) {
                        for (Beacon beacon : beacons) {
                            Context context = campaignNotifier.context;
                            SharedPreferences beaconPrefs = context.getSharedPreferences(
                                    context.getString(ResourceIds.shared_pref_prefix), Context.MODE_PRIVATE);
                            // Beacon list stored under listaBeacons; an empty set when none has
                            // been saved.
                            Set<String> savedBeacons = beaconPrefs.getStringSet("listaBeacons", new HashSet<String>());

                            // saved entries have the form "major#minor"
                            boolean known = false;
                            if (savedBeacons != null && !savedBeacons.isEmpty()) {
                                Iterator<String> iterator = savedBeacons.iterator();
                                while (iterator.hasNext()) {
                                    // An entry such as "100#7" gives ids {100, 7}, which matches a
                                    // beacon with major 100 and minor 7.
                                    String[] parts = iterator.next().split("#");
                                    int[] ids = new int[parts.length];
                                    for (int i = 0; i < parts.length; i++) {
                                        ids[i] = Integer.valueOf(parts[i]);
                                    }
                                    if (ids[0] == beacon.getMajor() && ids[1] == beacon.getMinor()) {
                                        known = true;
                                        break;
                                    }
                                }
                            }

                            if (known) {
                                // Per-beacon key, such as "100#7", that holds the time the beacon
                                // last triggered a notification.
                                String key = String.valueOf(beacon.getMajor() + "#" + beacon.getMinor());
                                long lastNotified = beaconPrefs.getLong(key, 0L);
                                boolean shouldNotify = true;
                                // tempo_contingencia_beacon is a gap in milliseconds. With 600000,
                                // a beacon that triggered five minutes ago is skipped, while a
                                // stored 0 means it was never notified.
                                if (lastNotified != 0L && System.currentTimeMillis() - lastNotified
                                        < context.getResources().getInteger(ConfigIds.tempo_contingencia_beacon)) {
                                    shouldNotify = false;
                                }
                                if (shouldNotify) {
                                    SharedPreferences.Editor beaconEditor = beaconPrefs.edit();
                                    // The timestamp is saved before the request starts, so the
                                    // beacon stays blocked for the full gap whatever the request's
                                    // outcome.
                                    beaconEditor.putLong(key, System.currentTimeMillis());
                                    beaconEditor.apply();
                                    // Distance is estimated from the signal and sent as text
                                    // together with the beacon's UUID, major and minor.
                                    Double distance = Utils.computeAccuracy(beacon);
                                    campaignNotifier.campaignRequest = new CampaignRequest(campaignNotifier, context,
                                            beacon.getProximityUUID().toString(), String.valueOf(beacon.getMajor()),
                                            String.valueOf(beacon.getMinor()), String.valueOf(distance));
                                    campaignNotifier.campaignRequest.start();
                                }
                            }
                        }
                    }

                }
            });
        }
    }
}
