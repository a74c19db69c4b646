/*
 * Drives the coupon screens through CouponScreens and AppRun: a coupon's page and its related
 * coupons, taking it into a voucher with its QR code, the account step for a signed-out user, the
 * server's refusals, a partner's consent step, coupon deep links and the special coupon's
 * animation. The refusal test marks a coupon of the running server sold out, and restoreServer
 * clears that flag after each test so the other tests see it on sale again.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.core.ViewIds;
import br.com.ralratro.mobitsplaza.app.spmarket.AnimacaoCupomEspecialActivity;
import mallserver.MallServer;

/** A coupon's page, its related coupons, its emission into a voucher with a QR code; the deep link; the special coupon. */
@RunWith(PlazaTestRunner.class)
public class VerCupomActivityTest {

    /**
     * The server coupon that a test marked sold out, kept so restoreServer can set esgotado back
     * to false; null in every test that changes none.
     */
    private JsonObject soldOut;

    /**
     * Coupon titles taken from the list's tests, so both name the same server data.
     */
    static final String LIVRO = ListarCuponsActivityTest.LIVRO, DOCE = ListarCuponsActivityTest.DOCE,
            CADERNO = ListarCuponsActivityTest.CADERNO, CAFE = ListarCuponsActivityTest.CAFE, PIZZA = ListarCuponsActivityTest.PIZZA;

    @Test
    public void aCouponOfTheListShowsItsPageAndRelatedCouponsAndTakingItGivesTheVoucherWithItsQrCode() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        VerCupomActivity page = CouponScreens.tapCoupon(CouponScreens.couponList(), LIVRO);

