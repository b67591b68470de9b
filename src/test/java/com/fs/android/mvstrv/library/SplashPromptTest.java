package com.fs.android.mvstrv.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.fs.android.mvstrv.host.Host;
import com.fs.android.mvstrv.host.HostRunner;
import com.fs.android.mvstrv.host.Screen;
import com.fs.android.mvstrv.library.dialog.AlertForceUpdateApp;
import com.fs.android.mvstrv.library.dialog.AlertNetwork;
import com.fs.android.mvstrv.library.dialog.AlertUpdateApp;
import com.fs.android.mvstrv.library.dialog.LegalDialog;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Update prompts and the no-network notice on the splash, and the rules they rest on. */
@RunWith(HostRunner.class)
public class SplashPromptTest {

    @Before
    public void backend() throws Exception {
        BackendStandIn.start();
    }

    /**
     * Clearing the resource file after each test keeps one test's useBackend choice from reaching
     * the next. The tests that never call useBackend depend on this.
     */
    @After
    public void resetBackend() {
        BackendStandIn.useResources(null);
    }

    /**
     * Maps a short name such as "update" to src/test/resources/backend/update/resources.json, a
     * path relative to the working directory the tests run in.
     */
    private static void useBackend(String dir) {
        BackendStandIn.useResources(new File("src/test/resources/backend/" + dir + "/resources.json"));
    }

    /**
     * Turns the dialog's visible texts into one bracketed, comma-separated string such as "[a, b,
     * c]". The exact-match assertions compare against that form, in the order Screen.texts gives.
     */
    private static String shown(Dialog d) {
        return Screen.texts(d.getWindow().getDecorView()).toString();
    }

    /**
     * Sets the active network of Robolectric's shadow ConnectivityManager to null, so code asking
     * for the active network gets none. Every caller does this before Host.launch.
     */
    private static void withoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppMvsTrv.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** First start, legal text accepted: the home menu is asked for. */
    private static void acceptLegal() {
        Screen.topDialog().findViewById(R.id.alert_Aceptar).performClick();
        // Runs the host for 200 so the click's follow-up can start the next activity before
        // callers read Host.nextStarted().
        Host.run(200);
    }

    @Test
    public void newerVersionOffersUpdateAndContinueGoesOnToLegalAndHome() throws Exception {
        useBackend("update");
        Host.launch(10000);
        Dialog prompt = Screen.topDialog();
        assertTrue(prompt instanceof AlertUpdateApp);
        assertEquals("[Guía de Viaje, Hay una nueva versión de la aplicación., Seguir sin actualizar, Actualizar ahora]",
                shown(prompt));

        // Declining the optional update leads on to the legal dialog instead of closing the
        // splash.
        prompt.findViewById(R.id.alert_Cancel).performClick();
        Dialog legal = Screen.topDialog();
        assertTrue(legal instanceof LegalDialog);
        assertTrue(shown(legal), shown(legal).contains("Condiciones de uso."));
        acceptLegal();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void importancyChoosesThePromptAndUpdateOpensTheStorePage() throws Exception {
        useBackend("forced_update");
        Activity splash = Host.launch(10000);
        Dialog forced = Screen.topDialog();
        assertTrue(forced instanceof AlertForceUpdateApp);
        // With the forced prompt, cancel removes every dialog yet starts nothing and leaves the
        // splash open, so the app goes no further.
        forced.findViewById(R.id.alert_Cancel).performClick();
        assertTrue(Screen.dialogs().isEmpty());
        assertNull(Host.nextStarted());
        assertFalse(splash.isFinishing());

        // A second launch with the "update" resources shows the optional prompt instead, so the
        // two resource files differ in which prompt they select.
        useBackend("update");
        splash = Host.launch(10000);
        assertTrue(Screen.topDialog() instanceof AlertUpdateApp);
        Screen.topDialog().findViewById(R.id.alert_Aceptar).performClick();
        Intent store = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fs.android.mvstrv.ec", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newLegalTextFromTheBackendMustBeAcceptedAgain() throws Exception {
        Host.launch(10000);
        acceptLegal();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // A second launch with the same stored legal version shows no dialog and goes straight to
        // MainActivity, so acceptance carries over between launches.
        Host.launch(10000);
        assertNull("same legal version: straight on", Screen.topDialog());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // With the "new_legal" resources, two dialogs are open at once: the list holds the new
        // conditions first and the change notice second. Accepting the notice alone starts
        // nothing; only accepting the legal dialog afterwards leads to MainActivity.
        useBackend("new_legal");
        Host.launch(10000);
        List<Dialog> shown = Screen.dialogs();
        assertEquals(2, shown.size());
        assertTrue(shown(shown.get(0)), shown(shown.get(0)).contains("Nuevas condiciones de uso."));
        assertTrue(shown(shown.get(1)), shown(shown.get(1)).contains("Hemos cambiado las condiciones de uso."));
        assertTrue(shown(shown.get(1)), shown(shown.get(1)).contains("Aviso importante"));
        shown.get(1).findViewById(R.id.alert_Aceptar).performClick();
        assertNull(Host.nextStarted());
        acceptLegal();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkAndNothingStoredTheSplashShowsTheNoticeAndEnds() throws Exception {
        withoutNetwork();
        Activity splash = Host.launch(10000);
        Dialog notice = Screen.topDialog();
        assertTrue(notice instanceof AlertNetwork);
        assertEquals("[Sin conexión, Necesitas conexión a internet para usar la aplicación por primera vez., Aceptar]",
                shown(notice));
        notice.findViewById(R.id.alert_Aceptar).performClick();
        // With nothing stored from an earlier start, accepting the notice finishes the splash and
        // starts nothing.
        assertTrue(splash.isFinishing());
        assertNull(Host.nextStarted());
    }

    @Test
    public void withoutNetworkAfterAStoredStartTheAppGoesOnWithTheStoredTexts() throws Exception {
        Host.launch(10000);
        acceptLegal();
        // The Intent from the first, online launch is read and discarded so that the later
        // Host.nextStarted() refers to the offline launch.
        Host.nextStarted();

        withoutNetwork();
        Activity splash = Host.launch(10000);
        // Offline but with stored texts and acceptance, no dialog appears and the splash hands
        // over to MainActivity.
        assertNull(Screen.topDialog());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
