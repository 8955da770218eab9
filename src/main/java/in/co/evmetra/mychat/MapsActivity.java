/*
 * Shows a marker for the bus at a position passed in the launching intent and zooms the map to it.
 * onCreate sets up the layout with an Up arrow and asks the map fragment for its map
 * asynchronously. onMapReady then reads the extras lati, longi, vno, vtime and vaddress to place
 * and label the marker. The Up arrow finishes the activity.
 */
package in.co.evmetra.mychat;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

// The bus at its last reported place
public class MapsActivity extends ActionBarActivity implements OnMapReadyCallback {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Bundle b = getIntent().getExtras();
        // Bundle.getDouble gives 0.0 for a missing key, so absent coordinates put the marker at 0,
        // 0 rather than failing.
        LatLng bus = new LatLng(b.getDouble("lati"), b.getDouble("longi"));
        googleMap.addMarker(new MarkerOptions().position(bus).title(b.getString("vno"))
                .snippet(b.getString("vtime") + " " + b.getString("vaddress")));
        // Zoom level 15 gives a street-scale view centred on the bus.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bus, 15));
    }
}
