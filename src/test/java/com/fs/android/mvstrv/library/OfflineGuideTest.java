/*
 * Drives the offline city guide screens end to end under the host runner. Each screen test first
 * downloads and opens the guide through openQuito. It then moves from screen to screen through the
 * shared ScreenStack, which closeScreens closes once the guide tasks are stopped. Assertions read
 * what the views show through Screen.texts, the map's Marker layers, and pixels of a drawn
 * screenshot, which are compared with the centre colour of the pin drawables. The last test calls
 * the FsdbPois queries directly on places written by savePlaces in the same column-wise JSON shape
 * a download saves, and the paging and range tests check the screens against the stored data.
 */
package com.fs.android.mvstrv.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.fs.android.mvstrv.host.Host;
import com.fs.android.mvstrv.host.HostRunner;
import com.fs.android.mvstrv.host.Screen;
import com.fs.android.mvstrv.host.ScreenStack;
import com.fs.android.mvstrv.library.database.FsDbMyCityGuides;
import com.fs.android.mvstrv.library.database.FsdbPois;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import com.fs.android.mvstrv.stubs.PartnerApiStandIn;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.util.MapViewProjection;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screens of a guide downloaded from the guide stand-in (Quito, 120 places, 40 of each
 * category), reached as the app reaches them: home menu, guides, download, then the complete guide.
 * Then the rules they rest on: the list paging, the markers in range, the category queries.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineGuideTest {
    /**
     * Guide id that every FsdbPois query here receives as a string, and that placesAt uses to find
     * the places behind the markers; the query test uses its own ids 7 and 8 instead.
     */
    private static final int QUITO = 294308;
    /**
     * The render theme's map background, #F2EFE9 (renderthemes/assets.xml), as the map's tiles (RGB 565)
     * keep it: only the tile layer draws it (the map view's own background is #EEEEEE).
     */
    private static final int MAP_BACKGROUND = 0xFFEFEFE7;

    /**
     * Screens the current test has opened with follow, shared by the helpers; closed after each
     * test in closeScreens.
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
        // The guide tasks are stopped before the screens close, so no running task is left to
        // report to a screen that has already been closed.
        Host.stopGuideTasks();
        screens.close();
    }

    /** The guide opens on its attractions by rank; the tabs show its hotels and restaurants. */
    @Test
    public void guideOpensOnItsThreeListsByRank() throws Exception {
        ExploreLocationOfflineView explore = openQuito();
        assertEquals("Quito", ((TextView) explore.findViewById(R.id.menuLabel)).getText().toString());
        assertTrue(((ToggleButton) explore.findViewById(R.id.toggleAtractions)).isChecked());
        // Each row gives three texts (name, rank line, review count), so the first six texts are
        // the first two attractions by rank.
        assertEquals(Arrays.asList("Basílica del Voto Nacional", "En el puesto nº1 de 40 Attraction en Quito",
                "75 opiniones", "Plaza Grande", "En el puesto nº2 de 40 Attraction en Quito", "445 opiniones"),
                Screen.texts(list(explore)).subList(0, 6));

        explore.findViewById(R.id.toggleHotels).performClick();
        // The short run lets the list reload for the newly chosen category before its rows are
        // read.
        Host.run(300);
        assertEquals(Arrays.asList("Hotel Plaza Grande", "Casa Gangotena", "Hotel Patio Andaluz"), rowNames(explore, 3));
        explore.findViewById(R.id.toggleRestaurants).performClick();
        Host.run(300);
        assertEquals(Arrays.asList("Zazu", "Urko", "Café Mosaico"), rowNames(explore, 3));
        // The three toggles act as one choice: checking restaurants unchecks attractions.
        assertTrue(((ToggleButton) explore.findViewById(R.id.toggleRestaurants)).isChecked());
        assertFalse(((ToggleButton) explore.findViewById(R.id.toggleAtractions)).isChecked());
    }

    /** A place's details: its data, its marker on the guide's map, reviews, web page, call, route. */
    @Test
    public void detailsShowThePlaceItsMapMarkerAndReviews() throws Exception {
        ExploreLocationOfflineView explore = openQuito();
        explore.findViewById(R.id.toggleHotels).performClick();
        Host.run(300);
        // Row 0 of the hotel list is the top-ranked hotel, Hotel Plaza Grande.
        Host.tapRow(list(explore), 0);
        DetailsViewOffline details = screens.follow(explore, DetailsViewOffline.class);
        // Gives the details screen time to load the place and lay out its map before anything is
        // read.
        Host.run(1000);
        assertEquals(Arrays.asList("Hotel Plaza Grande", "284 opiniones", "Calle 6 y Av. 25", "+593 2 1639893", "Ver fotos",
                "Hotel en una casona del siglo XVI frente a la Plaza Grande, con habitaciones de estilo colonial y restaurante propio.",
                "Escribir una opinión"), Screen.texts(details.getWindow().getDecorView()).subList(0, 7));
        MapView map = (MapView) details.findViewById(R.id.map);
        LatLong place = new LatLong(-0.20467, -78.53023);
        // The map is centred on the place, and its only marker sits on it, to within 1e-5 degrees.
        assertEquals(place.latitude, map.getModel().mapViewPosition.getCenter().latitude, 1e-5);
        assertEquals(place.longitude, markers(map).get(0).getLatLong().longitude, 1e-5);
        assertEquals(1, markers(map).size());
        Bitmap shot = shot(details, "offline_details");
        // The pixel at the place must match the blue pin's centre, while a point a little
        // north-east of it must show the tiles' background, so both the marker and the map itself
        // were drawn.
        assertColour(pinColour(R.drawable.ic_map_poi_blue), pixelAt(shot, map, place));
        assertEquals(MAP_BACKGROUND, pixelAt(shot, map, new LatLong(-0.2045, -78.5285)));

        // Each action on this screen raises a dialog first; accept() confirms it before the action
        // goes on.
        details.findViewById(R.id.textViewSeeAll).performClick();
        accept();
        // Waits up to 5 s for the reviews to load; texts 0 and 3 are the first two review titles,
        // so each review takes three texts.
        assertTrue(Host.runUntil(() -> details.findViewById(R.id.linearbest_list).isShown(), 5000));
        List<String> reviews = Screen.texts(details.findViewById(R.id.linearbest_list));
        assertEquals(Arrays.asList("Muy recomendable", "Bien"), Arrays.asList(reviews.get(0), reviews.get(3)));
        // Once the reviews are open, the see-all link turns into a hide link.
        assertEquals("Ocultar opiniones", ((TextView) details.findViewById(R.id.textViewSeeAll)).getText().toString());

        details.findViewById(R.id.best_around_relative_ranking).performClick();
        accept();
        WebView web = (WebView) details.findViewById(R.id.bestWebView);
        assertTrue(web.isShown());
        // The page opens inside the details screen, and back hides it again without leaving the
        // screen.
        assertEquals("http://api.tripadvisor.com/web/310041", shadowOf(web).getLastLoadedUrl());
        details.onBackPressed();
        assertFalse(web.isShown());

        details.findViewById(R.id.best_around_tlf).performClick();
        accept();
        // The phone row starts a call intent once its dialog is accepted.
        assertEquals(Intent.ACTION_CALL, Host.nextStarted().getAction());
        ((View) details.findViewById(R.id.best_around_address).getParent()).performClick();
        accept();
        // The click is taken by the address row's parent; the route is a geo URI with the
        // coordinates as floats and the name in brackets, e.g. geo:0,0?q=-0.20467,-78.53023 (Hotel
        // Plaza Grande).
        assertEquals("geo:0,0?q=" + (float) place.latitude + "," + (float) place.longitude + " (Hotel Plaza Grande)",
                Host.nextStarted().getDataString());
    }

    /** The guide's map shows the chosen category's markers; a marker's dialog leads to details and route. */
    @Test
    public void guideMapShowsTheChosenCategory() throws Exception {
        ExploreLocationOfflineView explore = openQuito();
        explore.findViewById(R.id.toggleRestaurants).performClick();
        Host.run(300);
        // The map icon opens the guide map on the category chosen in the list, here restaurants.
        explore.findViewById(R.id.menuMapIcon).performClick();
        MyMapGoogleOfflineView guideMap = screens.follow(explore, MyMapGoogleOfflineView.class);
        // Two seconds for the map to place its markers.
        Host.run(2000);
        MapView map = (MapView) guideMap.findViewById(R.id.map);
        // Compares sorted name sets: the names at the markers must equal the names of all the
        // guide's restaurants.
        assertEquals(names(FsdbPois.getMainDealsForCityofCategory(String.valueOf(QUITO), "Restaurant")),
                placesAt("Restaurant", markers(map)));
        assertTrue(((ToggleButton) guideMap.findViewById(R.id.toggleRestaurants)).isChecked());
        // The last Marker in layer order is drawn after the others, so its pin is the one the
        // pixel check sees.
        Marker top = markers(map).get(markers(map).size() - 1);
        Bitmap shot = shot(guideMap, "offline_guide_map");
        // Restaurants use the green pin, unlike the blue pin the hotel details showed.
        assertColour(pinColour(R.drawable.ic_map_poi_green), pixelAt(shot, map, top.getLatLong()));
        assertEquals(MAP_BACKGROUND, pixelAt(shot, map, new LatLong(-0.247, -78.542)));

        // A tap on the marker opens its dialog with name, address and two buttons.
        tap(map, top.getLatLong());
        assertEquals(Arrays.asList("Quinta Pícolo", "Calle 47 y Av. 26", "Ver detalle", "Cómo llegar"),
                Screen.texts(Screen.topDialog().getWindow().getDecorView()));
        Screen.topDialog().findViewById(R.id.dialog_buttonPrimary).performClick();
        // The primary button starts the route; the coordinates are matched only to two decimals
        // with a pattern.
        assertTrue(Host.nextStarted().getDataString().matches("geo:0,0\\?q=-0\\.21\\d*,-78\\.51\\d* \\(Quinta Pícolo\\)"));
        // Tapped again to reach the secondary button, which opens the place's details.
        tap(map, top.getLatLong());
        Screen.topDialog().findViewById(R.id.dialog_buttonSecundary).performClick();
        DetailsViewOffline details = screens.follow(guideMap, DetailsViewOffline.class);
        assertEquals("Quinta Pícolo", Screen.texts(details.getWindow().getDecorView()).get(0));
        details.onBackPressed();
        // Back from the details, the stack returns to the guide map.
        screens.back();

        // The markers are checked right after the click, with no Host.run, so they must change
        // during the click itself.
        guideMap.findViewById(R.id.toggleAtractions).performClick();
        assertEquals(names(FsdbPois.getMainDealsForCityofCategory(String.valueOf(QUITO), "Attraction")),
                placesAt("Attraction", markers(map)));
        guideMap.onBackPressed();
        screens.back();
        Host.run(300);
        // Back on the list, attractions are shown again: the category chosen on the map carries
        // back to the list.
        assertEquals(Arrays.asList("Basílica del Voto Nacional", "Plaza Grande"), rowNames(explore, 2));
    }

    /** The place's own map: its data and its marker, centred on it; the rating opens its page. */
    @Test
    public void placeMapShowsThePlaceAndItsMarker() throws Exception {
        ExploreLocationOfflineView explore = openQuito();
        // Row 1 of the attractions list is Plaza Grande.
        Host.tapRow(list(explore), 1);
        DetailsViewOffline details = screens.follow(explore, DetailsViewOffline.class);
        ((ViewGroup) details.findViewById(R.id.map).getParent()).getChildAt(1).performClick();
        MyMapDetailOffline placeMap = screens.follow(details, MyMapDetailOffline.class);
        Host.run(1500);
        assertEquals(Arrays.asList("Plaza Grande", "445 opiniones", "Calle 54 y Av. 3", "+593 2 4037655", "Llamar"),
                Screen.texts(placeMap.getWindow().getDecorView()).subList(0, 5));
        MapView map = (MapView) placeMap.findViewById(R.id.map);
        LatLong place = new LatLong(-0.20361, -78.52391);
        // The place's map is centred on it, and its marker sits on it.
        assertEquals(place.longitude, map.getModel().mapViewPosition.getCenter().longitude, 1e-5);
        assertEquals(place.latitude, markers(map).get(0).getLatLong().latitude, 1e-5);
        Bitmap shot = shot(placeMap, "offline_place_map");
        assertColour(pinColour(R.drawable.ic_map_poi_green), pixelAt(shot, map, place));
        // A point north-east of the place must show plain tile background.
        assertEquals(MAP_BACKGROUND, pixelAt(shot, map, new LatLong(-0.2, -78.52)));

        // The rating row, once its dialog is accepted, starts MyWebView with the place's page in
        // the extras_webview_content extra.
        placeMap.findViewById(R.id.relativeRating).performClick();
        accept();
        Intent page = Host.nextStarted();
        assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.tripadvisor.com/web/310002", page.getStringExtra("extras_webview_content"));
    }

    /** A search inside the guide finds its places by name and opens one, without the nearby footer. */
    @Test
    public void searchInsideTheGuideFindsPlacesByName() throws Exception {
        ExploreLocationOfflineView explore = openQuito();
        explore.findViewById(R.id.menuSearchIcon).performClick();
        SearchActivity search = screens.follow(explore, SearchActivity.class);
        ((TextView) search.findViewById(R.id.menuSearchField)).setText("PLAZA");
        Host.run(300);
        ExpandableListView found = (ExpandableListView) search.findViewById(R.id.serachlist);
        // The first two texts are the match count and the group header, followed by the three
        // matching places.
        assertEquals(Arrays.asList("3", "Puntos de interés", "Plaza Grande", "Plaza de San Blas", "Hotel Plaza Grande"),
                Screen.texts(found));

        // Child 3 is the third place row after the group row: Hotel Plaza Grande.
        found.getChildAt(3).performClick();
        DetailsViewOffline details = screens.follow(search, DetailsViewOffline.class);
        List<String> shown = Screen.texts(details.getWindow().getDecorView());
        assertEquals("Hotel Plaza Grande", shown.get(0));
        // Opened from search, the details show neither the nearby places nor their footer.
        assertFalse(shown.contains("Lugares cercanos"));
        assertFalse(details.findViewById(R.id.footerDetailOffline).isShown());
    }

    /** The photos row of a place's details opens its photo page in the web viewer. */
    @Test
    public void webViewerShowsThePhotoPage() throws Exception {
        ExploreLocationOfflineView explore = openQuito();
        Host.tapRow(list(explore), 1);
        DetailsViewOffline details = screens.follow(explore, DetailsViewOffline.class);
        details.findViewById(R.id.linear_photos).performClick();
        accept();
        MyWebView viewer = screens.follow(details, MyWebView.class);
        // The viewer's header repeats the row's label, and the page loaded is the place's URL with
        // /photos added.
        assertEquals(Arrays.asList("Ver fotos"), Screen.texts(viewer.findViewById(R.id.detailsHeader)));
        WebView web = (WebView) viewer.findViewById(R.id.webView1);
        assertEquals("http://api.tripadvisor.com/web/310002/photos", shadowOf(web).getLastLoadedUrl());
    }

    /** The list grows by five places each time its end shows, and stops at the category's last one. */
    @Test
    public void listPagesByFiveUntilItsLastPlace() throws Exception {
        ListView list = list(openQuito());
        int shown = list.getCount();
        // The first page is a multiple of five and longer than the screen, so its last row is not
        // visible yet and scrolling to it asks for more.
        assertEquals(0, shown % 5);
        assertTrue(list.getLastVisiblePosition() < shown - 1);
        // Each pass scrolls to the end and expects five more rows, capped at the category's 40.
        // With a first page of 10 the counts run 15, 20, ..., 40, and then 40 again for the pass
        // at 45, so scrolling past the last place adds nothing.
        for (int more = shown + 5; more <= 45; more += 5) {
            list.setSelection(list.getCount() - 1);
            // settles runs the queued work that loads the next page; the message gives the count
            // if the looper never idles.
            assertTrue("the list settles at " + list.getCount(), settles());
            assertEquals(Math.min(more, 40), list.getCount());
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add((Integer) list.getItemAtPosition(i));
        }
        // Row items are place ids; all 40 of them, in order, must equal the ranked query's ids,
        // with a limit of 400 above the category's size.
        assertEquals(FsdbPois.getListID("Attraction", String.valueOf(QUITO), 400), ids);
    }

    /**
     * Opened on a place (the nearby buttons of its details), the guide map shows only the
     * category's places in view or within half a screen of it.
     */
    @Test
    public void mapMarkersAreThoseInRange() throws Exception {
        ExploreLocationOfflineView explore = openQuito();
        Host.tapRow(list(explore), 0);
        DetailsViewOffline details = screens.follow(explore, DetailsViewOffline.class);
        // The restaurants button of the details opens the guide map on this place.
        details.findViewById(R.id.details_restaurant_Bnt).performClick();
        // The map is then followed from the guide list, with the details taken off the stack.
        screens.back();
        MyMapGoogleOfflineView guideMap = screens.follow(explore, MyMapGoogleOfflineView.class);
        Host.run(2000);
        MapView map = (MapView) guideMap.findViewById(R.id.map);
        // The map is checked at zoom 16 with restaurants chosen, before the range is derived from
        // the visible area.
        assertEquals(16, map.getModel().mapViewPosition.getZoomLevel());
        assertTrue(((ToggleButton) guideMap.findViewById(R.id.toggleRestaurants)).isChecked());
        // The view's corners give the visible box, and h and w are half its height and width. The
        // range widens the box by h and w on every side, so it is twice the view in each
        // direction: a view 0.01° tall gives h = 0.005 and a range 0.02° tall.
        MapViewProjection proj = new MapViewProjection(map);
        LatLong nw = proj.fromPixels(0, 0);
        LatLong se = proj.fromPixels(map.getWidth(), map.getHeight());
        double h = (nw.latitude - se.latitude) / 2, w = (se.longitude - nw.longitude) / 2;
        BoundingBox range = new BoundingBox(se.latitude - h, nw.longitude - w, nw.latitude + h, se.longitude + w);
        List<FsdbPois> inRange = new ArrayList<FsdbPois>();
        for (FsdbPois p : FsdbPois.getMainDealsForCityofCategory(String.valueOf(QUITO), "Restaurant")) {
            if (range.contains(new LatLong(p.getLat(), p.getLng()))) {
                inRange.add(p);
            }
        }
        // The range must split the category, holding some restaurants but not all 40. Otherwise
        // showing every marker could not be told apart from showing those in range.
        assertTrue(inRange.size() + " of 40 in range", inRange.size() > 0 && inRange.size() < 40);
        // The markers must be exactly the restaurants inside the range.
        assertEquals(names(inRange), placesAt("Restaurant", markers(map)));
    }

    /**
     * The category queries keep to the guide and the type: the lists take ranked places by rank, the
     * map any place of the category, in a box; the search matches a part of the name in any case.
     */
    @Test
    public void categoryQueriesKeepToTheGuideAndType() throws Exception {
        // Guide 7 holds three hotels, one of them unranked (rank 0), and a restaurant. Guide 8's
        // hotel also contains Sol, which shows that the queries keep to their own guide.
        savePlaces(7, new Object[][] {{1, "Hotel", 2, "Hotel Sol", 1.0, 1.0}, {2, "Hotel", 1, "Hotel Mar", 2.0, 2.0},
            {3, "Hotel", 0, "Hostal Sol", 3.0, 3.0}, {4, "Restaurant", 1, "Sol y Sombra", 1.5, 1.5}});
        savePlaces(8, new Object[][] {{5, "Hotel", 1, "Hotel Sol Norte", 1.0, 1.0}});
        // getListID takes ranked places by ascending rank up to the limit: Hotel Mar (rank 1, id
        // 2), then Hotel Sol (rank 2, id 1). Limit 1 keeps only id 2, and Hostal Sol with rank 0
        // is left out.
        assertEquals(Arrays.asList(2, 1), FsdbPois.getListID("Hotel", "7", 400));
        assertEquals(Arrays.asList(2), FsdbPois.getListID("Hotel", "7", 1));
        // The map query takes every hotel of the guide, the unranked one included; names() sorts
        // them.
        assertEquals(Arrays.asList("Hostal Sol", "Hotel Mar", "Hotel Sol"),
                new ArrayList<String>(names(FsdbPois.getMainDealsForCityofCategory("7", "Hotel"))));
        // Of the hotels at 1,1, 2,2 and 3,3, the box given here holds the first two; the
        // restaurant at 1.5,1.5 is left out by its type.
        assertEquals(Arrays.asList("Hotel Mar", "Hotel Sol"),
                new ArrayList<String>(names(FsdbPois.getDealsInRange(2.0, 0.5, 2.5, 0.5, "Hotel", "7"))));
        List<String> named = new ArrayList<String>();
        // A lower-case part of the name matches in any case and across types. Guide 8's Hotel Sol
        // Norte is left out, and the expected order is ids 1, 3, 4.
        for (FsdbPois p : FsdbPois.getLisCitytLikeName("7", "sol")) {
            named.add(p.getName());
        }
        assertEquals(Arrays.asList("Hotel Sol", "Hostal Sol", "Sol y Sombra"), named);
    }

    // ---- helpers: how the app joins these screens, and what they show ----

    /** Downloads Quito's guide as a person does from the home menu, then opens it from the guide list. */
    private ExploreLocationOfflineView openQuito() throws Exception {
        Activity menu = Host.home();
        // Button 3 of the home menu opens the guide list, which then opens the search for a guide
        // to download.
        menu.findViewById(R.id.btnMainMenu3).performClick();
        GuideActivity guides = screens.follow(menu, GuideActivity.class);
        GuideExploreActivityPruebas find = screens.follow(guides, GuideExploreActivityPruebas.class);
        ((TextView) find.findViewById(R.id.menuSearchField)).setText("quito");
        assertTrue(Host.runUntil(() -> find.getListView().getChildCount() > 0, 5000));
        Host.tapRow(find.getListView(), 0);
        // Tapping the city's row shows its download panel.
        assertTrue(Host.runUntil(() -> find.findViewById(R.id.containerSelectedCountry).isShown(), 5000));
        find.findViewById(R.id.relativeLayout_Mvs).performClick();
        // The download is confirmed in a dialog, and back returns to the guide list while it runs.
        Screen.topDialog().findViewById(R.id.alert_Aceptar).performClick();
        screens.back();
        // Waits up to 20 s until no guide is pending, which means the download has finished; the
        // short run then lets the list show the guide.
        assertTrue(Host.runUntil(() -> FsDbMyCityGuides.getPendingGuies().isEmpty(), 20000));
        Host.run(200);
        // Row 0 of the guide list is the downloaded guide, and its my-guides area opens it.
        guides.getListView().getChildAt(0).findViewById(R.id.relative_my_guides).performClick();
        ExploreLocationOfflineView explore = screens.follow(guides, ExploreLocationOfflineView.class);
        assertNotNull(list(explore));
        return explore;
    }

    /** Accepts the dialog on top. */
    private static void accept() {
        Screen.topDialog().findViewById(R.id.alert_Aceptar).performClick();
        // The short run lets whatever the dialog started take effect before the caller reads the
        // screen.
        Host.run(300);
    }

    private static ListView list(Activity explore) {
        // The ranked places list of the guide screen; its items are place ids.
        return (ListView) explore.findViewById(R.id.best_around_list);
    }

    private static List<String> rowNames(Activity explore, int rows) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows; i++) {
            // Reads child views, which are only the rows laid out on screen, so rows must not
            // exceed what is visible.
            out.add(((TextView) list(explore).getChildAt(i).findViewById(R.id.itemName)).getText().toString());
        }
        return out;
    }

    /** Runs the main looper's due work (at most 500 tasks); whether it then rests. */
    private static boolean settles() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The cap of 500 keeps work that keeps posting new work from looping forever; false then
        // tells the caller the looper never idled.
        for (int i = 0; i < 500 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        return main.isIdle();
    }

    private static List<Marker> markers(MapView map) {
        List<Marker> out = new ArrayList<Marker>();
        // Keeps the layer order, so the last marker in the list is the one drawn on top.
        for (Layer layer : map.getLayerManager().getLayers()) {
            if (layer instanceof Marker) {
                out.add((Marker) layer);
            }
        }
        return out;
    }

    private static TreeSet<String> names(List<FsdbPois> places) {
        // A sorted set, so comparisons ignore order, and places with the same name count once.
        TreeSet<String> out = new TreeSet<String>();
        for (FsdbPois p : places) {
            out.add(p.getName());
        }
        return out;
    }

    /** The names of the guide's places of a type where the markers are. */
    private static TreeSet<String> placesAt(String type, List<Marker> markers) {
        TreeSet<String> out = new TreeSet<String>();
        for (Marker m : markers) {
            for (FsdbPois p : FsdbPois.getMainDealsForCityofCategory(String.valueOf(QUITO), type)) {
                // Matches a marker to a place only by exactly equal coordinates.
                if (new LatLong(p.getLat(), p.getLng()).equals(m.getLatLong())) {
                    out.add(p.getName());
                }
            }
        }
        // Fails if a marker matches no place or two markers fall on places with the same name.
        assertEquals(markers.size(), out.size());
        return out;
    }

    /** Taps the map at a position, as a finger does, and waits for the tap to be confirmed. */
    private static void tap(MapView map, LatLong at) {
        // The map's own projection gives the pixel, so the down and up events land on the
        // position, 50 ms apart, as a short tap.
        Point p = new MapViewProjection(map).toPixels(at);
        long now = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) p.x, (float) p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) p.x, (float) p.y, 0));
        Host.run(800);
    }

    /** A picture of the screen (target/screenshots), once the map has drawn. */
    private static Bitmap shot(Activity screen, String name) throws Exception {
        // The run comes first so the tiles are drawn. Screen.shot saves a copy, and the view is
        // drawn again into an ARGB_8888 bitmap to get pixels that can be read.
        Host.run(1000);
        View root = screen.getWindow().getDecorView();
        Screen.shot(root, name);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    private static int pixelAt(Bitmap shot, MapView map, LatLong at) {
        // The projection gives pixels inside the map view; adding the map's position in the window
        // turns them into pixels of the whole-screen shot.
        Point p = new MapViewProjection(map).toPixels(at);
        int[] origin = new int[2];
        map.getLocationInWindow(origin);
        return shot.getPixel(origin[0] + (int) p.x, origin[1] + (int) p.y);
    }

    /** The same colour, give or take the drawing's rounding. */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Each of the four 8-bit channels may differ by at most 8: 0xFF10A0F0 against
            // 0xFF18A8E8 passes (differences 0, 8, 8, 8), and the & 0xFF drops the sign the shift
            // carries.
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 8);
        }
    }

    /** The colour at the middle of a map pin's picture. */
    private static int pinColour(int drawable) {
        Bitmap pin = BitmapFactory.decodeResource(AppMvsTrv.getContext().getResources(), drawable);
        // Decodes the drawable at its resource density and samples the single centre pixel.
        return pin.getPixel(pin.getWidth() / 2, pin.getHeight() / 2);
    }

    /** Places of a guide saved as a downloaded part saves them: id, type, rank, name, lat, lng. */
    private static void savePlaces(int guide, Object[][] places) throws Exception {
        // Column-wise layout: each key holds one array, and a place's values share a single index
        // across all of them.
        String[] keys = {"id", "urlPoi", "urlTa", "urlWr", "urlBooking", "urlPhotos", "avgRating", "reviewCount", "lat",
            "lng", "knownAs", "phone", "poiIndex", "poisOutof", "titular", "type", "name", "description", "addr"};
        JSONObject json = new JSONObject();
        for (String key : keys) {
            json.put(key, new JSONArray());
        }
        for (Object[] p : places) {
            // Values line up with keys by position: id p[0], lat p[4], lng p[5], poiIndex the rank
            // p[2], type p[1], name p[3]. The rest are fixed fillers (rating 4.0, 10 reviews, out
            // of 10).
            Object[] values = {p[0], "", "", "", "", "", 4.0, 10, p[4], p[5], "", "", p[2], 10, "", p[1], p[3], "", ""};
            for (int i = 0; i < keys.length; i++) {
                json.getJSONArray(keys[i]).put(values[i]);
            }
        }
        // The place arrays are wrapped with the guide id under geoid, and the queries select by
        // that id.
        FsdbPois.savePois(new JSONObject().put("geoid", guide).put("json", json));
    }
}
