/*
 * Covers the events section: the drawer's list, one event's page, adding the event to the device
 * calendar behind the WRITE_CALENDAR permission, sharing it, and opening a page from an Event that
 * carries only its id. Calendar writes are never made on a real calendar; they are read back as
 * the insert statements recorded by Robolectric's content resolver. Expected dates come from day,
 * so they are the default zone's midnights in epoch milliseconds.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract.Events;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowContentResolver;

import app.core.ViewIds;
import app.model.Event;

@RunWith(PlazaTestRunner.class)
public class EventosTest {

    /** Taps the calendar button and answers the WRITE_CALENDAR request as the user does; the calendar's entries. */
    private static List<ShadowContentResolver.InsertStatement> addToCalendar(Activity page, boolean allow) {
        page.findViewById(ViewIds.evento_bt_calendario).performClick();
        // The permissions the page asks for are returned, so this equality also proves that
        // WRITE_CALENDAR is the only one requested.
        assertEquals(List.of(Manifest.permission.WRITE_CALENDAR), AppRun.answerPermissions(page, allow));
        return shadowOf(AppRun.app().getContentResolver()).getInsertStatements();
    }

    private static long day(String date) throws Exception {
        // SimpleDateFormat parses in the default time zone, so "2026-06-01" becomes that zone's
        // midnight of June 1. DTSTART and DTEND are compared with exactly that value.
        return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
    }

    @Test
    public void theDrawerListsTheEventsOnAndOneGoesToTheCalendarAndIsShared() throws Exception {
        Activity list = AppRun.drawer(AppRun.home(), ViewIds.menu_eventos);
        AppRun.run(1000);

        String rows = AppRun.rows(list).toString();
        // Each row reads as start date, end date, title and text, so the whole four-text row is
        // matched.
        assertTrue(rows, rows.contains("[01/06/2026, 31/08/2099, Festival de Inverno, Música ao vivo na praça central.]"));
        assertTrue(rows, rows.contains("Oficina de Presépios"));
        // The ended event that the id test below opens directly must be missing here.
        assertFalse("an ended event isn't listed: " + rows, rows.contains("Feira de Livros"));

        AppRun.tapRow(list, "Festival de Inverno");
        Activity page = AppRun.next(2000);
        AppRun.run(500);
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).containsAll(List.of("Festival de Inverno", "Programação")));

        List<ShadowContentResolver.InsertStatement> inserts = addToCalendar(page, true);
        // A single tap enters one event into the calendar's events table.
        assertEquals(1, inserts.size());
        assertEquals(Events.CONTENT_URI, inserts.get(0).getUri());
        ContentValues entry = inserts.get(0).getContentValues();
        assertEquals("Festival de Inverno", entry.getAsString(Events.TITLE));
        assertEquals(day("2026-06-01"), (long) entry.getAsLong(Events.DTSTART));
        assertEquals(day("2099-08-31"), (long) entry.getAsLong(Events.DTEND));
        // The page confirms the entry with a message the test can read.
        assertTrue(AppRun.texts(page).contains("Evento criado"));

        page.findViewById(ViewIds.evento_bt_compartilhar).performClick();
        // As with shows, the share text sits in the intent wrapped inside EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Festival de Inverno De 01 de June a 31 de August #AppRalratroPlaza\nhttp://localhost:8089/site/festival",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEventWithoutAStartDayIsEnteredOnItsLastDayAndARefusedPermissionEntersNothing() throws Exception {
        Activity list = AppRun.drawer(AppRun.home(), ViewIds.menu_eventos);
        AppRun.run(1000);
        AppRun.tapRow(list, "Oficina de Presépios");
        Activity page = AppRun.next(2000);
        AppRun.run(500);

        // Refusing the permission enters nothing and shows a message on the page.
        assertTrue(addToCalendar(page, false).isEmpty());
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).contains("Sem a permissão do calendário não é possível adicionar o evento."));

        // The same page asks again, and this time it is allowed.
        ContentValues entry = addToCalendar(page, true).get(0).getContentValues();
        // With no start day, the last day is both the start and the end.
        assertEquals(day("2099-12-20"), (long) entry.getAsLong(Events.DTSTART));
        assertEquals(day("2099-12-20"), (long) entry.getAsLong(Events.DTEND));
    }

    @Test
    public void anEventOpenedByItsIdIsFetchedAndAnUnknownOneClosesItsPage() throws Exception {
        // The home screen is opened first, so the app is running before the event page starts on
        // its own.
        AppRun.home();
        // an ended event, by its id only, as a notification hands it
        Event ended = new Event();
        // Only eventId is set, so the page has to fetch the rest from the server; 22 is the ended
        // event that the list leaves out.
        ended.eventId = 22;
        Activity page = AppRun.start(new Intent(AppRun.app(), EventoActivity.class).putExtra("evento", ended));
        AppRun.run(1000);
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).containsAll(List.of("01/03/2019", "10/03/2019", "Feira de Livros")));

        Event unknown = new Event();
        unknown.eventId = 99;
        page = AppRun.start(new Intent(AppRun.app(), EventoActivity.class).putExtra("evento", unknown));
        AppRun.run(1000);
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).contains("Erro ao buscar evento"));
        // Moving the main looper's clock 4 s forward lets the page close itself after showing the
        // error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(page.isFinishing());
    }
}