        List<String> texts = AppRun.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("Livraria Paulista", LIVRO, "Pegar cupom", "Cupons relacionados", CADERNO)));
        // The related coupons leave out one that is already sold out.
        assertFalse("a sold-out coupon is not offered", texts.contains(DOCE));

        CupomActivity voucher = (CupomActivity) CouponScreens.tap(page.getWindow().getDecorView(), "Pegar cupom");
        // Lets 1.5 seconds pass so the voucher is emitted and shown before it is read.
        AppRun.elapse(1500);
        texts = AppRun.texts(voucher);
        String code = voucher.cupomEmitido.code;
        // The code is the coupon's key plus a hyphen and a part that varies, so only its prefix is
        // fixed.
        assertTrue(code, code.startsWith("LIVRO10-"));
        assertTrue(texts.toString(), texts.containsAll(List.of(LIVRO, code, "Maria Souza - CPF 52998224725",
                "Obtido em " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()))));
        // the QR code that the store reads is the image of the voucher's redemption link
        String redemption = AppRun.app().getString(R.string.base_url) + "/resgate/" + code;
        // The display link is the server's qrcode address with the redemption link URL-encoded as
        // dados, so each slash of the redemption link appears there as %2F.
        assertEquals(AppRun.app().getString(R.string.base_url) + "/qrcode?dados=" + URLEncoder.encode(redemption, "UTF-8"), voucher.cupomEmitido.display);
        // A drawable on the QR view means the image was loaded.
        assertNotNull(((ImageView) voucher.findViewById(ViewIds.qr_code_cupom)).getDrawable());

        Activity mine = CouponScreens.tap(voucher.getWindow().getDecorView(), "Ver meus cupons");
        assertTrue(String.valueOf(mine), mine instanceof ListarMeusCuponsActivity);
    }

    @Test
    public void loggedOutTakingACouponOrOpeningMyCouponsAsksForTheAccountFirst() throws Exception {
        Activity home = AppRun.homeLater();
        Activity mine = AppRun.drawer(home, ViewIds.menu_meus_cupons);
        Activity account = AppRun.next(3000);
        assertTrue(String.valueOf(account), account instanceof CadastrarContaActivity);
        // Sent from my coupons, the account screen gets index_tela 109; sent from a coupon's page
        // below, it gets 108.
        assertEquals(109, account.getIntent().getIntExtra("index_tela", 0));
        // the user gives up: my coupons closes
        account.finish();
        // Back on my coupons without an account, that screen closes itself.
        AppRun.back(account, mine);
        assertTrue(mine.isFinishing());

        ListarCuponsActivity list = (ListarCuponsActivity) AppRun.drawer(home, ViewIds.menu_cupons);
        // Gives the list 0.8 seconds to load before a coupon is tapped.
        AppRun.elapse(800);
        VerCupomActivity page = CouponScreens.tapCoupon(list, CAFE);
        account = CouponScreens.tap(page.getWindow().getDecorView(), "Pegar cupom");
        assertTrue(String.valueOf(account), account instanceof CadastrarContaActivity);
        assertEquals(108, account.getIntent().getIntExtra("index_tela", 0));
    }

    @After
    public void restoreServer() {
        // Only the flag the test set is undone; the rest of the server's data stays as the test
        // left it.
        if (soldOut != null) soldOut.addProperty("esgotado", false);
    }

    @Test
    public void theServersRefusalIsShownAndASoldOutCouponIsNotOffered() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        ListarCuponsActivity list = CouponScreens.couponList();

        VerCupomActivity used = CouponScreens.tapCoupon(list, CADERNO);
        // Here the page stays open and shows the server's answer, so the code asserts on the same
        // page.
        CouponScreens.press(used.getWindow().getDecorView(), "Pegar cupom");
        assertTrue(AppRun.texts(used).toString(), AppRun.texts(used).contains("Você já utilizou este cupom"));

        // the last one is taken while the page is open
        VerCupomActivity page = CouponScreens.tapCoupon(list, LIVRO);
        // Looks up the server coupon with id 41 in the running server's data.
        for (JsonElement c : MallServer.start().data.getAsJsonArray("cupons")) {
            if (c.getAsJsonObject().get("id").getAsInt() == 41) soldOut = c.getAsJsonObject();
        }
        // The coupon is marked sold out after its page loaded, so the page still offers it and
        // only the server's answer reports it.
        soldOut.addProperty("esgotado", true);
        CouponScreens.press(page.getWindow().getDecorView(), "Pegar cupom");
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).contains("Cupom esgotado"));

        List<String> known = AppRun.texts(CouponScreens.tapCoupon(list, DOCE));
        assertTrue(known.toString(), known.contains("Cupom esgotado"));
        // A coupon the data already marks sold out shows that state and no button to take it.
        assertFalse("a coupon known to be sold out is not offered", known.contains("Pegar cupom"));
    }

    @Test
    public void aPartnerCouponAsksOnceForTheClientsLeaveToShareTheirData() throws Exception {
        AppRun.signedIn("maria@example.com", "segredo1");
        ListarCuponsActivity list = CouponScreens.couponList();
        Activity store = CouponScreens.tap(list.storesRecycler, "cantina bella");
        AppRun.elapse(800);
        VerCupomActivity page = CouponScreens.tapCoupon(store, PIZZA);

        Activity leave = CouponScreens.tap(page.getWindow().getDecorView(), "Pegar cupom");
        // The first take of a partner coupon opens the consent screen instead of a voucher.
        assertTrue(String.valueOf(leave), leave instanceof IntervencaoVaRapidoActivity);
        CouponScreens.press(leave.getWindow().getDecorView(), "Autorizar");
        // Back from the consent screen, the page goes on to emit the voucher.
        AppRun.back(leave, page);
        CupomActivity voucher = (CupomActivity) AppRun.next(3000);
        assertTrue(voucher.cupomEmitido.code, voucher.cupomEmitido.code.startsWith("VARAPIDO29-"));

        // asked once: the next time the coupon is taken straight away
        Activity again = CouponScreens.tap(page.getWindow().getDecorView(), "Pegar cupom");
        // Once consent is given, taking the coupon again opens the voucher directly.
        assertTrue(String.valueOf(again), again instanceof CupomActivity);
    }

    @Test
    public void aCouponLinkOpensTheCouponOfItsKey() throws Exception {
        // The link's ccv parameter carries the coupon key, the same key that begins the vouchers'
        // codes.
        AppRun.launch("ralratroplaza://abrir?t=cupom&cf=padrao&ccv=LIVRO10");
        // The long wait covers the whole start chain that runs before the coupon's page.
        Activity page = AppRun.next(15000);
        AppRun.elapse(800);

        assertTrue(String.valueOf(page), page instanceof VerCupomActivity);
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).containsAll(List.of("Livraria Paulista", LIVRO, "Pegar cupom")));
    }

    @Test
    public void aLoyaltyCouponLinkOpensOnlyForAMemberOfTheLoyaltyProgramme() throws Exception {
        String link = "ralratroplaza://abrir?t=cupom&cf=fidelidade&ccv=FIEL100";
        AppRun.signedIn("maria@example.com", "segredo1");
        AppRun.launch(link);
        Activity first = AppRun.next(15000);
        assertTrue(String.valueOf(first), first instanceof br.com.ralratro.mobitsplaza.app.DestaquesActivity);
        // The first client is not in the loyalty programme, so the link lands on the home screen
        // and no coupon page was started.
        assertFalse(shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName().endsWith("VerCupomActivity"));

        AppRun.signedIn("joao@example.com", "segredo2");
        AppRun.launch(link);
        // The second client is a member, so the same link opens the coupon's page.
        Activity page = AppRun.next(15000);
        AppRun.elapse(800);
        assertTrue(String.valueOf(page), page instanceof VerCupomActivity);
        List<String> texts = AppRun.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("Um marcador de páginas de couro.", "100 pontos", "Pegar cupom")));
        // A loyalty coupon's page shows its points and no related coupons.
        assertFalse("a loyalty coupon has no related ones", texts.contains("Cupons relacionados"));
    }

    @Test
    public void theStaticHomesSpecialCouponOpensWithItsAnimationThenItsPage() throws Exception {
        CouponScreens.staticHome();
        AppRun.launch(null);
        // The first screen after the start is the home screen; the animation opens over it.
        AppRun.next(15000);

        Activity animation = AppRun.next(3000);
        assertTrue(String.valueOf(animation), animation instanceof AnimacaoCupomEspecialActivity);
        CouponScreens.playAnimations(animation, 10000);
        // Playing up to 10 seconds of animations is enough for it to finish by itself.
        assertTrue("the animation ends by itself", animation.isFinishing());

        // The coupon's page follows the animation within a second.
        Activity page = AppRun.next(1000);
        AppRun.elapse(800);
        assertTrue(String.valueOf(page), page instanceof VerCupomActivity);
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).containsAll(List.of("Cantina Bella", CAFE, "Pegar cupom")));
    }
}
