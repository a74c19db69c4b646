// Stand-in for Google Play services' maps engine, the module that the maps library loads from the Play services app
// under this name (a device part that can't be had here). It draws nothing: it keeps what the app puts on a map (the
// camera, the markers and their info window, the indoor building in view) and answers the
// library's calls from that, calling back the app's listeners as the engine does. Its map data holds one indoor
// building, the mall's: its footprint and its levels by name.
package com.google.android.gms.maps.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzn;
import com.google.android.gms.internal.maps.zzq;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class CreatorImpl {

    /** The indoor building of the engine's map data: its footprint and its levels, from the lowest. */
    static final LatLngBounds BUILDING = new LatLngBounds(new LatLng(-23.5625, -46.657), new LatLng(-23.561, -46.655));
    static final String[] LEVELS = {"terreo", "piso1"};

    /** The map that the engine made last. */
    public static CreatorImpl map;

    private final List<Object[]> markers = new ArrayList<>(); // {delegate, options, info window shown}
    private final Handler main = new Handler(Looper.getMainLooper());
    private zzl cameraListener;
    private zzab infoWindowListener;
    private zzz indoorListener;
    private Object building;

    /**
     * Puts the engine where the maps library keeps the creator that it loaded: the library loads it only from a Play
     * services app signed by Google, which a phone here doesn't have.
     */
    public static void install() throws Exception {
        java.lang.reflect.Field creator = zzbz.class.getDeclaredField("zzcl");
        creator.setAccessible(true);
        creator.set(null, binder(zze.class, (name, args) -> {
            switch (name) {
                case "zzc": return fragment((Activity) ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                case "zze": return binder(ICameraUpdateFactoryDelegate.class, (n, a) -> n.equals("newLatLngZoom")
                        ? ObjectWrapper.wrap(new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0))
                        : n.equals("newCameraPosition") ? ObjectWrapper.wrap(a[0]) : null);
                case "zzf": return binder(com.google.android.gms.internal.maps.zze.class, (n, a) -> ObjectWrapper.wrap(a[0]));
                default: return null;
            }
        }));
    }

    /** The titles of the markers on the map, in the order they were added. */
    public List<String> markers() {
        List<String> titles = new ArrayList<>();
        for (Object[] m : markers) titles.add(((MarkerOptions) m[1]).getTitle());
        return titles;
    }

    /** The title of the marker whose info window is shown, if any. */
    public String infoWindow() {
        for (Object[] m : markers) if ((Boolean) m[2]) return ((MarkerOptions) m[1]).getTitle();
        return null;
    }

    /** A tap on a marker, which shows its info window, and then on the info window. */
    public void tapInfoWindow(String title) throws Exception {
        for (Object[] m : markers) {
            if (((MarkerOptions) m[1]).getTitle().equals(title)) {
                for (Object[] other : markers) other[2] = other == m;
                if (infoWindowListener != null) infoWindowListener.zze((zzt) m[0]);
                return;
            }
        }
        throw new IllegalArgumentException("no marker " + title);
    }

    private static Object fragment(Activity activity) {
        CreatorImpl engine = new CreatorImpl();
        Object delegate = binder(IGoogleMapDelegate.class, engine::call);
        return binder(IMapFragmentDelegate.class, (name, args) -> {
            switch (name) {
                case "onCreateView": return ObjectWrapper.wrap(new FrameLayout(activity));
                case "getMapAsync":
                    map = engine;
                    engine.main.post(() -> remote(() -> ((zzap) args[0]).zza((IGoogleMapDelegate) delegate)));
                    return null;
                default: return null;
            }
        });
    }

    private Object call(String name, Object[] args) {
        switch (name) {
            case "moveCamera":
            // animateCamera jumps to the position at once, as moveCamera does, where the engine
            // animates the camera first.
            case "animateCamera":
                CameraPosition camera = (CameraPosition) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                boolean inside = BUILDING.contains(camera.target);
                boolean focused = inside && building == null;
                building = inside ? (building == null ? building() : building) : null;
                main.post(() -> remote(() -> {
                    if (cameraListener != null) cameraListener.onCameraChange(camera);
                    if (focused && indoorListener != null) indoorListener.onIndoorBuildingFocused();
                }));
                return null;
            case "addMarker":
                Object[] marker = {null, args[0], false};
                marker[0] = binder(zzt.class, (n, a) -> marker(marker, n, a));
                markers.add(marker);
                return marker[0];
            case "clear": markers.clear(); return null;
            case "getFocusedBuilding": return building;
            // The UI settings take every call and change nothing, unlike the engine's, which show
            // or hide the map's controls.
            case "getUiSettings": return binder(IUiSettingsDelegate.class, (n, a) -> null);
            case "setOnCameraChangeListener": cameraListener = (zzl) args[0]; return null;
            case "setOnInfoWindowClickListener": infoWindowListener = (zzab) args[0]; return null;
            case "setOnIndoorStateChangeListener": indoorListener = (zzz) args[0]; return null;
            // Every other map call does nothing and gives null or zero, where the engine answers
            // from its state (the camera position, for one).
            default: return null;
        }
    }

    private Object marker(Object[] marker, String name, Object[] args) {
        switch (name) {
            case "showInfoWindow":
                for (Object[] m : markers) m[2] = m == marker;
                return null;
            case "zzj": return args == null ? System.identityHashCode(marker[0]) : (Object) (args[0] == marker[0]);
            default: return null;
        }
    }

    private Object building() {
        Object[] self = new Object[1];
        List<IBinder> levels = new ArrayList<>();
        for (int i = 0; i < LEVELS.length; i++) {
            int index = i;
            levels.add((IBinder) binder(zzq.class, (n, a) -> {
                switch (n) {
                    case "getName": return LEVELS[index];
                    case "activate":
                        main.post(() -> remote(() -> {
                            if (indoorListener != null) indoorListener.zza((zzn) self[0]);
                        }));
                        return null;
                    default: return null;
                }
            }));
        }
        self[0] = binder(zzn.class, (n, a) -> n.equals("getLevels") ? levels : null);
        return self[0];
    }

    interface Calls {
        Object call(String name, Object[] args) throws Exception;
    }

    interface Remote {
        void run() throws Exception;
    }

    private static void remote(Remote remote) {
        try {
            remote.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** An object of the engine, local to the library's process: a binder that is also the interface it answers. */
    private static Object binder(Class<?> type, Calls calls) {
        return Proxy.newProxyInstance(CreatorImpl.class.getClassLoader(), new Class<?>[]{type, IBinder.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "asBinder":
                case "queryLocalInterface": return proxy;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName() + "@" + System.identityHashCode(proxy);
                default:
                    Object out = calls.call(method.getName(), args);
                    Class<?> r = method.getReturnType();
                    return out != null || !r.isPrimitive() || r == void.class ? out : Array.get(Array.newInstance(r, 1), 0);
            }
        });
    }
}
