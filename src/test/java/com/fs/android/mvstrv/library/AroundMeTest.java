/*
 * Drives the around-me screens end to end under Robolectric. Before each test, BackendStandIn and
 * PartnerApiStandIn are started and the geocoder is set to answer nothing. A test sets the device
 * position with deviceAt and may give the geocoder an address. It then opens BestAroundView,
 * either from the main menu or directly with an intent, and waits for the list to fill. Places are
 * read back through shown, which collects the list adapter's items. assertNearestFirstWithin
 * checks the radius and the distance order. Other tests cover the radius controls, one place's
 * detail screen, searching near a place, recreation, and a device with no location.
 */
package com.fs.android.mvstrv.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;
import com.fs.android.mvstrv.host.DeviceGeocoder;
import com.fs.android.mvstrv.host.Host;
import com.fs.android.mvstrv.host.HostRunner;
import com.fs.android.mvstrv.host.Screen;
import com.fs.android.mvstrv.library.classes.LocationTripAdvisor;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import com.fs.android.mvstrv.stubs.PartnerApiStandIn;
import com.google.android.gms.maps.SupportMapFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Around me and the details of a place around me, with the location and partner-API stand-ins. */
@RunWith(HostRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class AroundMeTest {

    @Before
    public void servers() throws Exception {
        BackendStandIn.start();
        PartnerApiStandIn.start();
        // By default the geocoder returns no address. Tests that need a street in the progress
        // label call answer again after this.
        DeviceGeocoder.answer(Collections.<Address>emptyList());
    }

    @Test
    public void aroundMeListsThePlacesWithinTheRadiusNearestFirst() throws Exception {
        // The position is set before any screen opens, so it is already the last known GPS fix
        // when BestAroundView starts.
        deviceAt(-0.2040, -78.52391);
        DeviceGeocoder.answer(Arrays.asList(address("Calle García Moreno", "Quito")));
        MainActivity menu = (MainActivity) Host.home();
        menu.findViewById(R.id.btnMainMenu4).performClick();
        // The menu button only fires an intent. The test takes the one naming BestAroundView and
        // starts that activity itself.
        BestAroundView around = Host.start(BestAroundView.class, Host.next(i -> Host.named(i, BestAroundView.class)));
        // Waits for the first places, then runs 500 more so the label and the rows settle.
        Host.runUntil(() -> shown(around).size() > 0, 8000);
        Host.run(500);

        // The progress label joins the geocoded address line and locality with the radius, which
        // starts at 2.0km.
        assertEquals("Calle García Moreno, Quito 2.0km", Screen.text(around, R.id.text_progress));
        List<LocationTripAdvisor> near = shown(around);
        assertEquals("Plaza Grande", near.get(0).getName());
        assertNearestFirstWithin(near, 2000);
        String screen = Screen.texts(around.getWindow().getDecorView()).toString();
        // A row's texts give the name, rank, review count, price and distance. The nearest place
        // here is 43m away.
        assertTrue(screen, screen.contains("Plaza Grande, N.º 2 de 40 atracciones en Quito, 445 opiniones, $, 43m"));

        SeekBar bar = (SeekBar) around.findViewById(R.id.best_around_seekBar);
        // Moving the bar to 20 narrows the radius to 600m, so fewer places remain and all of them
        // are inside it.
        bar.setProgress(20);
        Host.run(300);
        assertEquals("Calle García Moreno, Quito  600m", Screen.text(around, R.id.text_progress));
        assertTrue(shown(around).size() < near.size());
        assertNearestFirstWithin(shown(around), 600);

        // One step up the scale and the bar at its maximum widen the search to 10 km. At that
        // radius the list holds exactly 40 places.
        around.findViewById(R.id.btn_positive).performClick();
        bar.setProgress(bar.getMax());
        assertTrue(Host.runUntil(() -> shown(around).size() == 40, 8000));
        assertNearestFirstWithin(shown(around), 10000);
        String farthest = shown(around).get(39).getDistanceFormatted();
        // The farthest of the 40 must read like 2.0km to 9.9km, one digit from 2 to 9, a point,
        // one digit and km.
        assertTrue(farthest, farthest.matches("[2-9]\\.[0-9]km"));

        ListView list = (ListView) around.findViewById(R.id.best_around_list);
        // A tap on the first row opens the online details. Its id and review count travel as
        // extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = Host.next(i -> Host.named(i, BestAroundDetailOnline.class));
        assertEquals("310002", details.getStringExtra("location_id"));
        assertEquals(445, details.getIntExtra("locationNreviews", 0));
    }

    @Test
    public void aPlaceAroundMeShowsItsMapReviewsAndActions() throws Exception {
        // The extras BestAroundDetailOnline is opened with are the id, name, address, phone,
        // review count and coordinates.
        Intent i = new Intent().putExtra("location_id", "310002").putExtra("locationName", "Plaza Grande")
                .putExtra("locationAddress", "Calle 54 y Av. 3, Quito, Ecuador").putExtra("locationTlf", "+593 2 4037655")
                .putExtra("locationNreviews", 445).putExtra("location_lat", -0.20361).putExtra("location_lng", -78.52391);
        BestAroundDetailOnline details = Host.start(BestAroundDetailOnline.class, i);
        ViewGroup reviews = (ViewGroup) details.findViewById(R.id.Linearbest_list);
        Host.runUntil(() -> reviews.getChildCount() > 0, 8000);
        Host.run(200);

        SupportMapFragment map = (SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map);
        assertEquals(Arrays.asList("Plaza Grande"), Screen.texts(map.getView()));
        // The detail map opens at zoom 14 on the place's latitude. Zoom-in then raises it by
        // exactly one level, to 15.
        assertEquals(14f, map.getMap().getCameraPosition().zoom, 0);
        assertEquals(-0.20361, map.getMap().getCameraPosition().target.latitude, 1e-9);
        details.findViewById(R.id.imageBtnZoomIn).performClick();
        assertEquals(15f, map.getMap().getCameraPosition().zoom, 0);

        // Both reviews are listed in order, each as its title, date and text.
        assertEquals("[Muy recomendable, 2026-03-12T10:00:00Z, Nos gustó mucho Plaza Grande., Bien, 2026-05-02T12:00:00Z, "
                + "Una visita agradable.]", Screen.texts(reviews).toString());
        assertEquals(3.0f, ((android.widget.RatingBar) details.findViewById(R.id.details_ratingBar1)).getRating(), 0);
        assertTrue(Screen.text(details, R.id.best_around_n_reviews).startsWith("445 "));

        View web = details.findViewById(R.id.bestWebView);
        // Ranking and write-review open the same in-screen web view at two pages. Back hides the
        // view again instead of leaving the screen.
        details.findViewById(R.id.best_around_relative_ranking).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://api.tripadvisor.com/web/310002", Screen.page(web));
        details.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        details.findViewById(R.id.best_WriteView_Btn).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://api.tripadvisor.com/web/310002/review", Screen.page(web));

        details.findViewById(R.id.best_around_tlf).performClick();
        // The phone row fires ACTION_CALL with a tel: uri. The address row fires ACTION_VIEW with
        // a geo: uri that queries the coordinates and labels them with the name.
        assertEquals("tel:+593 2 4037655", Host.next(x -> Intent.ACTION_CALL.equals(x.getAction())).getDataString());
        details.findViewById(R.id.best_around_linear1).performClick();
        assertEquals("geo:0,0?q=-0.20361,-78.52391 (Plaza Grande)",
                Host.next(x -> Intent.ACTION_VIEW.equals(x.getAction())).getDataString());
    }

    @Test
    public void theScaleButtonsKeepTheRadiusWhereItFits() throws Exception {
        deviceAt(-0.2040, -78.52391);
        DeviceGeocoder.answer(Arrays.asList(address("Calle García Moreno", "Quito")));
        BestAroundView around = Host.start(BestAroundView.class, new Intent());
        Host.runUntil(() -> shown(around).size() > 0, 8000);
        SeekBar bar = (SeekBar) around.findViewById(R.id.best_around_seekBar);
        // After up, up, down, the label reads 3.0km with the bar at 20. In the first test progress
        // 20 meant 600m, so the same bar position stands for a different radius at each scale. One
        // more step down gives 2.0km, and that value is also shown in dialog_subtitle10.
        around.findViewById(R.id.btn_positive).performClick();
        around.findViewById(R.id.btn_positive).performClick();
        around.findViewById(R.id.btn_negative).performClick();
        assertEquals("Calle García Moreno, Quito 3.0km", Screen.text(around, R.id.text_progress));
        assertEquals(20, bar.getProgress());
        around.findViewById(R.id.btn_negative).performClick();
        assertEquals("Calle García Moreno, Quito 2.0km", Screen.text(around, R.id.text_progress));
        assertEquals("2.0", Screen.text(around, R.id.dialog_subtitle10));
    }

    @Test
    public void nearAPlaceSearchesAroundItUnderItsNameUntilTheLocateIcon() throws Exception {
        // The device is in Madrid, but the intent names a place in Quito. The first result is a
        // hotel near that place, not near the device.
        deviceAt(40.4168, -3.7038);
        DeviceGeocoder.answer(Arrays.asList(address("Calle Mayor", "Madrid")));
        BestAroundView around = Host.start(BestAroundView.class, nearPlazaGrande());
        Host.runUntil(() -> shown(around).size() > 0, 8000);
        Host.run(500);
        assertTrue(((ToggleButton) around.findViewById(R.id.toggleHotels)).isChecked());
        assertEquals("Plaza Grande", Screen.text(around.findViewById(R.id.menuBarHeader), R.id.menuLabel));
        // The label shows the place's name where a geocoded address would otherwise go.
        assertEquals("Plaza Grande 2.0km", Screen.text(around, R.id.text_progress));
        assertEquals("Hotel Holiday Inn", shown(around).get(0).getName());

        // The locate icon goes back to the device position. The list refills with Madrid hotels,
        // and the label becomes the geocoded address.
        around.findViewById(R.id.menuBarHeader).findViewById(R.id.menuLocateIcon).performClick();
        assertTrue(Host.runUntil(() -> !shown(around).isEmpty() && shown(around).get(0).getName().equals("Hotel Único"), 8000));
        Host.run(300);
        assertEquals("Calle Mayor, Madrid", Screen.text(around.findViewById(R.id.menuBarHeader), R.id.menuLabel));
    }

    /** Turned, the screen still searches around the place, in its category, under its name. */
    @Test
    public void nearAPlaceKeepsThePlaceWhenTurned() throws Exception {
        deviceAt(40.4168, -3.7038);
        // setup() takes the activity through create, start and resume. recreate then replaces the
        // instance as a configuration change would, so c.get() has to be read again afterwards.
        ActivityController<BestAroundView> c = Robolectric.buildActivity(BestAroundView.class, nearPlazaGrande()).setup();
        Host.runUntil(() -> shown(c.get()).size() > 0, 8000);
        c.recreate();
        BestAroundView around = c.get();
        assertTrue(Host.runUntil(() -> shown(around).size() > 0, 8000));
        Host.run(500);
        assertTrue(((ToggleButton) around.findViewById(R.id.toggleHotels)).isChecked());
        assertEquals("Plaza Grande", Screen.text(around.findViewById(R.id.menuBarHeader), R.id.menuLabel));
        assertEquals("Hotel Holiday Inn", shown(around).get(0).getName());
    }

    @Test
    public void withoutADeviceLocationNothingIsSearched() throws Exception {
        // deviceAt is not called, so there is no last known location. After 2000 the list is still
        // empty and the empty view is visible.
        BestAroundView around = Host.start(BestAroundView.class, new Intent());
        Host.run(2000);
        assertEquals(0, shown(around).size());
        assertEquals(View.VISIBLE, around.findViewById(R.id.best_around_empty).getVisibility());
    }

    // ---- driving the screens

    /** The device's last known position, as its GPS would leave it. */
    private static void deviceAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix carries the current time, as one from a real GPS would.
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow of the system LocationManager returns this fix as the last known GPS
        // position.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** How a place's details open around me near it. */
    private static Intent nearPlazaGrande() {
        // category 1 and previewdetails true are the extras that ExploreOnlineTest sees
        // DetailsView send with its hotels button. With them the screen searches near the place
        // and checks the hotels toggle.
        return new Intent().putExtra("locationName", "Plaza Grande").putExtra("locationAddress", "Calle 54 y Av. 3")
                .putExtra("location_lat", -0.20361).putExtra("location_lng", -78.52391).putExtra("category", 1)
                .putExtra("previewdetails", true);
    }

    private static Address address(String line, String locality) {
        Address a = new Address(new Locale("es", "EC"));
        a.setAddressLine(0, line);
        a.setLocality(locality);
        return a;
    }

    private static void assertNearestFirstWithin(List<LocationTripAdvisor> places, float metres) {
        // Each place must be closer than the limit and no nearer than the one before it. Because
        // the order check uses <=, equal distances pass, and an empty list passes trivially.
        for (int n = 0; n < places.size(); n++) {
            assertTrue(places.get(n).getName(), places.get(n).getDistanceInMeters() < metres);
            assertTrue(places.get(n).getName(), n == 0
                    || places.get(n - 1).getDistanceInMeters() <= places.get(n).getDistanceInMeters());
        }
    }

    private static List<LocationTripAdvisor> shown(Activity a) {
        List<LocationTripAdvisor> out = new ArrayList<LocationTripAdvisor>();
        ListView list = (ListView) a.findViewById(R.id.best_around_list);
        // A screen without the list yields an empty result instead of failing.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            out.add((LocationTripAdvisor) list.getAdapter().getItem(i));
        }
        return out;
    }
}
