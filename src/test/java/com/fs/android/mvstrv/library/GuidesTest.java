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
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fs.android.mvstrv.host.Host;
import com.fs.android.mvstrv.host.HostRunner;
import com.fs.android.mvstrv.host.Screen;
import com.fs.android.mvstrv.host.ScreenStack;
import com.fs.android.mvstrv.library.classes.ExplorerItem;
import com.fs.android.mvstrv.library.database.FsDbAllCityGuides;
import com.fs.android.mvstrv.library.database.FsDbMyCityGuides;
import com.fs.android.mvstrv.library.database.FsdbPendingGuides;
import com.fs.android.mvstrv.library.database.FsdbPois;
import com.fs.android.mvstrv.library.dialog.DownloadGuideDialog;
import com.fs.android.mvstrv.library.utilities.FsHttpComms;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import com.fs.android.mvstrv.stubs.PartnerApiStandIn;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * My guides, finding and downloading a guide, asking for a guide to be generated, the city list
 * without packs; then the rules they rest on. Each starts from the home menu.
 */
@RunWith(HostRunner.class)
public class GuidesTest {
    /**
     * Geo ids used in the backend URLs, the database lookups and the map file names; chooseGuide
     * takes them as geoId.
     */
    private static final int QUITO = 294308;
    private static final int MADRID = 187514;
    private static final int GUAYAQUIL = 303845;

    /**
     * Holds the screens opened with follow during one test; top and back act on the latest, and
     * close ends them all after the test.
     */
    private final ScreenStack screens = new ScreenStack();

    @Before
    public void standIns() throws Exception {
        BackendStandIn.start();
        PartnerApiStandIn.start();
        Host.freshGuides();
    }

    @After
    public void closeScreens() {
        // Guide tasks stop first, so downloads started by this test do not keep running while its
        // screens close or into the next test.
        Host.stopGuideTasks();
        screens.close();
    }

    /** The app as built with travel_packs = NOPACKS. */
    public static class NoPacksApp extends AppMvsTrv {
        @Override
        public void onCreate() {
            // The metadata is changed before super.onCreate, so the value is already in place when
            // the app's own startup runs.
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                    .applicationInfo.metaData.putString("travel_packs", "NOPACKS");
            super.onCreate();
        }
    }

    /** The saved guides; a complete one opens its offline screen; deleting one takes its places and map. */
    @Test
    public void savedGuidesOpenAndDelete() throws Exception {
        Activity menu = Host.home();
        chooseGuide(MADRID, "Madrid", "España");
        GuideActivity guides = openGuides(menu);
        // Opening the list starts the download of MADRID, chosen before it; the test waits, with a
        // limit of 20000, until no guide is pending.
        assertTrue(Host.runUntil(() -> FsDbMyCityGuides.getPendingGuies().isEmpty(), 20000));
        chooseGuide(QUITO, "Quito", "Ecuador");
        // QUITO is chosen while the list is already open, so the top screen is paused and resumed
        // for the list to pick it up and download it.
        screens.top().pause().resume();
        assertTrue(Host.runUntil(() -> FsDbMyCityGuides.getPendingGuies().isEmpty(), 20000));
        Host.run(200);
        ListView list = guides.getListView();
        // The guide chosen last is listed first, so QUITO comes before MADRID.
        assertEquals(Arrays.asList("Quito, Ecuador", "Madrid, España"), Screen.texts(list));
        File map = mapFile(MADRID);
        assertTrue(map.isFile());

        // Given that order, row 1 is MADRID; a click starts its offline screen with the name and
        // the id passed as string extras.
        list.getChildAt(1).findViewById(R.id.relative_my_guides).performClick();
        Intent open = Host.nextStarted();
        assertEquals(ExploreLocationOfflineView.class.getName(), open.getComponent().getClassName());
        assertEquals("Madrid", open.getStringExtra("locationName"));
        assertEquals(String.valueOf(MADRID), open.getStringExtra("locationCityId"));

        // A long click on the same row asks to delete; accepting must remove MADRID's map file,
        // places and saved guide while QUITO keeps its 120 places and its row.
        list.getChildAt(1).findViewById(R.id.relative_my_guides).performLongClick();
        Dialog ask = Screen.topDialog();
        assertTrue(Screen.texts(ask.getWindow().getDecorView()).contains("¿Borrar esta guía del teléfono?"));
        ask.findViewById(R.id.alert_Aceptar).performClick();
        Host.run(200);
        assertFalse(map.exists());
        assertEquals(0, FsdbPois.sgetNumPoisCity(MADRID));
        assertNull(FsDbMyCityGuides.getItem(MADRID));
        assertEquals(120, FsdbPois.sgetNumPoisCity(QUITO));
        assertEquals(Arrays.asList("Quito, Ecuador"), Screen.texts(list));
        // Only the first two texts of the confirmation dialog are compared.
        assertEquals(Arrays.asList("Guía borrada", "Madrid"), dialogTexts().subList(0, 2));
    }

