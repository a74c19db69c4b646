/*
 * Resolves screen classes by simple name across the app's package hierarchy and uses them to open
 * activities, show dialog fragments or create fragments. findClass searches from the configured
 * package upward, and createActivity and createFragment instantiate the match by reflection,
 * falling back to the class passed in. navigate puts the resolved activity class into an Intent,
 * and homeItem, built by both constructors, marks the DestaquesActivity screen, which clears the
 * back stack instead of stacking. The generic methods at the end all delegate to these factories.
 */
package app.nav;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaDialogFragment;

import app.core.BaseRalratroActivity;
import app.core.ResourceIds;

public class ScreenNavigator {
    public Context context;
    public Class<?> currentClass;

    public MainMenuItem homeItem;

    public String defaultPackage;

    public ScreenNavigator(Class<?> currentClass, Context context, String defaultPackage) {
        this.currentClass = currentClass;
        this.context = context;

        this.defaultPackage = defaultPackage;

        // The activity is instantiated only to read its resolved class for the home item.
        homeItem = new MainMenuItem("", 0, 0, createActivity(DestaquesActivity.class).getClass());
    }

    public boolean navigate(BaseRalratroActivity activity, MainMenuItem menuItem) {
        BaseRalratroActivity targetActivity = null;
        Class<?> dialogClass = null;
        boolean isDialog = false;

        // A null result means the activity could not be instantiated, and then, e.g., type
        // FooActivity makes findClass look for FooDialogFragment.
        targetActivity = createActivity(menuItem.type);

        if(targetActivity == null) {
            String dialogClassName = menuItem.type.getSimpleName().replace("Activity", "") + "DialogFragment";
            dialogClass = findClass(dialogClassName);
            if(dialogClass != null)
                isDialog = true;
        }

        if(isDialog) {
            RalratroPlazaDialogFragment frag = null;
            try {
                frag = (RalratroPlazaDialogFragment) dialogClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                Log.e(ScreenNavigator.class.getSimpleName(), "Nâo foi possivel instanciar o dialog fragment com o nome fornecido: " + menuItem.type.getSimpleName());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e(ScreenNavigator.class.getSimpleName(), "Nâo foi possivel instanciar o dialog fragment com o nome fornecido: " + menuItem.type.getSimpleName());
            }

            // Dialog screens appear over the current activity, which stays open; returning false
            // tells the caller no new activity was started.
            frag.show(activity.getSupportFragmentManager(), "frag_dialog");

            return false;
        } else {
            Intent i = null;

            targetActivity = createActivity(menuItem.type);

            i = new Intent(activity.getApplicationContext(), targetActivity.getClass());

            // Going home brings an existing home activity to the top and removes the screens above
            // it, instead of adding a new copy.
            if(menuItem.equals(homeItem)) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            // The current screen is finished unless it is home, matched by simple class name; with
            // the two-argument constructor currentClass stays null and nothing is finished.
            if(currentClass != null && !currentClass.getSimpleName().equals(homeItem.type.getSimpleName()))
                activity.finish();

            activity.startActivity(i);

            return true;
        }
    }

    public Fragment createFragment(Class<? extends Fragment> fragmentClass) {
        Fragment fragment = null;

        Class<?> c = findClass(fragmentClass.getSimpleName());
        if (c == null) c = fragmentClass;

        try {
            // Needs an accessible no-argument constructor; on failure the error is logged and null
            // is returned.
            fragment = (Fragment) c.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e(ScreenNavigator.class.getSimpleName(), "Erro ao instanciar o fragment encontrado.");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(ScreenNavigator.class.getSimpleName(), "Erro ao instanciar o fragment encontrado.");
        }

        return fragment;
    }

    public ScreenNavigator(Context context, String defaultPackage) {
        this.context = context;

        this.defaultPackage = defaultPackage;

        homeItem = new MainMenuItem("", 0, 0, createActivity(DestaquesActivity.class).getClass());
    }

    public final Class<?> findClass(String className) {
        String packageName = context.getString(ResourceIds.package_name_ralratro_plaza);

        if(packageName.isEmpty())
            packageName = context.getPackageName();

        // Climb up the package hierarchy until the class is found or the default package is reached
        Class<?> returnClass = null;
        boolean classFound = false;
        // Each miss drops the last package segment and retries, e.g. package a.b.c with default a
        // tries a.b.c.X, a.b.X and a.X, then returns null. defaultPackage must be that name or one
        // of its ancestors, or lastIndexOf eventually returns -1 and substring throws.
        while(!classFound) {
            try {
                returnClass = Class.forName(packageName + "." + className);
                classFound = true;
            } catch (ClassNotFoundException e) {
                if(packageName.equals(defaultPackage)) {
                    Log.e(ScreenNavigator.class.getSimpleName(), "Classe não encontrada no pacote padrão.");
                    return null;
                } else
                    packageName = packageName.substring(0, packageName.lastIndexOf("."));
            }
        }

        return returnClass;
    }

    public BaseRalratroActivity createActivity(Class<?> activityClass) {
        BaseRalratroActivity activity = null;
        Class<?> c = findClass(activityClass.getSimpleName());

        if(c == null) // a screen that the renaming moved out of the app's packages
            c = activityClass;

        try {
            // Needs an accessible no-argument constructor; instantiation errors are logged and
            // give null, while a class that is not a BaseRalratroActivity throws
            // ClassCastException.
            activity = (BaseRalratroActivity) c.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e(ScreenNavigator.class.getSimpleName(), "Erro ao instanciar a activity encontrada.");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(ScreenNavigator.class.getSimpleName(), "Erro ao instanciar a activity encontrada.");
        }

        return activity;
    }

    // The screens ask the factory for their activity and fragment by these other names
    @SuppressWarnings("unchecked")
    public <T> T getInstance(Class<T> c) { return (T) createActivity(c); }
    /**
     * Like getInstance, these aliases all go through createActivity, so they succeed only for
     * BaseRalratroActivity subclasses.
     */
    public <T> T create(Class<T> c) { return getInstance(c); }
    public <T> T resolve(Class<T> c) { return getInstance(c); }
    /**
     * The one alias that checks the type: Fragment subclasses go to createFragment and everything
     * else goes to createActivity.
     */
    public <T> T newInstance(Class<T> c) { return Fragment.class.isAssignableFrom(c) ? (T) createFragment((Class<? extends Fragment>) c) : getInstance(c); }
    public <T> T getActivityInstance(Class<T> c) { return getInstance(c); }
    public <T> T resolveActivity(Class<T> c) { return getInstance(c); }
    public <T> T instanciarActivity(Class<T> c) { return getInstance(c); }
    public <T> T instanciar(Class<T> c) { return getInstance(c); }
    public <T> T activityFor(Class<T> c) { return getInstance(c); }
    public <T> T resolveActivityClass(Class<T> c) { return getInstance(c); }
    public <T> T newActivityInstance(Class<T> c) { return getInstance(c); }
    public <T> T getImplementation(Class<T> c) { return getInstance(c); }
    public <T> T getActivityFor(Class<T> c) { return getInstance(c); }
    public <T> T getActivityClass(Class<T> c) { return getInstance(c); }
    /**
     * Fragment-typed aliases, each ending in createFragment with the same name lookup and
     * fallback.
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T instanciarFragment(Class<T> c) { return (T) createFragment(c); }
    public <T extends Fragment> T getFragmentInstance(Class<T> c) { return instanciarFragment(c); }
    public <T extends Fragment> T fragmentFor(Class<T> c) { return instanciarFragment(c); }
    public <T extends Fragment> T newFragmentInstance(Class<T> c) { return instanciarFragment(c); }
}
