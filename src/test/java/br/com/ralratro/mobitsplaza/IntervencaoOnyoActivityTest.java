/*
 * Checks the drawer's Onyo entry in two phases. With no package of that name installed, it opens a
 * prompt whose button sends the user to the market listing and closes the prompt. Once a package
 * named com.onyo is registered with Robolectric's package manager, the same entry fires a plain
 * view intent to the web address instead.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

@RunWith(PlazaTestRunner.class)
public class IntervencaoOnyoActivityTest {

    @Test
    public void theOnyoItemPromptsTheInstallUntilTheAppIsOnThePhoneAndThenOpensIt() throws Exception {
        DestaquesActivity home = AppRun.home();

        Activity prompt = AppRun.drawer(home, ViewIds.menu_onyo);
        assertTrue(String.valueOf(prompt), prompt instanceof IntervencaoOnyoActivity);
        assertTrue(AppRun.texts(prompt).contains("Peça pelo app Onyo no Shopping Ralratro Plaza."));
        Taps.tap(prompt, "Instalar o Onyo");
        assertEquals("market://details?id=com.onyo&referrer=shopping_", Taps.opened().getDataString());
        // Opening the market link also finishes the prompt, so it does not stay on the back stack.
        assertTrue(prompt.isFinishing());

        PackageInfo onyo = new PackageInfo();
        onyo.packageName = "com.onyo";
        shadowOf(home.getPackageManager()).installPackage(onyo);
        // The same drawer item now resolves differently only because the package is present.
        Intent app = Taps.pick(home, ViewIds.menu_onyo);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // With no component set, the system chooses the handler for the URL; the app does not name
        // a specific activity.
        assertNull(app.getComponent());
        assertEquals("https://app.onyo.com/shopping/1", app.getDataString());
    }
}
