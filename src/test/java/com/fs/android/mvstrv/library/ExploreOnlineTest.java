/*
 * Tests place search, the explore screen, its map and the place details under Robolectric. Before
 * each test the two servers are started. Several helpers drive the screens: exploreIntent builds
 * the extras MainActivity sends, explore starts ExploreLocationView and waits until no AlertDialog
 * is on top, and shown reads the list adapter's places. type fills the search field and waits for
 * result groups, and titles and rows read those groups back. tap clicks the nearest view with a
 * click listener. Results that flow back between activities are delivered by hand with
 * receiveResult.
 */
package com.fs.android.mvstrv.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.fs.android.mvstrv.host.Host;
import com.fs.android.mvstrv.host.HostRunner;
import com.fs.android.mvstrv.host.Screen;
import com.fs.android.mvstrv.library.classes.DetailsTripAdvisor;
import com.fs.android.mvstrv.library.classes.ExplorerGroup;
import com.fs.android.mvstrv.library.classes.ExplorerItem;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.library.classes.PhotosTripAdvisor;
import com.fs.android.mvstrv.library.dialog.AlertDialog;
import com.fs.android.mvstrv.library.dialog.AlertDialogMap;
import com.fs.android.mvstrv.library.dialog.AlertNotResults;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import com.fs.android.mvstrv.stubs.PartnerApiStandIn;
import com.google.android.gms.maps.SupportMapFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Search places, explore a place, its map, POI details, with the partner-API stand-in. */
@RunWith(HostRunner.class)
public class ExploreOnlineTest {

    @Before
    public void servers() throws Exception {
        BackendStandIn.start();
        PartnerApiStandIn.start();
    }

    @Test
    public void searchOffersTheTypedPlaceAndRemembersThePick() throws Exception {
        MainActivity menu = (MainActivity) Host.home();
        menu.findViewById(R.id.btnMainMenu2).performClick();
        // The intent the menu fired is kept as asked, so the pick can later be delivered back to
        // the menu as its result.
        Intent asked = Host.next(i -> Host.named(i, SearchActivity.class));
        SearchActivity search = Host.start(SearchActivity.class, asked);
        Host.run(200);
        // Before anything is typed or picked, there are no groups at all.
        assertEquals(0, search.mGroupList.size());

        type(search, "Quito");
        // The field must be visible and laid out with a width, not only present.
        assertTrue(searchField(search).isShown() && searchField(search).getWidth() > 0);
        // "Quito" yields two groups: destinations first, then places whose name matches.
        assertEquals(Arrays.asList("Destinos", "Lugares con ese nombre"), titles(search));
        assertEquals(Arrays.asList("Quito, Ecuador"), rows(search, 0));
        assertEquals("Quito", rows(search, 1).get(0));

        tap(Screen.find(search.findViewById(R.id.serachlist), "Quito, Ecuador"));
        // Picking a destination finishes the search with RESULT_OK. The result carries the city id
        // and the typed name.
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("294308", picked.getStringExtra("locationCityId"));
        assertEquals("Quito", picked.getStringExtra("resultSearch"));

        // receiveResult hands the pick to the menu as onActivityResult would. The menu then opens
        // ExploreLocationView with the same name and id.
        shadowOf(menu).receiveResult(asked, Activity.RESULT_OK, picked);
        Intent explore = Host.next(i -> Host.named(i, ExploreLocationView.class));
        assertEquals("Quito", explore.getStringExtra("locationName"));
        assertEquals("294308", explore.getStringExtra("locationCityId"));

        SearchActivity again = Host.start(SearchActivity.class, new Intent(menu, SearchActivity.class));
        Host.run(200);
        // A new search with an empty field shows a single recent-searches group holding the
        // earlier pick.
        assertEquals(Arrays.asList("Búsquedas recientes"), titles(again));
        assertEquals(Arrays.asList("Quito, Ecuador"), rows(again, 0));
    }

