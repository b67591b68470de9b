/*
 * Checks the roaming screens of each country model the host can switch to with Host.model. The
 * screens are reached either from the home menu or by starting a details screen directly with its
 * country and group extras. The tariff pages are WebViews the host does not run, so link() hands a
 * URL straight to the page's WebViewClient. The test then checks what follows: an SMS or call
 * intent, a browser intent, a dialog, or nothing started. The first tests walk each model's path
 * from the menu; the later ones check country filtering, panels chosen by group, panel toggling
 * and each link's action.
 */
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
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.fs.android.mvstrv.host.Host;
import com.fs.android.mvstrv.host.HostRunner;
import com.fs.android.mvstrv.host.Screen;
import com.fs.android.mvstrv.library.dialog.AlertAcercaDe;
import com.fs.android.mvstrv.library.dialog.AlertContratarTarifa;
import com.fs.android.mvstrv.library.dialog.AlertWebView;
import com.fs.android.mvstrv.library.dialog.LegalDialog;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * The roaming tariffs of each country build (EC, CO, AR, BR, GB), from the home menu's
 * roaming button, with the texts the backend stand-in gives for that model.
 */
@RunWith(HostRunner.class)
public class RoamingTest {

    @Before
    public void standIn() throws Exception {
        BackendStandIn.start();
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void ecFindsACountryAndShowsItsTariffPanels() throws Exception {
        // With no Host.model call, the menu's roaming button leads to the EC search.
        Activity search = openRoaming();
        assertTrue(search instanceof RoamingECNew);
        assertEquals(Arrays.asList("Tarifas en el extranjero", "Consulta las tarifas de tu destino"),
                Screen.texts(search.getWindow().getDecorView()));

        // Capital PERU must offer only Perú, and pick then opens its details.
        Activity details = pick(search, "PERU", "Perú");
        assertTrue(details instanceof RoamingDetailsECNew);
        // Headers and pages alternate in the container: 0 Datos, 1 its page, 2 Llamadas, 3 its
        // page, 4 Mensajes, 5 its page, 6 Condiciones. The Datos page starts open.
        ViewGroup panels = (ViewGroup) details.findViewById(R.id.roaming_ec_linear);
        assertEquals(Arrays.asList("Perú", "Datos",
                "Navega en Zona Movistar por $0,50 el MB. Paquete Básico Paquete Full",
                "Llamadas", "Mensajes", "Condiciones"), Screen.texts(details.getWindow().getDecorView()));

        // Opening Llamadas closes Datos, so only one page shows at a time.
        panels.getChildAt(2).performClick();
        Host.run(300);
        assertEquals(Arrays.asList("Datos", "Llamadas", "Llamadas a $0,99 el minuto. Activa Viaje",
                "Mensajes", "Condiciones"), Screen.texts(panels));

        // The Llamadas page's sendSMS link sends VIAJE to 333.
        link((WebView) panels.getChildAt(3), "sendSMS");
        assertSms(Host.nextStarted(), "smsto:333", "VIAJE");
    }

    @Test
    public void coFindsACountryAndCallsFromItsTariffPage() throws Exception {
        // The model is switched before the menu is opened, so the CO screens are built.
        Host.model("CO");
        Activity search = openRoaming();
        assertTrue(search instanceof RoamingCONew);
        // Lower-case panama finds Panamá, so the filter ignores both case and accents.
        Activity details = pick(search, "panama", "Panamá");
        assertTrue(details instanceof RoamingDetailsCONew);
        ViewGroup panels = (ViewGroup) details.findViewById(R.id.roaming_co_linear);
        assertEquals(Arrays.asList("Panamá", "Datos", "Navega desde $6.199 el MB.", "Llamadas", "Mensajes",
                "Condiciones del servicio"), Screen.texts(details.getWindow().getDecorView()));

        panels.getChildAt(2).performClick();
        Host.run(300);
        link((WebView) panels.getChildAt(3), "call");
        // At home (SIM country = network country) the page tells the #500 number instead of calling.
        Dialog notice = Screen.topDialog();
        // The notice is the tariff dialog, and its texts name #500.
        assertTrue(notice instanceof AlertContratarTarifa);
        assertTrue(Screen.texts(notice.getWindow().getDecorView()).toString().contains("#500"));
    }

    @Test
    public void arShowsTheTariffPageAndOpensItsLegalText() throws Exception {
        Host.model("AR");
        Activity page = openRoaming();
        // AR has a single tariff page, with no country search.
        assertTrue(page instanceof RoamingAR);
        assertEquals(Arrays.asList("Tarifas en el extranjero",
                "Pasaporte Internacional Usá tu línea en el exterior por $90 por día. Ver legales Más información"),
                Screen.texts(page.getWindow().getDecorView()));
        WebView web = (WebView) page.findViewById(R.id.webView1);
        // The page is loaded from app-built HTML with a base URL: it carries the Legales link as a
        // parent.location onclick and embeds its font face.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("onclick=\"parent.location='Legales';\""));
        assertTrue(html, html.contains("<style>@font-face{font-family: 'MovistarText'"));

        // Legales opens the legal dialog instead of the browser.
        link(web, "Legales");
        Dialog legal = Screen.topDialog();
        assertTrue(legal instanceof LegalDialog);
        String shown = Screen.texts(legal.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Condiciones de uso"));
        assertTrue(shown, shown.contains("implica la aceptación de estas condiciones"));
    }

    @Test
    public void brShowsPostpaidSectionsAndBuysAPackBySms() throws Exception {
        Host.model("BR");
        Activity choice = openRoaming();
        assertTrue(choice instanceof RoamingBR);
        // BR first asks for prepaid or postpaid.
        assertEquals(Arrays.asList("Tarifas no exterior", "Pré-Pago", "Pós-Pago"),
                Screen.texts(choice.getWindow().getDecorView()));

        choice.findViewById(R.id.buttonPost).performClick();
        // Host.follow(500) returns the screen the click started.
        Activity details = Host.follow(500);
        assertTrue(details instanceof RoamingDetailsBR);
        assertEquals(Arrays.asList("Pós-Pago", "Pacote Voz 50 Minutos", "Vivo Internet", "Tarifas avulsas de voz",
                "Roaming aéreo e marítimo", "Vivo Torpedo SMS", "Combo Travel"),
                Screen.texts(details.getWindow().getDecorView()));

        ((View) details.findViewById(R.id.arrowPost1).getParent()).performClick();
        // Clicking the first section's header, the parent of its arrow, opens that section's page.
        Host.run(300);
        assertTrue(Screen.texts(details.getWindow().getDecorView()).contains(
                "50 minutos por R$ 99,90. Contratar Condições Condições do aplicativo"));
        // The first postpaid page's Pacote link sends TRAVEL to 1515.
        link((WebView) details.findViewById(R.id.webviewPostpago1), "Pacote");
        assertSms(Host.nextStarted(), "smsto:1515", "TRAVEL");
    }

    @Test
    public void gbShowsTheTariffPageAndSignsUpBySms() throws Exception {
        Host.model("GB");
        Activity page = openRoaming();
        assertTrue(page instanceof RoamingGB);
        assertEquals(Arrays.asList("Roaming tariffs", "Travel abroad with your phone",
                "Use your calls, texts and data abroad for £3 a day.", "Sign up now",
                "Text TRAVEL to 23336 to sign up. You can leave at any time."),
                Screen.texts(page.getWindow().getDecorView()));

        // GB's button sends the sign-up SMS directly, without going through a page link.
        page.findViewById(R.id.roamingBtnSignUp).performClick();
        assertSms(Host.nextStarted(), "smsto:23336", "TRAVEL");
    }

    // ---------------------------------------------------------------- the rules they rest on

    @Test
    public void countryFilterIgnoresCaseAndAccentsAndNoMatchShowsTheNotice() throws Exception {
        Activity search = openRoaming();
        // Matching ignores case and accents and finds the text anywhere in a name: "an" finds
        // España, Canadá and Alemania, and an unknown name offers nothing.
        assertEquals(Arrays.asList("España"), offered(search, "ESPAÑA"));
        assertEquals(Arrays.asList("Japón"), offered(search, "japon"));
        assertEquals(Arrays.asList("España", "Canadá", "Alemania"), offered(search, "an"));
        assertEquals(new ArrayList<String>(), offered(search, "Atlántida"));

        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.autoComplete);
        // Searching while the text matches nothing shows the not-found notice and clears the
        // field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Dialog notice = Screen.topDialog();
        assertTrue(notice instanceof AlertAcercaDe);
        assertTrue(Screen.texts(notice.getWindow().getDecorView()).contains("País no encontrado"));
        assertEquals("", field.getText().toString());
        notice.dismiss();

        // méx matches a country, so the search shows no dialog.
        field.setText("méx");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(Screen.topDialog());
    }

    @Test
    public void groupOfTheCountryChoosesThePanels() throws Exception {
        Host.launch(10000);
        // Group 2 gives Canadá data packs and calls but no messages panel; Screen.page reads the
        // closed calls page, which still holds the 0,99 rate.
        Activity canada = details(RoamingDetailsECNew.class, "Canadá", "2");
        assertEquals(Arrays.asList("Canadá", "Paquetes de datos",
                "Paquetes de datos fuera de Zona Movistar desde $10 al día. Paquete 30 MB Paquete 50 MB",
                "Llamadas", "Condiciones"), Screen.texts(canada.getWindow().getDecorView()));
        ViewGroup panels = (ViewGroup) canada.findViewById(R.id.roaming_ec_linear);
        assertTrue(Screen.page(panels.getChildAt(3)).contains("Llamadas a $0,99 el minuto."));

        // An unknown group (9) leaves only the country's name, with no panels.
        Activity nowhere = details(RoamingDetailsECNew.class, "Atlántida", "9");
        assertEquals(Arrays.asList("Atlántida"), Screen.texts(nowhere.getWindow().getDecorView()));
    }

    @Test
    public void panelsOpenOneAtATimeAndClose() throws Exception {
        Host.launch(10000);
        Activity details = details(RoamingDetailsECNew.class, "Perú", "1");
        ViewGroup panels = (ViewGroup) details.findViewById(R.id.roaming_ec_linear);
        // Child 4 is the Mensajes header: one click opens its page, and a second click closes it,
        // leaving only headers.
        panels.getChildAt(4).performClick();
        Host.run(300);
        assertEquals(Arrays.asList("Datos", "Llamadas", "Mensajes",
                "Cada SMS enviado cuesta $0,30; recibirlos es gratis.", "Condiciones"), Screen.texts(panels));
        panels.getChildAt(4).performClick();
        Host.run(300);
        assertEquals(Arrays.asList("Datos", "Llamadas", "Mensajes", "Condiciones"), Screen.texts(panels));

        // The conditions panel has no page: it opens the operator's conditions on the web.
        panels.getChildAt(6).performClick();
        Intent web = Host.nextStarted();
        // The conditions link starts a view intent for the conditions page.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/roaming/extranjero.html"));
    }

    @Test
    public void ecPageLinksSendTheSmsOfTheirPackByGroup() throws Exception {
        Host.launch(10000);
        Activity zone = details(RoamingDetailsECNew.class, "Perú", "1");
        // Child 1 is the Datos page, whose links send different packs depending on the group.
        WebView datos = (WebView) ((ViewGroup) zone.findViewById(R.id.roaming_ec_linear)).getChildAt(1);
        // In group 1 the basic and full links send Chat and Full to 333, and an unknown link
        // starts nothing.
        link(datos, "smsBasic");
        assertSms(Host.nextStarted(), "smsto:333", "Chat");
        link(datos, "smsFull");
        assertSms(Host.nextStarted(), "smsto:333", "Full");
        link(datos, "otra");
        assertNull(Host.nextStarted());

        Activity world = details(RoamingDetailsECNew.class, "Canadá", "2");
        datos = (WebView) ((ViewGroup) world.findViewById(R.id.roaming_ec_linear)).getChildAt(1);
        // In group 2 the same two links send USA30 and USA50 instead.
        link(datos, "smsBasic");
        assertSms(Host.nextStarted(), "smsto:333", "USA30");
        link(datos, "smsFull");
        assertSms(Host.nextStarted(), "smsto:333", "USA50");
    }

    @Test
    public void coCallsRoamingSupportFromAbroadAndShowsConditions() throws Exception {
        Host.model("CO");
        Host.launch(10000);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM from co on a network in us puts the phone abroad, so the call link dials instead
        // of showing the #500 notice seen at home.
        shadowOf(tm).setSimCountryIso("co");
        shadowOf(tm).setNetworkCountryIso("us");
        Activity cruise = details(RoamingDetailsCONew.class, "Cruceros", "3");
        assertEquals(Arrays.asList("Cruceros", "Llamadas en crucero",
                "Llamadas en alta mar a $9.900 el minuto. Llama para activar tu plan", "Mensajes en crucero"),
                Screen.texts(cruise.getWindow().getDecorView()));
        ViewGroup panels = (ViewGroup) cruise.findViewById(R.id.roaming_co_linear);
        link((WebView) panels.getChildAt(1), "call");
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The roaming support number that the call link dials.
        assertEquals("tel:+575550000000", call.getDataString());
        // The data conditions link starts nothing.
        link((WebView) panels.getChildAt(1), "legal_cond_data");
        assertNull(Host.nextStarted());

        Activity zone = details(RoamingDetailsCONew.class, "Perú", "1");
        ((ViewGroup) zone.findViewById(R.id.roaming_co_linear)).getChildAt(6).performClick();
        Dialog conditions = Screen.topDialog();
        assertTrue(conditions instanceof AlertWebView);
        String shown = Screen.texts(conditions.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Condiciones del servicio de roaming."));
    }

    @Test
    public void arLinksOtherThanLegalesOpenTheBrowser() throws Exception {
        Host.model("AR");
        Activity page = openRoaming();
        // A full http link is passed as it is; it opens the browser and shows no dialog.
        link((WebView) page.findViewById(R.id.webView1), "http://www.operator.example/roaming");
        Intent web = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.operator.example/roaming", web.getDataString());
        assertNull(Screen.topDialog());

        // A link that no installed app opens leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, the intent for this link finds no activity, yet the page must
        // stay open.
        link((WebView) page.findViewById(R.id.webView1), "otra");
        assertFalse(page.isFinishing());
    }

    @Test
    public void brPrepaidShowsItsThreeSections() throws Exception {
        Host.model("BR");
        Activity choice = openRoaming();
        choice.findViewById(R.id.buttonPre).performClick();
        Activity details = Host.follow(500);
        assertEquals(Arrays.asList("Pré-Pago", "Clientes de todos os Estados", "Internet no exterior",
                "Torpedo SMS"), Screen.texts(details.getWindow().getDecorView()));
        View header3 = (View) details.findViewById(R.id.arrowPre3).getParent();
        // The third section's header opens its SMS rate on the first click and closes it on the
        // second.
        header3.performClick();
        Host.run(300);
        assertTrue(Screen.texts(details.getWindow().getDecorView()).contains("SMS enviado: R$ 1,49."));
        header3.performClick();
        Host.run(300);
        assertFalse(Screen.texts(details.getWindow().getDecorView()).contains("SMS enviado: R$ 1,49."));
    }

    @Test
    public void brPostpaidLinksSendTheirSmsOrShowTheirConditions() throws Exception {
        Host.model("BR");
        Host.launch(10000);
        // The roamingButton extra set to 1 gives the postpaid sections, whose sixth page is read
        // below.
        Intent post = new Intent(RuntimeEnvironment.getApplication(), RoamingDetailsBR.class).putExtra("roamingButton", 1);
        Activity details = Host.start(RoamingDetailsBR.class, post);
        WebView page6 = (WebView) details.findViewById(R.id.webviewPostpago6);
        // The HTML of page 6 carries the PacoteCombo link.
        assertTrue(shadowOf(page6).getLastLoadDataWithBaseURL().data.contains("parent.location = 'PacoteCombo';"));

        link(page6, "PacoteCombo");
        assertSms(Host.nextStarted(), "smsto:1515", "COMBO TRAVEL");
        // A link name with an escaped space (%20) still maps to its pack, TRAVEL WEB.
        link(page6, "Vivo%20Travel%20Internet");
        assertSms(Host.nextStarted(), "smsto:1515", "TRAVEL WEB");

        // The combo conditions link opens the web dialog with the service and combo texts.
        link(page6, "legal_cond_combo");
        Dialog conditions = Screen.topDialog();
        assertTrue(conditions instanceof AlertWebView);
        String shown = Screen.texts(conditions.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Condições do serviço") && shown.contains("O combo vale por 7 dias."));
        conditions.dismiss();

        // This app-conditions http link opens the legal dialog rather than the browser, while the
        // next http link opens the browser.
        link(page6, "http://www.vivotravelapp.example/condicoes");
        Dialog app = Screen.topDialog();
        assertTrue(app instanceof LegalDialog);
        assertTrue(Screen.texts(app.getWindow().getDecorView()).toString().contains("Condiciones del servicio de roaming."));
        app.dismiss();

        link(page6, "http://www.operator.example/");
        assertEquals(Intent.ACTION_VIEW, Host.nextStarted().getAction());

        // As on the AR page, a link no activity can open must leave the screen open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        link(page6, "otra");
        assertFalse(details.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The home menu's roaming button. */
    private static Activity openRoaming() throws Exception {
        // Button 1 of the home menu is roaming; follow returns the screen it starts.
        Host.home().findViewById(R.id.btnMainMenu1).performClick();
        return Host.follow(500);
    }

    /** The countries the search offers for the typed text. */
    private static List<String> offered(Activity search, String typed) {
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.autoComplete);
        field.setText(typed);
        Host.run(300);
        // Rows come from the adapter, each rendered to read its texts, so the dropdown never has
        // to be shown.
        ListAdapter rows = field.getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            out.addAll(Screen.texts(rows.getView(i, null, (ViewGroup) field.getParent())));
        }
        return out;
    }

    /**
     * Types in the search and taps the only row of its dropdown. (The host reports the window as
     * not visible, so the field does not open the dropdown by itself: it is opened here.)
     */
    private static Activity pick(Activity search, String typed, String country) throws Exception {
        assertEquals(Arrays.asList(country), offered(search, typed));
        ((AutoCompleteTextView) search.findViewById(R.id.autoComplete)).showDropDown();
        // Takes the list of the latest popup, which showDropDown created; the short run lays out
        // its rows before row 0 is clicked.
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        Host.run(100);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return Host.follow(500);
    }

    /** A details screen as the search opens it. */
    private static Activity details(Class<? extends Activity> cls, String country, String group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("country", country).putExtra("location_id", group);
        Activity a = Host.start(cls, intent);
        Host.run(300);
        return a;
    }

    /** A tap on a link of the page (the host's WebView runs no page, so its client gets the URL). */
    private static void link(WebView web, String href) {
        String url = href.startsWith("http") ? href : "file:///android_asset/" + href;
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private static void assertSms(Intent sms, String to, String body) {
        // An SMS is a SENDTO intent whose data is smsto: plus the number, with the text in
        // sms_body.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(to, sms.getDataString());
        assertEquals(body, sms.getStringExtra("sms_body"));
    }
}
