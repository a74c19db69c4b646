/*
 * Drives the loyalty flows against the in-JVM MallServer and checks both the screens and the
 * server's JSON data. Joining, renewals and receipts change that shared data, so each test copies
 * it first and puts it back afterwards. The helpers open the hub for a signed-in client, open
 * João's receipts, start a new receipt and hand a scanner's result to a screen. The receipt tests
 * then compare the list with the server's recibos. The Prizor tests read the settings that the app
 * handed to AntecipadoSdk.instance.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TabHost;

import androidx.appcompat.app.AlertDialog;

import com.antecipado.sdk.AntecipadoSdk;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import app.analytics.AppHelper;
import app.core.ViewIds;
import app.model.NamedValue;
import app.model.ClientData;
import app.model.Coupon;
import mallserver.MallServer;

/** The loyalty programme: joining, the member's hub, the receipts and the Prizor pre-registration. */
@RunWith(PlazaTestRunner.class)
public class FidelidadeTest {

    /**
     * This is the prefix of an invoice QR URL; the tests append a key and fields to make a code
     * the app takes as an invoice. Any URL without it is refused.
     */
    private static final String NFCE = "https://www.nfce.fazenda.sp.gov.br/qrcode?p=";

    /**
     * A snapshot of the server's data, taken before each test and put back after it.
     */
    private JsonObject kept;

    /** The server's data as the test found it: joining, renewals and receipts change it for the JVM's other tests too. */
    @Before
    public void keepServerData() throws Exception {
        // deepCopy keeps the nested objects and arrays that the test will change out of the
        // snapshot.
        kept = MallServer.start().data.deepCopy();
    }

    @After
    public void restoreServerData() throws Exception {
        // The same JsonObject is emptied and refilled instead of being replaced, so code that
        // reads MallServer.start().data sees the restored state.
        JsonObject data = MallServer.start().data;
        // The key set is copied first because removing entries while iterating the live set would
        // fail.
        for (String k : new ArrayList<>(data.keySet())) data.remove(k);
        for (Map.Entry<String, JsonElement> e : kept.entrySet()) data.add(e.getKey(), e.getValue());
    }

    /** The member's hub from the drawer, its data loaded. */
    private static Activity hub(String login, String senha) throws Exception {
        AppRun.signedIn(login, senha);
        Activity hub = AppRun.drawer(AppRun.home(), ViewIds.menu_fidelidade);
        AppRun.run(1000);
        // The type check fails early if the drawer opened the intro screen instead of the hub.
        assertTrue(String.valueOf(hub), hub instanceof ProgramaDeFidelidadeActivity);
        return hub;
    }

    /** A tap on a tab of the hub (Robolectric's TabHost keeps the tabs itself: a tap is setCurrentTab). */
    private static void tab(Activity hub, String tag) throws Exception {
        ((TabHost) hub.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        AppRun.run(1000);
    }

    /** The client's receipts on the server, newest last. */
    private static List<JsonObject> receiptsOnServer(int client) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        // The receipts of all clients are filtered by cliente; their order is the server array's
        // order.
        for (JsonElement e : MallServer.start().data.getAsJsonObject("fidelidade").getAsJsonArray("recibos")) {
            if (e.getAsJsonObject().get("cliente").getAsInt() == client) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** João's receipts, from the hub's button. */
    private static Activity receipts() throws Exception {
        // João is the member whose receipts and statement the tests expect.
        Activity hub = hub("joao@example.com", "segredo2");
        Taps.tap(hub, "Minhas notas");
        Activity list = AppRun.next(1000);
        AppRun.run(1000);
        assertTrue(String.valueOf(list), list instanceof ListarNotasActivity);
        return list;
    }

    /** The first receipt of the list: one sent today, waiting for its review. */
    private static void newestIsPendingFromToday(Activity list) {
        // Today's date as MM/dd in the default zone, so March 10 gives "03/10", the format the
        // list uses.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd"));
        // A new receipt is listed first, with its status and then the day it was sent.
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).toString().startsWith("[Aguardando aprovação, Enviada em " + today + ", "));
    }

    /** The way to send a new receipt, from the receipts' menu. */
    private static Activity newReceipt(Activity list) throws Exception {
        shadowOf(list).clickMenuItem(ViewIds.menu_bt_nova_nota);
        Activity way = AppRun.next(2000);
        assertTrue(String.valueOf(way), way instanceof TipoEnvioNotasActivity);
        return way;
    }

