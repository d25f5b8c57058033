/*
 * Supplies 512-pixel map tiles by URL for zoom levels 6 to 9, within latitudes ±85 and longitudes
 * ±180. Each tile's row number is flipped before zoom, column and row are put into the URL
 * template. close does nothing because no resources are held.
 */
package cz.jalmevel.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class CustomMapUrlTileProvider extends UrlTileProvider implements MapTileProvider {

    public CustomMapUrlTileProvider() {
        super(512, 512);
    }

    @Override
    public float getMinZoom() {
        return 6;
    }

    @Override
    public float getMaxZoom() {
        return 9;
    }

    @Override
    public LatLngBounds getBounds() {
        return new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {

        /* Define the URL pattern for the tile images */
        try {
            y = fixYCoordinate(y, zoom);
            final String url = String.format("http://tiles.maphost.example/512/%d/%d/%d.png", zoom, x, y);
            return new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Flips the row from top-origin to bottom-origin numbering. At zoom 2 there are 4 rows, so row
     * 0 becomes 3 and row 3 becomes 0.
     */
    private int fixYCoordinate(int y, int zoom) {
        int size = 1 << zoom; // size = 2^zoom
        return size - 1 - y;
    }

    @Override
    public void close() throws IOException {
    }

}