    /** Two guides chosen one after the other both download, the second when the first is done. */
    @Test
    public void chosenGuidesDownloadOneAfterTheOther() throws Exception {
        Activity menu = Host.home();
        chooseGuide(MADRID, "Madrid", "España");
        chooseGuide(QUITO, "Quito", "Ecuador");
        openGuides(menu);
        // The limit is 30000 here because both guides must finish, one after the other.
        assertTrue(Host.runUntil(() -> FsDbMyCityGuides.getPendingGuies().isEmpty(), 30000));
        assertEquals(120, FsdbPois.sgetNumPoisCity(QUITO));
        assertTrue(mapFile(MADRID).isFile() && mapFile(QUITO).isFile());
    }

    /** A city found by name has a guide; once confirmed, its places and its map are downloaded. */
    @Test
    public void findingAndDownloadingAGuideFromTheHomeMenu() throws Exception {
        GuideActivity guides = openGuides(Host.home());
        // follow returns the explore screen the guide list starts; GuideExploreActivityPruebas is
        // the one used when packs are on.
        GuideExploreActivityPruebas e = screens.follow(guides, GuideExploreActivityPruebas.class);
        search(e, "quito");
        assertEquals(Arrays.asList("Quito, Ecuador"), Screen.texts(e.getListView()));

        Host.tapRow(e.getListView(), 0);
        // Tapping a result loads the city's guide info, so the test waits for the selected-city
        // panel before reading it.
        assertTrue(Host.runUntil(() -> e.findViewById(R.id.containerSelectedCountry).isShown(), 5000));
        assertEquals(Arrays.asList("Quito", "Hay una guía para esta ciudad", "Descargar la guía de Quito"),
                Screen.texts(e.getWindow().getDecorView()));
        // The download row only opens a DownloadGuideDialog; nothing is saved until the dialog is
        // accepted.
        e.findViewById(R.id.relativeLayout_Mvs).performClick();
        Dialog confirm = Screen.topDialog();
        assertTrue(confirm instanceof DownloadGuideDialog);
        assertTrue(Screen.texts(confirm.getWindow().getDecorView()).contains("¿Descargar la guía de Quito?"));
        confirm.findViewById(R.id.alert_Aceptar).performClick();

        // Back on the guide list, the accepted guide downloads; the checks cover the row, the 120
        // places and the map file.
        screens.back();
        assertTrue(Host.runUntil(() -> FsDbMyCityGuides.getPendingGuies().isEmpty(), 20000));
        Host.run(200);
        assertEquals(Arrays.asList("Quito, Ecuador"), Screen.texts(guides.getListView()));
        assertEquals(120, FsdbPois.sgetNumPoisCity(QUITO));
        assertTrue(mapFile(QUITO).isFile());
    }