    /** The invoice's QR code, read by the scanner screen that the app opens and handed back as that screen does. */
    private static void scan(Activity way, String url) throws Exception {
        Taps.tap(way, "Ler o QR Code da nota");
        // The scanner's intent is taken off the screen that started it, and its result goes back
        // to that same screen.
        Intent scanner = shadowOf(way).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(way).receiveResult(scanner, Activity.RESULT_CANCELED, new Intent().putExtra("Barcode", new NamedValue(url, url, 256)));
        AppRun.run(1000);
    }

    /** A tap on the OK of the dialog that the screen shows. */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the screen act on the button before the test looks again.
        AppRun.idle();
    }

    /** The receipt screen's page of one receipt (its pager keeps the pages beside the one shown). */
    private static View page(Activity receipt, int id) {
        // All the attached fragments are searched, because the pager keeps the pages beside the
        // shown one. An id that isn't among them fails the test.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) receipt).getSupportFragmentManager().getFragments()) {
            if (f instanceof NotaFragment && ((NotaFragment) f).nota.id == id) return f.getView();
        }
        throw new AssertionError("no page of receipt " + id);
    }

    @Test
    public void aGuestJoinsFromTheDrawerAfterSigningInAndAcceptsTheRules() throws Exception {
        DestaquesActivity home = AppRun.homeLater();
        Activity intro = AppRun.drawer(home, ViewIds.menu_fidelidade);
        // A guest with no sign-in gets the programme's intro, not the hub.
        assertTrue(String.valueOf(intro), intro instanceof br.com.ralratro.mobitsplaza.app.LoginFidelidadeActivity);

        Taps.tap(intro, "Conheça o programa");
        Activity offers = AppRun.next(2000);
        AppRun.run(1000);
        String benefits = AppRun.rows(offers).toString();
        // A benefit row reads as its title then its text.
        assertTrue(benefits, benefits.contains("[Estacionamento grátis, Duas horas grátis aos sábados para quem participa.]"));
        assertTrue(benefits, benefits.contains("Ingresso de cinema"));

        Taps.tap(intro, "Ver o regulamento");
        // The rules URL is base_url with the API path and plataforma=android.
        assertEquals(AppRun.app().getString(R.string.base_url) + "/api/v1/fidelidade/regulamento?plataforma=android",
                AppRun.next(500).getIntent().getStringExtra("url"));

        // not signed in: the account first, which hands back its OK once she has signed in there
        Taps.tap(intro, "Quero participar");
        Activity account = AppRun.next(1000);
        assertTrue(String.valueOf(account), account instanceof CadastrarContaActivity);
        // The account screen is opened with index_tela 102; the default 0 makes this fail if the
        // extra is missing.
        assertEquals(102, account.getIntent().getIntExtra("index_tela", 0));
        // Signing in happens outside the account screen, and RESULT_OK is what the intro takes as
        // "done".
        AppRun.signedIn("maria@example.com", "segredo1");
        account.setResult(Activity.RESULT_OK);
        AppRun.back(account, intro);

        // The intro then opens the hub and finishes, and the rules screen comes up after the hub.
        Activity hub = AppRun.next(3000);
        assertTrue(String.valueOf(hub), hub instanceof ProgramaDeFidelidadeActivity);
        assertTrue(intro.isFinishing());
        Activity rules = AppRun.next(1000);
        assertTrue(String.valueOf(rules), rules instanceof AceiteRegulamentoFidelidadeActivity);
        assertEquals(AppRun.app().getString(R.string.base_url) + "/api/v1/fidelidade/regulamento?plataforma=android",
                shadowOf((WebView) rules.findViewById(ViewIds.aceite_regulamento_webview)).getLastLoadedUrl());
        Taps.tap(rules, "Li e aceito o regulamento");
        AppRun.run(1000);
        assertTrue(rules.isFinishing());
        // The rules screen's result reaches the hub, which stays open because the rules were
        // accepted.
        AppRun.back(rules, hub);
        AppRun.run(1000);

        assertFalse(hub.isFinishing());
        List<String> texts = AppRun.texts(hub);
        // A new member starts with a balance of 0.
        assertTrue(texts.toString(), texts.containsAll(List.of("Bem-vindo(a), Maria Souza", "Plaza Fiel", "Saldo atual", "0")));
        // ClientData reads the client the app saved, so the join is checked there as well as on
        // screen.
        ClientData saved = new ClientData(hub);
        assertEquals("FIEL", saved.getCodigoModalidade());
        assertTrue(saved.isRegulamentoAceito());
        // from now on the drawer opens the programme itself
        Activity again = AppRun.drawer(home, ViewIds.menu_fidelidade);
        assertTrue(String.valueOf(again), again instanceof ProgramaDeFidelidadeActivity);
    }

    @Test
    public void joiningWhenAlreadyAMemberGoesOnAndDecliningTheRulesLeavesTheProgramme() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        // Signing in comes before the home screen opens, so the app starts with a session.
        DestaquesActivity home = AppRun.homeLater();
        // she joins at the mall's desk meanwhile: the server knows it, the app's saved client doesn't yet
        HttpURLConnection desk = (HttpURLConnection) new URL(AppRun.app().getString(R.string.base_url) + "/fidelidade/participar.json").openConnection();
        desk.setRequestMethod("POST");
        desk.setRequestProperty("MP_API_KEY", MallServer.API_KEY);
        desk.setRequestProperty("Cookie", AppHelper.getSessionCookie(home));
        assertEquals(200, desk.getResponseCode());

        Activity intro = AppRun.drawer(home, ViewIds.menu_fidelidade);
        Taps.tap(intro, "Quero participar"); // the server answers 208: already a member
        Activity hub = AppRun.next(3000);
        assertTrue(String.valueOf(hub) + " " + AppRun.texts(intro), hub instanceof ProgramaDeFidelidadeActivity);
        assertEquals("FIEL", new ClientData(hub).getCodigoModalidade());
        // Client 1 must appear once in membros, so joining again from the app added no second
        // entry.
        int memberships = 0;
        for (JsonElement m : MallServer.start().data.getAsJsonObject("fidelidade").getAsJsonArray("membros")) {
            if (m.getAsJsonObject().get("cliente").getAsInt() == 1) memberships++;
        }
        assertEquals(1, memberships);

        Activity rules = AppRun.next(1000);
        // Declining the rules here closes the hub and keeps the rules unaccepted.
        Taps.tap(rules, "Agora não");
        AppRun.back(rules, hub);
        assertTrue("without the rules there is no programme", hub.isFinishing());
        assertFalse(new ClientData(hub).isRegulamentoAceito());
    }

    @Test
    public void aMemberSeesBalanceNoticeCardStatementBenefitsAndCoupons() throws Exception {
        Activity hub = hub("joao@example.com", "segredo2");
        List<String> texts = AppRun.texts(hub);
        // The hub shows the notice, greeting, plan, dates and points; 320 is what the statement
        // below adds up to.
        assertTrue(texts.toString(), texts.containsAll(List.of("Pontos em dobro", "Bem-vindo(a), João Lima", "Plaza Fiel", "06/30/2027",
                "320", "300", "01/10/2031")));

        hub.findViewById(ViewIds.fidelidade_botao_meu_cartao).performClick();
        Activity card = AppRun.next(1000);
        assertTrue(AppRun.texts(card).toString(), AppRun.texts(card).containsAll(List.of("Plaza Fiel", "João Lima", "39053344705", "06/30/2027")));

        hub.findViewById(ViewIds.fidelidade_botao_extrato).performClick();
        Activity statement = AppRun.next(1000);
        AppRun.run(1000);
        String lines = AppRun.texts(statement).toString();
        assertTrue(lines, lines.contains("Troca - Marcador de páginas, 03/01/2025, -100, Nota fiscal - Cantina Bella, 02/05/2025 | Expira em 02/05/2031, 120"));
        // 440 accumulated minus 20 expired minus 100 used leaves 320, the balance the hub shows.
        assertTrue(lines, lines.contains("Total acumulado, 440, Total expirado, 20, Total utilizado, 100"));

        tab(hub, "BENEFICIOS");
        assertTrue(AppRun.rows(hub).toString(), AppRun.rows(hub).toString().contains("Ingresso de cinema"));

        tab(hub, "CUPONS_FIDELIDADE");
        // The coupons tab lists exactly one coupon: its text, shop and points cost.
        assertEquals(List.of(List.of("Um marcador de páginas de couro.", "Livraria Paulista", "100 pontos")), AppRun.rows(hub));
        AppRun.tapRow(hub, "Um marcador de páginas de couro.");
        // The tap starts the coupon page, and the page gets the coupon as a "cupom" extra with
        // offer id 45.
        Intent coupon = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(VerCupomActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(45, ((Coupon) coupon.getParcelableExtra("cupom")).offerId);
    }

    @Test
    public void theCardRenewalIsAskedOnceWhileTheLastIsUnderReview() throws Exception {
        Activity hub = hub("joao@example.com", "segredo2");

        Taps.tap(hub, "Renovar o cartão");
        Activity renewal = AppRun.next(1000);
        ((Spinner) renewal.findViewById(R.id.renovacao_cartao_spinner)).setSelection(1);
        Taps.tap(renewal, "Pedir a renovação");
        AppRun.run(1000);
        List<String> texts = AppRun.texts(renewal);
        assertTrue(texts.toString(), texts.containsAll(List.of("Solicitação enviada",
                "Recebemos o seu pedido de renovação por 12 meses.\nDepois da análise, o seu cartão vale até 30/06/2028.")));
        // After the success dialog is OKed, the renewal screen finishes.
        ok();
        assertTrue(renewal.isFinishing());

        Taps.tap(hub, "Renovar o cartão");
        renewal = AppRun.next(1000);
        // A second request is made while the first is still under review.
        Taps.tap(renewal, "Pedir a renovação");
        AppRun.run(1000);
        texts = AppRun.texts(renewal);
        assertTrue(texts.toString(), texts.containsAll(List.of("Erro", "Já há um pedido de renovação do seu cartão em análise.")));
        ok();
        // After the error, the screen stays open and the client can back out.
        assertFalse("the error leaves the screen open", renewal.isFinishing());
    }

    @Test
    public void theReceiptsShowTheirReviewAndANewOneFromItsQrCodeJoinsThemPending() throws Exception {
        Activity list = receipts();
        String rows = AppRun.texts(list).toString();
        // The list goes newest first: pending, then refused with its reason, then approved.
        assertTrue(rows, rows.contains("Aguardando aprovação, Enviada em 03/10, nota fiscal ilegível, Reprovada em 02/22, Enviada em 02/20, "
                + "Nota aprovada, Aprovada em 01/10, Enviada em 01/08"));

        Taps.tap(list, "nota fiscal ilegível");
        Activity receipt = AppRun.next(1000);
        AppRun.run(500);
        // "2 de 3" shows the tapped receipt is the second of three.
        assertTrue(AppRun.texts(receipt).toString(), AppRun.texts(receipt).contains("2 de 3"));
        // Receipts 902 and 901 are both read from the pager, the shown page and the one beside it.
        List<String> refused = AppRun.texts(page(receipt, 902)), approved = AppRun.texts(page(receipt, 901));
        assertEquals(List.of("nota fiscal ilegível", "Enviada em 02/20 - Reprovada em 02/22"), refused);
        assertTrue(approved.toString(), approved.containsAll(List.of("Nota aprovada", "Enviada em 01/08 - Aprovada em 01/10", "Livraria Paulista",
                "01/07/2025 15:42", "R$ 300,00", "12345")));

        Activity way = newReceipt(list);
        scan(way, NFCE + "35251212345678000190650010000999991000099999|2|1|1|FFEE");
        // A code that is accepted closes the way-of-sending screen.
        assertTrue(way.isFinishing());
        AppRun.back(way, list);
        AppRun.run(1000);
        newestIsPendingFromToday(list);
        // Index 3 is João's fourth receipt, since three were already there.
        JsonObject sent = receiptsOnServer(2).get(3);
        // The stored key is the part of the code between the prefix and the first '|'.
        assertEquals("35251212345678000190650010000999991000099999", sent.get("chave_de_acesso").getAsString());
        assertFalse(sent.get("aprovado").getAsBoolean());
    }

    @Test
    public void aReceiptPhotoIsPostedAsAPictureAndAQrCodeThatIsNoInvoiceOrWasSentIsRefused() throws Exception {
        Activity list = receipts();
        // the phone's camera app: it takes the photo into the file that the app hands it
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(AppRun.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity way = newReceipt(list);
        Taps.tap(way, "Fotografar a nota");
        AppRun.answerPermissions(way, true);
        Intent shot = shadowOf(way).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the FileProvider's notas/ is the cache's notas/
        // A blank 400×300 JPEG is written at the path the app named, inside the cache dir, as a
        // camera would.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(AppRun.app().getCacheDir(), photo.getPath()));
        // The photo is in the file, so the result carries no data.
        shadowOf(way).receiveResult(shot, Activity.RESULT_OK, null);
        AppRun.run(1500);
        assertTrue(AppRun.texts(way).toString(), way.isFinishing());
        // the server took the multipart part recibo[imagem] as a picture (it refuses a body without one)
        JsonObject sent = receiptsOnServer(2).get(3);
        assertTrue(sent.toString(), sent.get("imagem").getAsString().startsWith("/imagens/recibo"));
        AppRun.back(way, list);
        AppRun.run(1000);
        newestIsPendingFromToday(list);

        way = newReceipt(list);
        scan(way, "https://www.ralratroplaza.com.br/promocoes");
        // A URL that isn't an invoice's is refused with a message.
        assertTrue(AppRun.texts(way).toString(), AppRun.texts(way).contains("O QR Code lido não é de uma nota fiscal eletrônica."));
        scan(way, NFCE + "35250398765432000110650010000678901000067890|2|1|1|A1B2C3");
        // A key the server already has is refused as well; the screen stays open and nothing is
        // added.
        assertTrue(AppRun.texts(way).toString(), AppRun.texts(way).contains("Esta nota fiscal já foi enviada."));
        assertFalse(way.isFinishing());
        assertEquals(4, receiptsOnServer(2).size());
    }

    @Test
    public void anAdvancePromotionStartsThePrizorPreRegistrationWithTheClientsData() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        DestaquesActivity home = AppRun.home();
        // The promotion is reached from its card on the home screen.
        AppRun.tapCard(home, "Natal Premiado");
        Activity page = AppRun.next(2000);
        AppRun.run(1000);

        page.findViewById(ViewIds.promocao_bt_antecipado).performClick();
        AppRun.run(1000);

        JsonObject maria = ContaRun.client(1);
        // Maria's Prizor identity records the moment the terms were accepted, as an ISO date and
        // time.
        assertTrue(maria.toString(), maria.getAsJsonObject("identidade_prizor_promo").get("termo_aceito_em").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT.*"));
        assertNotNull("the SDK is started", AntecipadoSdk.instance);
        Map<String, Object> configs = AntecipadoSdk.instance.configs;
        assertEquals("plaza-promocao", configs.get("appId"));
        assertEquals("PRODUCTION", configs.get("environment"));
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) configs.get("user");
        assertEquals("Maria Souza", user.get("name"));
        assertEquals("52998224725", user.get("documentNumber"));
        assertEquals(1990, user.get("year"));
        assertEquals(List.of(Map.of("phoneNumber", "11987654321", "isOptIn", true)), user.get("phones"));
    }

    @Test
    public void whereTheReceiptsGoThroughPrizorTheHubStartsItForTheMember() throws Exception {
        // a mall whose programme takes its receipts through Prizor (activity meta-data TIPO_FIDELIDADE)
        for (ActivityInfo a : shadowOf(AppRun.app().getPackageManager()).getInternalMutablePackageInfo(AppRun.app().getPackageName()).activities) {
            if (a.name.equals(ProgramaDeFidelidadeActivity.class.getName())) {
                // A Bundle is created when the activity has no meta-data yet.
                if (a.metaData == null) a.metaData = new Bundle();
                a.metaData.putInt("TIPO_FIDELIDADE", AppRun.app().getResources().getInteger(R.integer.fidelidade_ixvalio));
            }
        }
        Activity hub = hub("joao@example.com", "segredo2");
        // With Prizor receipts, the hub hides the button for a new receipt.
        assertEquals(View.GONE, hub.findViewById(R.id.nova_nota_button).getVisibility());

        Taps.tap(hub, "Minhas notas");
        AppRun.run(1000);
        // peek leaves the intent in place; the check passes when nothing started or when another
        // screen started.
        Intent last = shadowOf(AppRun.app()).peekNextStartedActivity();
        assertFalse("no receipts screen of the app's own", last != null && last.getComponent().getClassName().equals(ListarNotasActivity.class.getName()));
        JsonObject joao = ContaRun.client(2);
        // Opening the receipts creates João's Prizor loyalty identity on the server.
        assertTrue(joao.toString(), joao.has("identidade_prizor_fidelidade"));
        // The SDK is started under the loyalty app id, with João as its user.
        assertEquals("plaza-fidelidade", AntecipadoSdk.instance.configs.get("appId"));
        assertEquals("João Lima", ((Map<?, ?>) AntecipadoSdk.instance.configs.get("user")).get("name"));
    }
}
