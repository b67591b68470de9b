package com.fs.android.mvstrv.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import com.fs.android.mvstrv.host.Host;
import com.fs.android.mvstrv.host.HostRunner;
import com.fs.android.mvstrv.host.Screen;
import com.fs.android.mvstrv.library.dialog.LegalDialog;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Start, legal acceptance, home menu: from AppSplash as a new user. */
@RunWith(HostRunner.class)
public class StartTest {

    /**
     * Kept so tests can read the splash's own views and check whether it is finishing.
     */
    private Activity splash;

    @Before
    public void launch() throws Exception {
        BackendStandIn.start();
        splash = Host.launch(10000);
    }

    private static SharedPreferences prefs() {
        // This name must match the file the app writes to, character for character, or every read
        // below falls back to its default.
        return AppMvsTrv.getContext().getSharedPreferences("com.fs.android.mvstrvl.prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void startStoresTheBackendTexts() {
        // Besides the stored texts, the start leaves mvsHeadBold set and the universal image
        // loader initialised.
        assertNotNull(AppMvsTrv.mvsHeadBold);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("1.0", prefs().getString("wordingVer", null));
        assertEquals("1.0", prefs().getString("legalVersion", null));
        assertEquals("Explorar destinos", prefs().getString("main_menu_btn_locat_title", null));
        assertEquals("Guía de Viaje", Screen.text(splash, R.id.textAppName));
    }

    @Test
    public void acceptingTheLegalTextOpensTheHomeMenu() throws Exception {
        Dialog legal = Screen.topDialog();
        assertTrue(legal instanceof LegalDialog);
        String shown = Screen.texts(legal.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Condiciones de uso"));
        assertTrue(shown, shown.contains("implica la aceptación de estas condiciones"));

        legal.findViewById(R.id.alert_Aceptar).performClick();
        // Host.run(200) lets the click take effect before legal_accepted is read. Host.follow(500)
        // then yields the started activity, whose labels carry the stored backend texts.
        Host.run(200);
        assertTrue(prefs().getBoolean("legal_accepted", false));
        Activity menu = Host.follow(500);
        assertTrue(menu instanceof MainActivity);

        assertEquals("Tarifas en el extranjero", Screen.text(menu, R.id.btnRoamingTitle));
        assertEquals("Explorar destinos", Screen.text(menu, R.id.btnLocTitle));
        assertEquals("Guías de ciudad", Screen.text(menu, R.id.btnGuidesTitle));
        assertEquals("Cerca de mí", Screen.text(menu, R.id.btnAroundTitle));
        assertEquals("Lugares por TripAdvisor", Screen.text(menu, R.id.textPoweredBy));
    }

    @Test
    public void closingTheLegalTextEndsTheApp() {
        // The skip button closes the legal dialog and ends the app rather than leading on.
        Screen.topDialog().findViewById(R.id.btn_dialog_skip).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(null, Host.nextStarted());
    }

}