    /** A guide asked for in the explore screen is polled from the guide list and announced when ready. */
    @Test
    public void askedGuideIsAnnouncedOnceGenerated() throws Exception {
        Activity menu = Host.home();
        chooseGuide(MADRID, "Madrid", "España");
        GuideActivity guides = openGuides(menu);
        assertTrue(Host.runUntil(() -> FsDbMyCityGuides.getPendingGuies().isEmpty(), 20000));
        // The search icon starts the explore screen from the guide list.
        guides.findViewById(R.id.menuSearchIcon).performClick();
        GuideExploreActivityPruebas e = screens.follow(guides, GuideExploreActivityPruebas.class);
        search(e, "guayaquil");
        Host.tapRow(e.getListView(), 0);
        // GUAYAQUIL has no guide ready to download, so its panel offers the row to ask for one.
        assertTrue(Host.runUntil(() -> e.findViewById(R.id.relativeLayout_Generate).isShown(), 5000));
        assertEquals("Pedir la guía de esta ciudad", ((TextView) e.findViewById(R.id.cellGuideTitle_Generate)).getText().toString());

        // Asking stores GUAYAQUIL as the first pending generation and shows a notice that must be
        // accepted before going back.
        e.findViewById(R.id.relativeLayout_Generate).performClick();
        assertTrue(Host.runUntil(() -> Screen.topDialog() != null, 5000));
        assertTrue(dialogTexts().contains("Estamos preparando la guía. Te avisaremos cuando esté lista."));
        assertEquals(GUAYAQUIL, FsdbPendingGuides.getList().get(0).getId());
        Screen.topDialog().findViewById(R.id.alert_Aceptar).performClick();
        // The first back leaves the city panel, the second leaves the explore screen.
        e.onBackPressed();
        e.onBackPressed();

        screens.back();
        assertTrue(Host.runUntil(() -> Screen.topDialog() != null, 10000));
        assertTrue(dialogTexts().contains("La guía de Guayaquil ya está lista para descargar."));
        assertTrue(FsdbPendingGuides.getList().isEmpty());
    }

    /** Without packs, the fixed city list filters by name and opens the city's page. */
    @Test
    @Config(application = NoPacksApp.class)
    public void withoutPacksTheCityListFiltersAndOpensTheCityPage() throws Exception {
        // With NoPacksApp the guide list starts GuideExploreActivityMachete, a fixed list of 80
        // cities, rather than the explore screen.
        GuideExploreActivityMachete cities = screens.follow(openGuides(Host.home()), GuideExploreActivityMachete.class);
        ListView list = cities.getListView();
        assertEquals(80, list.getCount());
        search(cities, "madr");
        assertEquals(Arrays.asList("Madrid, España"), Screen.texts(list));

        // Tapping the single match starts a MyWebView page; Host.follow returns that started
        // screen.
        Host.tapRow(list, 0);
        Activity page = Host.follow(200);
        assertTrue(page instanceof MyWebView);
        assertTrue(Screen.texts(page.getWindow().getDecorView()).contains("Madrid"));
        WebView web = (WebView) page.findViewById(R.id.webView1);
        // The loaded address carries MADRID's id.
        assertEquals("http://www.tripadvisor.es/Tourism-g187514-m14888/", shadowOf(web).getLastLoadedUrl());

        // Turned, the page loads again, a store link with no store app keeps it, and back leaves it.
        MyWebView turned = Robolectric.buildActivity(MyWebView.class, page.getIntent()).setup().recreate().get();
        web = (WebView) turned.findViewById(R.id.webView1);
        assertEquals("http://www.tripadvisor.es/Tourism-g187514-m14888/", shadowOf(web).getLastLoadedUrl());
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // market link must be absorbed by the client returning true, which keeps the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example"));
        turned.onBackPressed();
        assertTrue(turned.isFinishing());
    }

