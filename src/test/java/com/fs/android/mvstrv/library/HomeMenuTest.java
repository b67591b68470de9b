package com.fs.android.mvstrv.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fs.android.mvstrv.host.Host;
import com.fs.android.mvstrv.host.HostRunner;
import com.fs.android.mvstrv.host.Screen;
import com.fs.android.mvstrv.library.dialog.AlertAcercaDe;
import com.fs.android.mvstrv.library.dialog.LegalDialog;
import com.fs.android.mvstrv.library.dialog.LegalDialogTour;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Tour, index menu, other services (EC; the app-or-store button is AR's): from AppSplash as a new user. */
@RunWith(HostRunner.class)
public class HomeMenuTest {

    /**
     * Both are set by home before each test; tourIntent is the first intent the home screen
     * started, the tour for a new user.
     */
    private MainActivity menu;
    private Intent tourIntent;

    @Before
    public void home() throws Exception {
        BackendStandIn.start();
        menu = (MainActivity) Host.home();
        tourIntent = Host.nextStarted();
    }


    private static void tap(Activity a, String text) {
        View v = Screen.find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // a row's text is inside the clickable row
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // The short run lets work posted by the click happen before the test checks its result.
        Host.run(100);
    }

    private static String shown(View root) {
        // The list's toString, such as [a, b], gives one string, so contains can match a substring
        // of any text.
        return Screen.texts(root).toString();
    }

    private static String started(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void tourOnFirstStartShowsItsPagesAndLeadsToTariffsLegalTextAndBack() throws Exception {
        assertEquals(TourActivity.class.getName(), started(tourIntent));
        // The captured intent is launched with Host.start to get the tour screen.
        TourActivity tour = Host.start(TourActivity.class, tourIntent);
        Host.run(200);
        String page = shown(tour.getWindow().getDecorView());
        assertTrue(page, page.contains("Bienvenido a tu guía"));
        assertTrue(page, page.contains("Viaja tranquilo"));
        assertTrue(page, page.contains("Tarifas, guías sin conexión y lugares cerca de ti."));

        tap(tour, "condiciones de uso");
        Dialog legal = Screen.topDialog();
        // The tour's conditions link opens LegalDialogTour, which the skip button closes.
        assertTrue(legal instanceof LegalDialogTour);
        assertTrue(shown(legal.getWindow().getDecorView()).contains("implica la aceptación de estas condiciones"));
        legal.findViewById(R.id.btn_dialog_skip).performClick();

        ViewPager pager = (ViewPager) tour.findViewById(R.id.viewPager);
        // Pages 4 down to 1 are visited and their texts appended, so the checks below search every
        // page at once.
        for (int i = 4; i >= 1; i--) {
            pager.setCurrentItem(i);
            Host.run(100);
            page += shown(pager);
        }
        for (String text : new String[] {"Encuentra lo mejor cerca de ti.", "Guías de ciudad",
                "Navega y consulta en tu celular los mapas y guías de la ciudad que visitas.",
                "Descubre atracciones, hoteles y restaurantes de tu destino.", "Ver las tarifas"}) {
            assertTrue(text, page.contains(text));
        }
        // The tariffs link finishes the tour with RESULT_OK; passing that result back to the menu
        // makes it start RoamingECNew.
        tap(tour, "Ver las tarifas");
        assertTrue(tour.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tour).getResultCode());
        shadowOf(menu).receiveResult(tourIntent, shadowOf(tour).getResultCode(), shadowOf(tour).getResultIntent());
        assertEquals(RoamingECNew.class.getName(), started(Host.nextStarted()));

        // The tour can be reopened from the index menu; its skip button finishes it with
        // RESULT_CANCELED.
        menu.findViewById(R.id.menuMoreIcon).performClick();
        tap(menu, "Ver el tour");
        Intent again = Host.nextStarted();
        assertEquals(TourActivity.class.getName(), started(again));
        tour = Host.start(TourActivity.class, again);
        Host.run(200);
        tour.findViewById(R.id.btn_tour_skip).performClick();
        assertTrue(tour.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tour).getResultCode());
    }

    @Test
    public void tourOpensByItselfOnlyUntilItWasShown() {
        // Once the tour has been started, a new home screen starts nothing.
        Host.start(TourActivity.class, tourIntent);
        Host.start(MainActivity.class, new Intent());
        assertEquals(null, Host.nextStarted());
    }

    @Test
    public void indexMenuShowsConditionsAndAbout() {
        View index = menu.findViewById(R.id.mainViewMenuIndexScreen);
        // The index menu stays hidden until the more icon is pressed, and choosing an entry hides
        // it again.
        assertFalse(index.isShown());
        menu.findViewById(R.id.menuMoreIcon).performClick();
        assertTrue(index.isShown());

        tap(menu, "Condiciones de uso");
        assertFalse(index.isShown());
        Dialog legal = Screen.topDialog();
        assertTrue(legal instanceof LegalDialog);
        assertTrue(shown(legal.getWindow().getDecorView()).contains("implica la aceptación de estas condiciones"));
        legal.findViewById(R.id.btn_dialog_skip).performClick();

        menu.findViewById(R.id.menuMoreIcon).performClick();
        tap(menu, "Acerca de la aplicación");
        Dialog about = Screen.topDialog();
        assertTrue(about instanceof AlertAcercaDe);
        String text = shown(about.getWindow().getDecorView());
        assertTrue(text, text.contains("Acerca de la aplicación"));
        // EC is the model used here unless a test switches it with Host.model.
        assertTrue(text, text.contains("Tu viaje:EC - 1.0.0"));
    }

    @Test
    public void otherServicesCallMailAndHelp() throws Exception {
        // The other-services section is hidden, yet its rows are found and tapped by text; each
        // tap starts one intent read with Host.nextStarted.
        assertFalse(menu.findViewById(R.id.seccOtherContent).isShown());
        tap(menu, "Llamar a atención al cliente");
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+593991234567", call.getDataString());

        tap(menu, "Escribir a soporte");
        Intent mail = Host.nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals("roaming-support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tap(menu, "Centro de ayuda en línea");
        assertTrue(Host.nextStarted().getDataString().startsWith("http://www.hellohelp.org/"));
    }

    /** The AR model's home menu: the messaging app when it is installed, else its store page. */
    @Test
    public void arServiceOpensTheMessagingAppOrItsStore() throws Exception {
        // The model is switched to AR and the home screen rebuilt, because the menu from home
        // belongs to the default model.
        Host.model("AR");
        menu = (MainActivity) Host.home();
        tap(menu, "Mensajería en el extranjero");
        // With the messaging app not installed, the tap starts a store intent; Host.next picks the
        // first started intent with data.
        assertEquals("market://details?id=es.tid.gconnect", Host.next(i -> i.getData() != null).getDataString());
        // Installing the package and giving it a launcher activity makes the next tap start that
        // activity instead of the store.
        PackageInfo app = new PackageInfo();
        app.packageName = "es.tid.gconnect";
        shadowOf(menu.getPackageManager()).installPackage(app);
        ComponentName main = new ComponentName("es.tid.gconnect", "es.tid.gconnect.Main");
        shadowOf(menu.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(menu.getPackageManager()).addIntentFilterForActivity(main, launcher);
        tap(menu, "Mensajería en el extranjero");
        assertEquals(main, Host.nextStarted().getComponent());
    }
}
