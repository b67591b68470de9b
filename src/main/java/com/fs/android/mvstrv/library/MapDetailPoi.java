/*
 * Shows one place on a map. It reads the name, address and coordinates from the launching intent
 * and puts an action bar in back mode over the map, titled with the name. It then adds a single
 * marker that uses the name as its title and the address as its snippet, and centres the camera on
 * that point. Only the action bar's back callback does anything; the icon and search callbacks are
 * empty.
 */
package com.fs.android.mvstrv.library;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fs.android.mvstrv.library.fragments.FsActionBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Mapa de un punto de interes online: un marker con su nombre y su direccion, centrado en el
 * punto. Lo abre DetailsView con locationName, locationAddress, location_lat y location_lng.
 */
public class MapDetailPoi extends FragmentActivity implements FsActionBar.OnFsActionBarListener {

	private GoogleMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_detail_poi);

		String name = getIntent().getStringExtra("locationName");
		String address = getIntent().getStringExtra("locationAddress");
		// A missing coordinate extra defaults to 0, so an intent without them puts the marker at
		// latitude 0, longitude 0.
		LatLng position = new LatLng(getIntent().getDoubleExtra("location_lat", 0),
				getIntent().getDoubleExtra("location_lng", 0));

		FsActionBar menuBar = new FsActionBar(this, findViewById(R.id.menuBarHeader), FsActionBar.MODE_BACK, name);
		menuBar.setOnFsActionListener(this);

		// The layout must be set first so that findFragmentById can find the map fragment declared
		// in it. Both the marker and the camera need mMap.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		mMap.addMarker(new MarkerOptions().position(position).title(name).snippet(address)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_poi_blue)));
		// moveCamera jumps without animation, so the map opens already centred on the place at
		// zoom 14.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14.0f));
	}

	@Override
	public void onFsActionBarBackClick() {
		// The action bar's back arrow behaves like the system back key.
		onBackPressed();
	}

	@Override
	public void onFsActionBarIconClick(int iconIndex) {
	}

	@Override
	public void onFsActionBarSearchTextChange(String searchText) {
	}

	@Override
	public void onFsActionBarSearchTextFinish(String searchText) {
	}

	@Override
	public void onFsActionBarSearchTextFocused() {
	}
}
