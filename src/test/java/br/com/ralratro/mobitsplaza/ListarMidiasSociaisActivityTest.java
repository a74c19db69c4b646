/*
 * Checks where each social network link leads, first from the drawer and then from the networks
 * list screen. Facebook gets an app-scheme URL. Instagram gets a web URL until a package with the
 * Instagram app's name is registered, and a profile URL after that. The other networks get web
 * URLs. The list screen is started directly and keeps the package state left by the drawer checks,
 * so its Instagram link is already in the app form.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;

@RunWith(PlazaTestRunner.class)
public class ListarMidiasSociaisActivityTest {

    @Test
    public void theDrawerAndTheSocialListOpenEachNetworksPageInItsAppOrOnTheWeb() throws Exception {
        DestaquesActivity home = AppRun.home();

        // Facebook's link uses the app scheme even though no Facebook package is registered.
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/ralratroplaza", Taps.pick(home, ViewIds.menu_facebook).getDataString());
        // without their apps on the phone, the pages open on the web
        Intent instagram = Taps.pick(home, ViewIds.menu_instagram);
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertNull(instagram.getComponent());
        assertEquals("https://www.instagram.com/ralratroplaza", instagram.getDataString());
        assertEquals("https://twitter.com/ralratroplaza", Taps.pick(home, ViewIds.menu_twitter).getDataString());
        assertEquals("https://www.youtube.com/ralratroplaza", Taps.pick(home, ViewIds.menu_youtube).getDataString());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.instagram.android";
        shadowOf(home.getPackageManager()).installPackage(app);
        // With the package present the link changes form, so the order of the checks in this test
        // matters.
        assertEquals("http://instagram.com/_u/ralratroplaza", Taps.pick(home, ViewIds.menu_instagram).getDataString());

        // the list of networks, as the drop-down menu (MainMenu "Social") opens it
        Activity social = AppRun.start(new Intent(home, ListarMidiasSociaisActivity.class));
        Taps.tap(social, "Twitter");
        assertEquals("https://twitter.com/ralratroplaza", Taps.opened().getDataString());
        Taps.tap(social, "Instagram");
        // The list screen gives the same app-form link the drawer gave once the package was
        // installed.
        assertEquals("http://instagram.com/_u/ralratroplaza", Taps.opened().getDataString());
        Taps.tap(social, "Pinterest");
        // Pinterest appears only on the list screen, not among the drawer checks above.
        assertEquals("https://www.pinterest.com/ralratroplaza", Taps.opened().getDataString());
    }
}