    @Test
    public void exploringAPlaceListsItsAttractionsHotelsAndRestaurants() throws Exception {
        ExploreLocationView explore = explore("Quito", "294308");
        List<LocationTripAdvisor> attractions = shown(explore);
        // Attractions are selected first and fill the list with 40 places, Basílica del Voto
        // Nacional on top.
        assertEquals(40, attractions.size());
        assertEquals("Basílica del Voto Nacional", attractions.get(0).getName());
        assertTrue(((android.widget.ToggleButton) explore.findViewById(R.id.toggleAtractions)).isChecked());
        String screen = Screen.texts(explore.getWindow().getDecorView()).toString();
        assertTrue(screen, screen.contains("Basílica del Voto Nacional, N.º 1 de 40 atracciones en Quito, $$$"));

        explore.findViewById(R.id.toggleHotels).performClick();
        Host.run(300);
        assertEquals(40, shown(explore).size());
        assertEquals("Hotel Plaza Grande", shown(explore).get(0).getName());
        explore.findViewById(R.id.toggleRestaurants).performClick();
        Host.run(300);
        assertEquals(40, shown(explore).size());
        // Every place under restaurants has type 2.
        for (LocationTripAdvisor place : shown(explore)) {
            assertEquals(place.getName(), 2, place.getType());
        }

        explore.findViewById(R.id.explore_header).findViewById(R.id.menuSearchIcon).performClick();
        Intent asked = Host.next(i -> Host.named(i, SearchActivity.class));
        SearchActivity search = Host.start(SearchActivity.class, asked);
        type(search, "Guayaquil");
        tap(Screen.find(search.findViewById(R.id.serachlist), "Guayaquil, Guayas, Ecuador"));
        // The new pick is delivered to explore, and the test waits until its loading AlertDialog
        // is gone before reading the list.
        shadowOf(explore).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Host.runUntil(() -> !(Screen.topDialog() instanceof AlertDialog), 8000);
        Host.run(300);
        // For Guayaquil exactly these four attractions are listed, in this order.
        assertEquals(Arrays.asList("Malecón 2000", "Cerro Santa Ana", "Parque Seminario", "Las Peñas"), names(shown(explore)));
    }

    /** Left while it loads, or turned, the explore screen comes back with the place's lists. */
    @Test
    public void exploreComesBackWithItsListsWhenLeftWhileLoadingOrTurned() throws Exception {
        ActivityController<ExploreLocationView> c = Robolectric.buildActivity(ExploreLocationView.class,
                exploreIntent("Quito", "294308")).setup();
        // The screen is paused and stopped while still loading, then brought back after 1000. The
        // list must still reach 40, and no AlertDialog may stay on top.
        c.pause().stop();
        Host.run(1000);
        c.restart().resume();
        assertTrue(Host.runUntil(() -> shown(c.get()).size() == 40, 8000));
        Host.run(300);
        assertFalse(Screen.topDialog() instanceof AlertDialog);

        // After recreate the new instance must load again and show the same first attraction.
        c.recreate();
        assertTrue(Host.runUntil(() -> !(Screen.topDialog() instanceof AlertDialog), 8000));
        Host.run(300);
        assertEquals("Basílica del Voto Nacional", shown(c.get()).get(0).getName());
    }

    /** A photo that lacks a size is left out of the carousel, the lists and the details instead of failing them. */
    @Test
    public void aPhotoLackingASizeIsLeftOut() throws Exception {
        // One photo has only a small image and the other only a large one. The photo list keeps
        // just the large one. Both a place and its details report no large image when only a small
        // one exists.
        JSONObject onlySmall = new JSONObject("{images:{small:{url:'s.jpg'}}}");
        JSONArray photos = new JSONArray().put(onlySmall).put(new JSONObject("{images:{large:{url:'l.jpg'}}}"));
        assertEquals(Arrays.asList("l.jpg"), new PhotosTripAdvisor(new JSONObject().put("data", photos)).getImageUrls());
        assertNull(new LocationTripAdvisor(new JSONObject("{category:{key:hotel}}").put("photo", onlySmall)).getImgLarge());
        assertNull(new DetailsTripAdvisor(new JSONObject().put("photo", onlySmall)).getImgLarge());
    }

    private static List<String> names(List<LocationTripAdvisor> places) {
        List<String> out = new ArrayList<String>();
        for (LocationTripAdvisor place : places) {
            out.add(place.getName());
        }
        return out;
    }

    @Test
    public void onlyAFilledFieldIsSentAndAWordNoPlaceMatchesEndsInTheNoResultsDialog() throws Exception {
        SearchActivity search = Host.start(SearchActivity.class, new Intent());
        TextView field = searchField(search);
        // A search action on the empty field sends nothing. Typing "Qu" and waiting 1000 does not
        // search either. Only the second search action, with text in the field, fills the groups.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        field.setText("Qu");
        Host.run(1000);
        assertEquals(0, search.mGroupList.size());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.runUntil(() -> !search.mGroupList.isEmpty(), 5000));

        // A word that matches no place gives only the names group, which echoes the word. Picking
        // it returns city id "0".
        type(search, "Zzyzx");
        assertEquals(Arrays.asList("Lugares con ese nombre"), titles(search));
        assertEquals(Arrays.asList("Zzyzx"), rows(search, 0));
        tap(Screen.find(search.findViewById(R.id.serachlist), "Zzyzx"));
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("0", picked.getStringExtra("locationCityId"));

