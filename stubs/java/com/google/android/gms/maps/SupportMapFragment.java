// Stand-in for Google Play services maps (not available here; no map renderer): a support
// Fragment whose plain view shows the GoogleMap stand-in's markers.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(inflater.getContext());
        surface.setBackgroundColor(0xFFE8F0D8);
        map.attach(surface);
        return surface;
    }

    public GoogleMap getMap() {
        return map;
    }
}
