/*
 * Does a blocking HTTP call, so it has to run on a worker thread. Only the result is written from
 * that thread, into the fragment's shortUrl field. The completion flag and the loading check are
 * posted back to the UI thread.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import br.com.ralratro.mobitsplaza.NoticiaFragment;
import br.com.ralratro.mobitsplaza.R;

/**
 * Encurta o link da notícia para o compartilhamento e avisa o fragmento
 * quando termina (com ou sem sucesso, o link original continua valendo).
 */
public class NoticiaShortUrlTask implements Runnable {
    public final NoticiaFragment fragment;

    public NoticiaShortUrlTask(NoticiaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String link = fragment.noticia.link;
        // With a null or empty link no request is made, but the fragment is still told this step
        // has finished.
        if (link != null && !link.isEmpty()) {
            HttpURLConnection connection = null;
            try {
                // The link is URL-encoded as UTF-8 and appended to the shortener address taken
                // from the string resources.
                URL url = new URL(fragment.getString(R.string.url_encurtador_links) + URLEncoder.encode(link, "UTF-8"));
                connection = (HttpURLConnection) url.openConnection();
                // Each phase waits at most 15000 ms, so a silent server delays the loading screen
                // by about 15 s per phase.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    // Only the first line of the body is read. It is accepted only if, once
                    // trimmed, it starts with "http"; otherwise shortUrl keeps its previous value.
                    String shortUrl = reader.readLine();
                    reader.close();
                    if (shortUrl != null && shortUrl.trim().startsWith("http")) {
                        fragment.shortUrl = shortUrl.trim();
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged, and the code after this still signals completion.
                Log.e(NoticiaShortUrlTask.class.getSimpleName(), "Erro ao encurtar o link da notícia", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        // An interrupted worker thread returns without notifying, so fimLoadingEncurtador stays
        // unset.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        Activity activity = fragment.getActivity();
        // A fragment no longer attached returns null here, and then nothing is posted.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before the check so that decidirSeDispensaCarregando sees
                    // the shortening step as done.
                    fragment.fimLoadingEncurtador = true;
                    fragment.decidirSeDispensaCarregando();
                }
            });
        }
    }
}