        ExploreLocationView explore = explore(picked.getStringExtra("resultSearch"), "0");
        // Explore with id "0" shows AlertNotResults. Its accept button finishes explore with
        // RESULT_OK.
        assertTrue(Screen.topDialog() instanceof AlertNotResults);
        Screen.topDialog().findViewById(R.id.alert_Aceptar).performClick();
        assertTrue(explore.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(explore).getResultCode());
    }

    @Test
    public void theMapShowsAMarkerPerPlaceAndLeadsToRouteAndDetails() throws Exception {
        ExploreLocationView explore = explore("Quito", "294308");
        // The map icon shows the map. There is one marker per listed place, titled in the list's
        // order.
        explore.findViewById(R.id.explore_header).findViewById(R.id.menuMapIcon).performClick();
        Host.run(500);
        View map = ((SupportMapFragment) explore.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        List<String> markers = Screen.texts(map);
        assertEquals(40, markers.size());
        assertEquals("Basílica del Voto Nacional", markers.get(0));

        explore.findViewById(R.id.toggleHotels).performClick();
        Host.run(300);
        assertEquals("Hotel Plaza Grande", Screen.texts(map).get(0));
        // Tapping a marker opens an info view with its title. Tapping that view opens
        // AlertDialogMap with the name and address.
        tap(Screen.find(map, "Hotel Plaza Grande"));
        Host.run(200);
        TextView info = (TextView) map.findViewById(R.id.poiTitle);
        assertEquals("Hotel Plaza Grande", info.getText().toString());

        tap(info);
        Host.run(200);
        assertTrue(Screen.topDialog() instanceof AlertDialogMap);
        String dialog = Screen.texts(Screen.topDialog().getWindow().getDecorView()).toString();
        assertTrue(dialog, dialog.contains("Hotel Plaza Grande, Calle"));
        // The primary button asks for a route: ACTION_VIEW with a geo: uri of the place's
        // coordinates, which begin -0.2 for Quito.
        Screen.topDialog().findViewById(R.id.dialog_buttonPrimary).performClick();
        Intent route = Host.next(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertTrue(route.getDataString(), route.getDataString().startsWith("geo:0,0?q=-0.2"));

        tap(info);
        Host.run(200);
        // The secondary button opens DetailsView. The extras give the place's id and a
        // locationPosition that starts with its name and a newline.
        Screen.topDialog().findViewById(R.id.dialog_buttonSecundary).performClick();
        Intent details = Host.next(i -> Host.named(i, DetailsView.class));
        assertEquals("310041", details.getStringExtra("location_id"));
        assertTrue(details.getStringExtra("locationPosition").startsWith("Hotel Plaza Grande\n"));
    }

    @Test
    public void detailsShowReviewsPhotosAndTheirActions() throws Exception {
        ExploreLocationView explore = explore("Quito", "294308");
        ListView list = (ListView) explore.findViewById(R.id.best_around_list);
        // The second row, index 1, is the place whose details are checked below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = Host.next(i -> Host.named(i, DetailsView.class));
        DetailsView details = Host.start(DetailsView.class, opened);
        ImageView thumb4 = (ImageView) details.findViewById(R.id.details_PhotoHide4);
        // Waits until the reviews are in and the fourth thumbnail has a drawable, so all four
        // photos have loaded.
        Host.runUntil(() -> ((ViewGroup) details.findViewById(R.id.Lineardetails_list)).getChildCount() > 0
                && thumb4.getDrawable() != null, 8000);
        assertEquals("Calle 54 y Av. 3, Quito, Ecuador", Screen.text(details, R.id.details_address));
        assertTrue(Screen.text(details, R.id.details_n_reviews).startsWith("445 "));
        assertEquals("[Muy recomendable, 2026-03-12T10:00:00Z, Nos gustó mucho Plaza Grande., Bien, 2026-05-02T12:00:00Z, "
                + "Una visita agradable.]", Screen.texts(details.findViewById(R.id.Lineardetails_list)).toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_icon_lupa).getVisibility());

        // The main photo opens the carousel, which receives the four image urls in one string
        // array extra.
        details.findViewById(R.id.details_imageView).performClick();
        Intent gallery = Host.next(i -> Host.named(i, DetailsCarrouselView.class));
        String[] photos = gallery.getStringArrayExtra("com.fs.android.mvstrvl.IMAGES");
        assertEquals(4, photos.length);
        DetailsCarrouselView carousel = Host.start(DetailsCarrouselView.class, gallery);
        assertEquals(4, ((ViewPager) carousel.findViewById(R.id.pager)).getAdapter().getCount());
        // The same photos in a grid: back leaves the grid for the carousel.
        DetailsGridView grid = Host.start(DetailsGridView.class, gallery);
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
        assertTrue(Host.named(Host.nextStarted(), DetailsCarrouselView.class));

        View web = details.findViewById(R.id.detailsWebView);
        // Ranking and write-review share one web view, as on the around-me details. Back hides it.
        details.findViewById(R.id.details_relative_ranking).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://api.tripadvisor.com/web/310002", Screen.page(web));
        details.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        details.findViewById(R.id.details_WriteView_Btn).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://api.tripadvisor.com/web/310002/review", Screen.page(web));
        details.onBackPressed();

        details.findViewById(R.id.details_tlf).performClick();
        assertEquals("tel:+593 2 4037655", Host.next(i -> Intent.ACTION_CALL.equals(i.getAction())).getDataString());

        // The address row opens MapDetailPoi, whose map shows the place's single marker.
        details.findViewById(R.id.details_linear_address).performClick();
        MapDetailPoi map = Host.start(MapDetailPoi.class, Host.next(i -> Host.named(i, MapDetailPoi.class)));
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals(Arrays.asList("Plaza Grande"), Screen.texts(mapView));

        // The hotels button opens BestAroundView near the place, with previewdetails true,
        // category 1 and the place's latitude.
        details.findViewById(R.id.details_Hotels_Btn).performClick();
        Intent near = Host.next(i -> Host.named(i, BestAroundView.class));
        assertTrue(near.getBooleanExtra("previewdetails", false));
        assertEquals(1, near.getIntExtra("category", -1));
        assertEquals(-0.20361, near.getDoubleExtra("location_lat", 0), 1e-9);
    }

    @Test
    public void aPickedPlaceIsRememberedOnce() throws Exception {
        // Picking the same place twice still leaves a single recent entry.
        for (int n = 0; n < 2; n++) {
            SearchActivity search = Host.start(SearchActivity.class, new Intent());
            type(search, "Madrid");
            tap(Screen.find(search.findViewById(R.id.serachlist), "Madrid, España"));
        }
        SearchActivity search = Host.start(SearchActivity.class, new Intent());
        Host.run(200);
        assertEquals(Arrays.asList("Madrid, España"), rows(search, 0));
        // "Mad" keeps the recent entry. Lowercase "mad" leaves no group at all.
        searchField(search).setText("Mad");
        assertEquals(Arrays.asList("Madrid, España"), rows(search, 0));
        searchField(search).setText("mad");
        assertEquals(0, search.mGroupList.size());
    }

    // ---- driving the screens

    /** How MainActivity opens ExploreLocationView after a pick. */
    private static Intent exploreIntent(String name, String geoId) {
        // saved_text is the lowercased name, and locationPosition is sent empty.
        return new Intent().putExtra("locationPosition", "").putExtra("locationName", name)
                .putExtra("saved_text", name.toLowerCase()).putExtra("locationCityId", geoId);
    }

    /** ExploreLocationView so opened, with its lists loaded. */
    private static ExploreLocationView explore(String name, String geoId) {
        ExploreLocationView explore = Host.start(ExploreLocationView.class, exploreIntent(name, geoId));
        // The lists are treated as loaded once no AlertDialog is on top, plus 300 more.
        Host.runUntil(() -> !(Screen.topDialog() instanceof AlertDialog), 8000);
        Host.run(300);
        return explore;
    }

    private static List<LocationTripAdvisor> shown(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.best_around_list);
        List<LocationTripAdvisor> out = new ArrayList<LocationTripAdvisor>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add((LocationTripAdvisor) list.getAdapter().getItem(i));
        }
        return out;
    }

    private static TextView searchField(SearchActivity search) {
        return (TextView) search.findViewById(R.id.viewMenuBar).findViewById(R.id.menuSearchField);
    }

    private static void type(SearchActivity search, String text) {
        searchField(search).setText(text);
        // Waits until a first group exists whose type is not 0, then runs 200 more.
        Host.runUntil(() -> !search.mGroupList.isEmpty() && search.mGroupList.get(0).getType() != 0, 5000);
        Host.run(200);
    }

    private static List<String> titles(SearchActivity search) {
        List<String> out = new ArrayList<String>();
        for (ExplorerGroup g : search.mGroupList) {
            out.add(g.getTitle());
        }
        return out;
    }

    private static List<String> rows(SearchActivity search, int group) {
        List<String> out = new ArrayList<String>();
        for (ExplorerItem item : search.mGroupList.get(group).getContentList()) {
            out.add(item.getCompleteName());
        }
        return out;
    }

    /** A tap on a row: the view itself or the nearest parent that listens for taps. */
    private static void tap(View v) {
        assertNotNull(v);
        // Climbs parents until a view has a click listener or the parent is no longer a View. The
        // view reached is then clicked even if it has no listener.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Host.run(100);
    }
}
