/*
 * Tests the about screen, the contact form and the site screens against MallServer. The contact
 * tests count the server's contatos array before and after sending. A message the server keeps
 * shows as one more entry, and a refused one leaves the count unchanged. Taps finds views by the
 * text they show and catches intents that the app hands to other apps.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;
import mallserver.MallServer;

@RunWith(PlazaTestRunner.class)
public class ContatoActivityTest {

    /**
     * Read from the running server's data on each call, so sizes taken before and after a send can
     * be compared.
     */
    private static JsonArray kept() throws Exception {
        return MallServer.start().data.getAsJsonArray("contatos");
    }

    @Test
    public void aboutShowsTheVersionRatesTheAppAndSendsTheClientsMessageToTheServer() throws Exception {
        // Signed in, the contact form comes filled with the client's name and e-mail.
        AppRun.signedIn("maria@example.com", "segredo1");
        DestaquesActivity home = AppRun.home();

        Activity about = AppRun.drawer(home, ViewIds.menu_sobre);
        assertTrue(AppRun.texts(about).contains("v1.0"));
        Taps.tap(about, "Avaliar o aplicativo");
        // Rating the app opens the store page through an intent, not a screen of the app.
        assertEquals("https://play.google.com/store/apps/details?id=br.com.ralratro.mobitsplaza", Taps.opened().getDataString());
        Taps.tap(about, "Site do shopping");
        assertEquals("http://localhost:8089/site", Taps.opened().getDataString());
        Taps.tap(about, "Fale conosco");
        Activity contact = AppRun.next(2000);

        List<String> texts = AppRun.texts(contact);
        assertTrue(texts.toString(), texts.contains("Maria Souza") && texts.contains("maria@example.com"));
        Taps.tap(contact, "Quais dados?");
        assertTrue(AppRun.texts(contact).toString(), AppRun.texts(contact).stream().anyMatch(t -> t.startsWith("Serão enviados: plataforma Android, modelo")));
        Taps.type(contact, "Assunto", "Estacionamento");
        Taps.type(contact, "Mensagem", "O pagamento pelo app foi rápido.");
        // Opting in to send device data makes the message carry platform and app version.
        Taps.tap(contact, "Enviar os dados do aparelho");
        int before = kept().size();
        Taps.tap(contact, "Enviar");
        AppRun.run(1500);

        assertEquals(before + 1, kept().size());
        JsonObject message = kept().get(before).getAsJsonObject();
        assertEquals("Estacionamento", message.get("assunto").getAsString());
        assertEquals("O pagamento pelo app foi rápido.", message.get("mensagem").getAsString());
        assertEquals("Maria Souza", message.get("nome").getAsString());
        assertEquals("maria@example.com", message.get("email").getAsString());
        assertEquals("Android", message.get("plataforma").getAsString());
        assertEquals("1.0", message.get("versao_aplicativo").getAsString());
        // The message is tied to the signed-in client's id.
        assertEquals(1, message.get("cliente_id").getAsInt());
        texts = AppRun.texts(contact);
        assertTrue(texts.toString(), texts.contains("Mensagem enviada. Obrigado pelo contato!"));
        assertFalse("the form is emptied for the next message", texts.contains("Estacionamento"));
    }

    @Test
    public void theFormNamesItsEmptyFieldsAndAWrongEmailAndShowsTheServersRefusal() throws Exception {
        Activity about = AppRun.drawer(AppRun.home(), ViewIds.menu_sobre);
        Taps.tap(about, "Fale conosco");
        Activity contact = AppRun.next(2000);
        int before = kept().size();

        Taps.tap(contact, "Enviar");
        // With all four fields empty, the form names them in one sentence.
        assertTrue(AppRun.texts(contact).contains("Nome, e-mail, assunto e mensagem estão vazios."));
        Taps.type(contact, "Nome", "João Lima");
        Taps.type(contact, "Mensagem", "Onde fica o fraldário?");
        Taps.type(contact, "E-mail", "joao@exemplo");
        Taps.tap(contact, "Enviar");
        // A missing subject and an e-mail without a domain suffix are reported on separate lines.
        assertTrue(AppRun.texts(contact).toString(), AppRun.texts(contact).contains("Assunto está vazio.\nO e-mail não é válido."));

        // a subject longer than the server takes: the server refuses it and the screen says so
        Taps.type(contact, "E-mail", "joao@example.com");
        // Serviços plus a space, repeated 12 times, gives 9 × 12 = 108 characters, more than the
        // server accepts.
        Taps.type(contact, "Assunto", "Serviços ".repeat(12));
        Taps.tap(contact, "Enviar");
        AppRun.run(1500);
        assertTrue(AppRun.texts(contact).toString(), AppRun.texts(contact).contains("Não foi possível enviar a sua mensagem. Tente de novo mais tarde."));
        // The server's refusal leaves the message count where it was.
        assertEquals(before, kept().size());
    }

    @Test
    public void theSiteOpensInTheAppOrInTheBrowserAsItsSettingSays() throws Exception {
        DestaquesActivity home = AppRun.home();

        // The first site opens inside the app, in its WebView, under the title Site do shopping.
        ExibirSiteActivity site = (ExibirSiteActivity) AppRun.drawer(home, ViewIds.menu_site);
        assertEquals("Site do shopping", site.getSupportActionBar().getTitle().toString());
        assertEquals("http://localhost:8089/site", shadowOf(site.webView).getLastLoadedUrl());

        // the second site's setting (site_url_2_externo) says the browser
        Intent browser = Taps.pick(home, ViewIds.menu_site_2);
        // A view intent with no component leaves the address to any browser on the device.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getComponent());
        assertEquals("http://localhost:8089/site/2", browser.getDataString());
    }
}
