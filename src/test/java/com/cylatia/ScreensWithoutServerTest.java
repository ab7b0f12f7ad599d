/*
 * These tests cover the screens that need no offers server, checked through shared preferences,
 * the next started intent, toasts and dialogs. The country is stored under COUNTRY in the
 * OIM_SHARE_PREF preferences, which MainActivity and SettingsActivity both write. The last two
 * tests turn the connection off through the ConnectivityManager shadow. Then every content screen
 * takes NetworkUtil's "No" path, showing its banner and a toast but no loading dialog.
 */
package com.cylatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that need no offers server: picking and storing the country, settings, the menu, the banner and the offline check. */
@RunWith(RobolectricTestRunner.class)
public class ScreensWithoutServerTest {

    /**
     * The cast is unchecked because Java cannot create a generic array; the four screens are those
     * that fetch on open, shared by the banner and offline tests.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] CONTENT_SCREENS = new Class[] {Main2Activity.class, CatalogueActivty.class, OutletActivity.class, OutletOffers.class};

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OIM_SHARE_PREF", Context.MODE_PRIVATE);
    }

    /**
     * The started intent is taken off the queue, so each call checks the next activity that was
     * started.
     */
    private Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstLaunchTapStoresCountryAndOpensOffers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored country the picker screen stays up, and a tap both stores the code and
        // moves on.
        main.findViewById(R.id.kwtBtn).performClick();
        assertEquals("kwt", prefs().getString("COUNTRY", ""));
        nextStarted(main, Main2Activity.class);
    }

    @Test
    public void laterLaunchForwardsToOffers() {
        // With a country already stored, setup alone forwards to the offers grid.
        prefs().edit().putString("COUNTRY", "omn").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextStarted(main, Main2Activity.class);
    }

    @Test
    public void settingsShowsCountryAndDialogChoiceStoresIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("country", "omn");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TextView selected = settings.findViewById(R.id.selected_country);
        assertEquals("Selected Country : Oman", selected.getText().toString());

        settings.openDialog(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 is "Saudi Arabia", which is stored as "ksa" and shown as "KSA".
        assertEquals("Saudi Arabia", dialog.getListView().getAdapter().getItem(3));
        // Clicks position 3 with id 3; no row view is needed for the dialog's list to deliver the
        // choice.
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals("ksa", prefs().getString("COUNTRY", ""));
        assertEquals("Selected Country : KSA", selected.getText().toString());
        assertEquals("ksa", nextStarted(settings, Main2Activity.class).getStringExtra("country"));
    }

    @Test
    public void menuOpensEachScreenWithTheCountry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("country", "bhr");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        int[] items = {R.id.menu_offers, R.id.menu_outlets, R.id.menu_settings};
        Class<?>[] screens = {Main2Activity.class, OutletActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem is true only when the item was handled, and each pass takes its own
            // started intent, so every item is checked against its own screen.
            assertTrue(shadowOf(settings).clickMenuItem(items[i]));
            assertEquals("bhr", nextStarted(settings, screens[i]).getStringExtra("country"));
        }
    }

    @Test
    public void contentScreensLoadTheBanner() {
        // The banner must load even with no connection; with the ads stub, loadAd sets a grey
        // background, so a non-null background shows it was called.
        setOffline();
        for (Class<? extends Activity> screen : CONTENT_SCREENS) {
            // Built without an intent, so no country extra reaches the screen.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            AdView adView = activity.findViewById(R.id.adView);
            assertTrue(screen.getSimpleName(), adView.getBackground() != null);
        }
    }

    @Test
    public void offlineScreensToastAndFetchNothing() {
        setOffline();
        for (int i = 0; i < CONTENT_SCREENS.length; i++) {
            Class<? extends Activity> screen = CONTENT_SCREENS[i];
            Robolectric.buildActivity(screen).setup();
            // The toast count adds up across the loop, so after screen i it must be i + 1, which
            // shows that each screen toasts exactly once.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
            // A null latest dialog means no loading dialog was ever shown, so nothing was fetched.
            assertNull(screen.getSimpleName(), ShadowDialog.getLatestDialog());
        }
    }

    private void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtil.getConnectivityStatusString return "No".
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
