package com.cylatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import offers.OffersServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that fetch from the offers server, run against its stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OffersServerJobsTest {

    /**
     * start returns at once when a server is already up, so calling it again does no harm.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        OffersServer.start();
    }

    @AfterClass
    public static void stopServer() {
        OffersServer.stop();
    }

    /** Lets the paused main looper run while Volley's threads talk to the server. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 25 ms so the network threads can deliver, then runs 25 ms of
        // main-looper time so the posted reply is handled; 200 rounds cap the wait at about 5 s.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // The condition is checked once more after the loop, so a reply that lands in the last
        // round still passes.
        assertTrue("no reply in time", done.getAsBoolean());
    }

    /**
     * The country goes into preferences before MainActivity is built, so its setup finds it and
     * starts Main2Activity without a tap.
     */
    private static Main2Activity offersGridFor(String country) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is there when MainActivity reads it during
        // setup.
        context.getSharedPreferences("OIM_SHARE_PREF", Context.MODE_PRIVATE).edit().putString("COUNTRY", country).commit();
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), Main2Activity.class);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, and building the screen from that
     * same intent passes its extras on.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void offersGridShowsTheCountrysCataloguesAndOpensOne() throws Exception {
        Main2Activity offers = offersGridFor("uae");
        // The expected title keeps the screen's trailing space.
        assertEquals("UAE Offers ", offers.getTitle().toString());
        AdapterView<?> grid = offers.findViewById(R.id.list_result);
        // The grid's adapter is set only when the reply has been handled, so a null adapter means
        // still loading.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());

        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Weekend Savers", text(first, R.id.thumb_catalogue_title));
        assertEquals("From : 2026-12-17", text(first, R.id.thumb_from_date));
        assertEquals("To : 2026-12-20", text(first, R.id.thumb_to_date));
        // A blank from date, then a blank to date, leave their lines empty.
        assertEquals("", text(grid.getAdapter().getView(1, null, grid), R.id.thumb_from_date));
        assertEquals("", text(grid.getAdapter().getView(2, null, grid), R.id.thumb_to_date));

        // Tapping the first cell must start the catalogue screen with the country and that
        // catalogue's id, 11, as catalogueShowsItsHeaderAndOnePagePerEntry then uses.
        first.performClick();
        Intent catalogue = shadowOf(offers).getNextStartedActivity();
        assertEquals(CatalogueActivty.class.getName(), catalogue.getComponent().getClassName());
        assertEquals("uae", catalogue.getStringExtra("country"));
        assertEquals(11, catalogue.getIntExtra("id", 0));
    }

    @Test
    public void offersGridToastsWhenEmptyOrServerDown() throws Exception {
        offersGridFor("kwt");
        waitFor(() -> "Sorry, no offers available this time ".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped the request fails; finally restarts it, because JUnit does not
        // fix the test order and later tests need it.
        OffersServer.stop();
        try {
            offersGridFor("uae");
            waitFor(() -> "Network speed is slow, Please try again ".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            OffersServer.start();
        }
    }

    @Test
    public void backClosesTheGridOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        Main2Activity offers = offersGridFor("qtr");
        // The first press only toasts and leaves the screen open.
        offers.onBackPressed();
        assertEquals("Press again to close", ShadowToast.getTextOfLatestToast());
        // The app reads the wall clock, so this waits in real time.
        Thread.sleep(2100);
        offers.onBackPressed();
        assertFalse(offers.isFinishing());
        offers.onBackPressed();
        assertTrue(offers.isFinishing());
    }

    @Test
    public void catalogueShowsItsHeaderAndOnePagePerEntry() throws Exception {
        // The intent carries the same extras the grid tap puts on it: country "uae" and id 11.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogueActivty.class)
                .putExtra("country", "uae").putExtra("id", 11);
        CatalogueActivty catalogue = Robolectric.buildActivity(CatalogueActivty.class, intent).setup().get();
        ViewPager pager = catalogue.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        // One pager page per entry of the catalogue's details reply.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Weekend Savers", catalogue.getTitle().toString());
        // The header fields are found through the decor view.
        View header = catalogue.getWindow().getDecorView();
        assertEquals("Palm Hypermarket", text(header, R.id.cat_outlet));
        assertEquals("Locations : All branches", text(header, R.id.cat_locations));
        assertEquals("From : 2026-12-17", text(header, R.id.cat_from));
        assertEquals("To : 2026-12-20", text(header, R.id.cat_to));
    }

    @Test
    public void outletsListTheCountrysOutletsAndOpenTheirOffers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutletActivity.class).putExtra("country", "uae");
        OutletActivity outlets = Robolectric.buildActivity(OutletActivity.class, intent).setup().get();
        assertEquals("UAE Outlets ", outlets.getTitle().toString());
        AdapterView<?> list = outlets.findViewById(R.id.outlet_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Palm Hypermarket", text(first, R.id.outlet_list_name));
        assertEquals("Creek Electronics", text(list.getAdapter().getView(1, null, list), R.id.outlet_list_name));

        first.performClick();
        // Tapping an outlet row must start OutletOffers, whose title is built from that outlet's
        // name.
        OutletOffers offers = open(outlets, OutletOffers.class);
        assertEquals("Palm Hypermarket Offers", offers.getTitle().toString());
        AdapterView<?> grid = offers.findViewById(R.id.list_result);
        waitFor(() -> grid.getAdapter() != null);
        // Only Palm Hypermarket's two catalogues come back, filtered by the outlet id.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Weekend Savers", text(grid.getAdapter().getView(0, null, grid), R.id.thumb_catalogue_title));
        assertEquals("Winter Warmers", text(grid.getAdapter().getView(1, null, grid), R.id.thumb_catalogue_title));
    }

    @Test
    public void outletScreensCloseTheirLoadingDialogOnAServerErrorOrWhenDestroyed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With the server down, the OutletOffers fetch fails quickly.
        OffersServer.stop();
        try {
            Robolectric.buildActivity(OutletOffers.class, new Intent(context, OutletOffers.class)
                    .putExtra("country", "uae").putExtra("outlet_id", 1).putExtra("outlet_name", "Palm Hypermarket")).setup();
            // The latest dialog right after setup is the loading dialog shown while the fetch
            // runs.
            Dialog offersLoading = ShadowDialog.getLatestDialog();
            waitFor(() -> "Network speed is slow, Please try again ".equals(ShadowToast.getTextOfLatestToast()));
            // The error path must dismiss the loading dialog as well as toast.
            assertFalse(offersLoading.isShowing());

            // A server that never answers keeps the outlets loading while the screen goes away.
            try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getLoopbackAddress())) {
                ActivityController<OutletActivity> outlets = Robolectric.buildActivity(OutletActivity.class,
                        new Intent(context, OutletActivity.class).putExtra("country", "uae")).setup();
                Dialog outletsLoading = ShadowDialog.getLatestDialog();
                assertTrue(outletsLoading.isShowing());
                // The request is still pending here, so only the screen's destroy path can close
                // the dialog.
                outlets.destroy();
                assertFalse(outletsLoading.isShowing());
            }
        } finally {
            // Restarted in finally so a failed assertion does not leave the other tests without a
            // server.
            OffersServer.start();
        }
    }
}
