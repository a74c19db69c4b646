package br.com.ralratro.mobitsplaza;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The app's start (README: mvn -q test -Dtest=StartApp): launches the manifest's launcher, lets the app run its own
 * start chain against the stand-in mall server, and prints each screen it reaches, up to the home screen.
 */
@RunWith(PlazaTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = AppRun.launch(null);
        while (screen != null) {
            AppRun.run(1500);
            System.out.println("== " + screen.getClass().getName());
            for (String text : AppRun.texts(screen)) System.out.println("   " + text);
            // The home screen ends the start chain, so the loop stops there.
            if (screen instanceof DestaquesActivity) break;
            // Null when no screen follows within 15 s, which also ends the loop.
            screen = AppRun.next(15000);
        }
    }
}
