// The start: runs the app in its host as Android would (the manifest's Application, then its
// launcher activity), with the stand-in servers up; prints what is on screen and saves pictures.
// Run it with the README's start command.
package com.fs.android.mvstrv.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import com.fs.android.mvstrv.stubs.BackendStandIn;
import com.fs.android.mvstrv.stubs.PartnerApiStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceGeocoder.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        PartnerApiStandIn.start();
        // The device's last known position, as its GPS leaves it, and its address: Quito's old town.
        Address address = new Address(new java.util.Locale("es", "EC"));
        address.setAddressLine(0, "Calle García Moreno");
        address.setLocality("Quito");
        DeviceGeocoder.answer(java.util.Collections.singletonList(address));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-0.2040);
        here.setLongitude(-78.5239);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity activity = Host.launch(5000);
        System.out.println(Screen.describe(activity));
        System.out.println("screenshot " + Screen.shot(activity.getWindow().getDecorView(), "start"));
        int n = 0;
        for (Dialog d : Screen.dialogs()) {
            System.out.println("screenshot " + Screen.shot(d.getWindow().getDecorView(), "start-dialog" + (++n)));
        }
    }
}