    /** A guide starts before its first part (the map), stays pending until its last part, shows its progress. */
    @Test
    public void myGuidesPendingAndProgressRules() throws Exception {
        Activity menu = Host.home();
        chooseGuide(QUITO, "Quito", "Ecuador");
        FsDbMyCityGuides quito = FsDbMyCityGuides.getItem(QUITO);
        // A freshly chosen guide starts at -1 completed parts, before its first part, the map;
        // QUITO counts 2 parts.
        assertEquals(-1, quito.getNumCompleted());
        assertEquals(2, quito.getNumPart());
        quito.setNumCompleted(1);
        FsDbMyCityGuides.updateGuides(quito);
        // After part 1 of QUITO's 2, the guide keeps numCompleted 1 and stays first among the
        // pending guides.
        FsDbMyCityGuides.saveMyCityGuide(FsDbAllCityGuides.getItem(QUITO), new JSONObject(), 1);
        assertEquals(1, FsDbMyCityGuides.getItem(QUITO).getNumCompleted());
        assertEquals(QUITO, FsDbMyCityGuides.getPendingGuies().get(0).getId());

        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the list shows a toast and the row keeps its downloading
        // text instead of a download starting.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView list = openGuides(menu).getListView();
        assertEquals("Sin conexión", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Descargando la guía de Quito"), Screen.texts(list));
        // One part done out of two shows as 99 on the progress bar.
        assertEquals(99, ((SeekBar) list.getChildAt(0).findViewById(R.id.cellGuideDownloadProgress)).getProgress());

        // Reaching numPart completed parts is what takes the guide off the pending list.
        quito.setNumCompleted(2);
        FsDbMyCityGuides.updateGuides(quito);
        assertTrue(FsDbMyCityGuides.getPendingGuies().isEmpty());
    }

    /** One part of places for each hundred started: the map part comes on top. */
    @Test
    public void partsCountFollowsThePlacesOfTheGuide() throws Exception {
        Host.home();
        // Pairs of place count and expected parts, matching 1 + places / 100 in integer division:
        // 99 gives 1, 100 gives 2, 250 gives 1 + 2 = 3.
        int[][] poisParts = {{0, 1}, {99, 1}, {100, 2}, {250, 3}};
        for (int[] pp : poisParts) {
            // Each pass saves a one-guide response for geo id 1 with the bounds and versions the
            // parser reads; getItem(1) then reflects the latest save.
            FsDbAllCityGuides.saveGuides(new JSONObject("{offline:[{geoid:1,lang:'es',location:'X',pois:" + pp[0]
                    + ",version_ta:1,version_osm:1,left:0,right:1,top:1,bottom:0}]}"));
            assertEquals(pp[1], FsDbAllCityGuides.getItem(1).getNumPart());
        }
    }

    /** The guide panel shows what the backend says the city has; with nothing, a notice. */
    @Test
    public void guideInfoBranches() throws Exception {
        Activity menu = Host.home();
        chooseGuide(MADRID, "Madrid", "España");
        FsDbMyCityGuides madrid = FsDbMyCityGuides.getItem(MADRID);
        // Marking every part done makes MADRID a complete saved guide, which its panel then offers
        // to open.
        madrid.setNumCompleted(madrid.getNumPart());
        FsDbMyCityGuides.updateGuides(madrid);
        GuideActivity guides = openGuides(menu);
        guides.findViewById(R.id.menuSearchIcon).performClick();
        GuideExploreActivityPruebas e = screens.follow(guides, GuideExploreActivityPruebas.class);
        // Four type-ahead results are stored directly and the list is refiltered with empty text,
        // so rows run 0 Cuenca, 1 Guayaquil, 2 Madrid, 3 Quito.
        ArrayList<ExplorerItem> found = new ArrayList<ExplorerItem>();
        found.add(new ExplorerItem("Cuenca", "", "", "Ecuador", 294309));
        found.add(new ExplorerItem("Guayaquil", "", "", "Ecuador", GUAYAQUIL));
        found.add(new ExplorerItem("Madrid", "", "", "España", MADRID));
        found.add(new ExplorerItem("Quito", "", "", "Ecuador", QUITO));
        FsDbAllCityGuides.saveGuideTripAdvisor(found);
        e.filter("");
        Host.run(100);

        // Row 1 offers asking for a guide, row 2 (saved MADRID) offers opening it and a second,
        // outside guide, row 3 offers the download.
        assertEquals(Arrays.asList("Hay una guía para esta ciudad", "Pedir la guía de esta ciudad"), panel(e, 1));
        assertEquals(Arrays.asList("Hay dos guías para esta ciudad", "Abrir guía", "Obtener la guía de Madrid en TripAdvisor"),
                panel(e, 2));
        assertEquals(Arrays.asList("Hay una guía para esta ciudad", "Descargar la guía de Quito"), panel(e, 3));
        // Row 0, id 294309, has nothing from the backend, so a notice dialog opens and the list
        // container stays visible.
        Host.tapRow(e.getListView(), 0);
        assertTrue(Host.runUntil(() -> Screen.topDialog() != null, 5000));
        assertTrue(dialogTexts().contains("Aún no hay guía para esta ciudad."));
        assertTrue(e.findViewById(R.id.container).isShown());
    }

    /** Asking for a guide: generating is noted to be polled; once generated, it can be downloaded. */
    @Test
    public void generationStatesGiveTheirDialogs() throws Exception {
        GuideExploreActivityPruebas e = screens.follow(openGuides(Host.home()), GuideExploreActivityPruebas.class);
        search(e, "guayaquil");
        Host.tapRow(e.getListView(), 0);
        assertTrue(Host.runUntil(() -> e.findViewById(R.id.relativeLayout_Generate).isShown(), 5000));

        e.findViewById(R.id.relativeLayout_Generate).performClick();
        assertTrue(Host.runUntil(() -> Screen.topDialog() != null, 5000));
        assertTrue(dialogTexts().contains("Estamos preparando la guía. Te avisaremos cuando esté lista."));
        // State 0 is what the pending entry holds right after the request.
        assertEquals(0, FsdbPendingGuides.getItem(GUAYAQUIL).getState());
        Screen.topDialog().findViewById(R.id.alert_Aceptar).performClick();
        assertFalse(Screen.topDialog() instanceof DownloadGuideDialog);

        for (int poll = 0; poll < 2; poll++) {
            new FsHttpComms().httpGET("http://app.guides-backend.example:5665/1.0.0/resources/guia/state/" + GUAYAQUIL + "/es.en", 1);
        }
        // Asking again now gives a notice whose acceptance leads straight to a DownloadGuideDialog
        // for the city.
        e.findViewById(R.id.relativeLayout_Generate).performClick();
        assertTrue(Host.runUntil(() -> Screen.topDialog() != null, 5000));
        Screen.topDialog().findViewById(R.id.alert_Aceptar).performClick();
        assertTrue(Screen.topDialog() instanceof DownloadGuideDialog);
        assertTrue(dialogTexts().contains("¿Descargar la guía de Guayaquil?"));
    }

    // ---- helpers: how the app joins these screens ----

    /** The texts of the guide panel for the city in the row, then back to the list. */
    private static List<String> panel(GuideExploreActivityPruebas e, int row) {
        // Each call ends back on the list, so panel can be called for several rows in turn.
        Host.tapRow(e.getListView(), row);
        assertTrue(Host.runUntil(() -> e.findViewById(R.id.containerSelectedCountry).isShown(), 5000));
        List<String> shown = Screen.texts(e.findViewById(R.id.containerSelectedCountry));
        e.onBackPressed();
        return shown;
    }

    /** The home menu's guides button, and the guide list it starts. */
    private GuideActivity openGuides(Activity menu) {
        // btnMainMenu3 is the guides button; follow returns the list it starts.
        menu.findViewById(R.id.btnMainMenu3).performClick();
        return screens.follow(menu, GuideActivity.class);
    }

    /**
     * Setting the text filters the list; the wait for a first row has a limit of 5000 and the
     * extra run lets the filter settle. The screen must be a ListActivity.
     */
    private static void search(Activity screen, String text) {
        ((TextView) screen.findViewById(R.id.menuSearchField)).setText(text);
        ListView list = ((android.app.ListActivity) screen).getListView();
        assertTrue(Host.runUntil(() -> list.getChildCount() > 0, 5000));
        Host.run(100);
    }

    /**
     * Texts of the topmost dialog; callers must first make sure a dialog is showing.
     */
    private static List<String> dialogTexts() {
        return Screen.texts(Screen.topDialog().getWindow().getDecorView());
    }

    /**
     * Map files sit under MvsTravel in external storage, named by geo id, so MADRID's is
     * 187514.map.
     */
    private static File mapFile(int geoId) {
        return new File(Environment.getExternalStorageDirectory(), "MvsTravel/" + geoId + ".map");
    }

    /**
     * A guide chosen in the explore screen and handed to the guide list: the city as the type-ahead
     * stores it, its info from the backend, then saved to be downloaded.
     */
    private static void chooseGuide(int geoId, String city, String country) throws Exception {
        // The order matters: saveMyCityGuide takes the item that saveGuides stored from the
        // backend response, which needs the type-ahead city saved first.
        FsDbAllCityGuides.saveGuideTripAdvisor(new ArrayList<ExplorerItem>(
                Arrays.asList(new ExplorerItem(city, "", "", country, geoId))));
        FsDbAllCityGuides.saveGuides(new JSONObject(new FsHttpComms().httpGET(
                "http://app.guides-backend.example:5665/1.0.0/resources/guia/info/" + geoId + "/es.en", 1))
                .getJSONObject("response"));
        FsDbMyCityGuides.saveMyCityGuide(FsDbAllCityGuides.getItem(geoId));
    }
}
