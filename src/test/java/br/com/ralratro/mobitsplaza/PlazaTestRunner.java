package br.com.ralratro.mobitsplaza;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host: like Android, it installs the manifest's content providers (the libraries'
 * initialisers) before the Application starts, once per sandbox, as their state lives on in its statics; and the
 * stand-in mall server stays outside the app's sandbox, one per JVM.
 */
public class PlazaTestRunner extends RobolectricTestRunner {

    /**
     * Sandboxes are compared by identity, not by equals, so each sandbox object counts once.
     */
    private static final Set<Sandbox> started = Collections.newSetFromMap(new IdentityHashMap<>());

    public PlazaTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The mall server and Gson stay in the JVM's own loader, shared by every sandbox. The class
     * name built from the test method differs per method, so no two tests share a configuration.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // a sandbox of its own for each test: each app run starts in a new process, as on a phone
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("mallserver").doNotAcquirePackage("com.google.gson")
                .doNotAcquireClass("run." + method.getDeclaringClass().getName() + "." + method.getName()).build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The flag is set by reflection on the environment that the sandbox's own loader holds.
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // add returns true only the first time a sandbox is seen, so content providers install
        // once per sandbox.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, started.add(sandbox));
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
