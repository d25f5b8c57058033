/*
 * Serves offline map tiles from an MBTiles SQLite database. Each tile request looks up the blob
 * for its column, row and zoom in the tiles table and wraps it in a stream. Zoom limits and
 * geographic bounds are read from the metadata table on first request, with fallbacks when entries
 * are missing, and then cached in fields. The provider keeps the database passed to its
 * constructor, and close closes it, after which queries on it fail.
 */
package cz.jalmevel.map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Offline MAP MBTILES provider
 */
public class MBTilesTileProvider extends LocalMapTileProvider {

    private static final String TAG = MBTilesTileProvider.class.getSimpleName();

    public static final String TABLE_TILES = "tiles";
    public static final String COL_TILES_ZOOM_LEVEL = "zoom_level";
    public static final String COL_TILES_TILE_COLUMN = "tile_column";
    public static final String COL_TILES_TILE_ROW = "tile_row";
    public static final String COL_TILES_TILE_DATA = "tile_data";

    /**
     * Shared by every query in this class; closed only in close.
     */
    private final SQLiteDatabase mDatabase;

    /**
     * Null until first requested, then cached for the provider's lifetime.
     */
    private Float minZoom = null;
    private Float maxZoom = null;

    private LatLngBounds bounds = null;

    public MBTilesTileProvider(SQLiteDatabase db) {
        super();
        mDatabase = db;
    }

    @Override
    public void close() {
        if (mDatabase != null) {
            Log.d(TAG, "Closing MAP DB " + mDatabase.getPath());
            mDatabase.close();
        }
    }

    /**
     * Metadata bounds are "west,south,east,north" in degrees, longitude first, so they are swapped
     * into LatLng(latitude, longitude). Example: "12.0,48.5,19.0,51.1" gives southwest (48.5,
     * 12.0) and northeast (51.1, 19.0). A missing entry gives latitudes ±85 and longitudes ±180.
     */
    private LatLngBounds resolveBoundaries() {

        final Cursor cursor = mDatabase.rawQuery("Select value from metadata where name = ?", new String[]{"bounds"});
        try {
            // The bounds entry is optional; without it the tiles may cover the whole world.
            if (!cursor.moveToFirst()) {
                return new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
            }
            final String value = cursor.getString(0);
            String[] split = value.split(",");
            double minX = Double.valueOf(split[0]);
            double minY = Double.valueOf(split[1]);
            double maxX = Double.valueOf(split[2]);
            double maxY = Double.valueOf(split[3]);
            return new LatLngBounds(new LatLng(minY, minX), new LatLng(maxY, maxX));
        } finally {
            cursor.close();
        }
    }

    /**
     * Any failure reading the metadata value falls back to the lowest zoom_level present in tiles.
     * Examples are a missing minZoom row, where getInt on an empty cursor throws, or a missing
     * metadata table. The value is read as an int and widened to float.
     */
    private float resolveMinZoom() {
        float result;
        try {
            Log.d(TAG, "Loading min zoom leves from meta data...");
            final Cursor cursor = mDatabase.rawQuery("Select value from metadata where name = ?", new String[]{"minZoom"});
            try {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            } finally {
                cursor.close();
                Log.d(TAG, "Loading max zoom leves from meta data done");
            }
        } catch (Exception e) {
            Log.i(TAG, "Zoom level metadata not found - let's query it");
            Log.d(TAG, "Loading min max zoom leves using request...");
            final Cursor cursor = mDatabase.rawQuery("Select min(zoom_level) from tiles", new String[]{});
            try {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            } finally {
                cursor.close();
                Log.d(TAG, "Loading min max zoom leves using request done");
            }
        }
        return result;
    }

    /**
     * Mirrors resolveMinZoom with the maxZoom key and a max(zoom_level) fallback.
     */
    private float resolveMaxZoom() {
        float result;
        try {
            Log.d(TAG, "Loading min zoom leves from meta data...");
            final Cursor cursor = mDatabase.rawQuery("Select value from metadata where name = ?", new String[]{"maxZoom"});
            try {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            } finally {
                cursor.close();
                Log.d(TAG, "Loading max zoom leves from meta data done");
            }
        } catch (Exception e) {
            Log.i(TAG, "Zoom level metadata not found - let's query it");
            Log.d(TAG, "Loading max zoom leves using request...");
            final Cursor cursor = mDatabase.rawQuery("Select max(zoom_level) from tiles", new String[]{});
            try {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            } finally {
                cursor.close();
                Log.d(TAG, "Loading max zoom leves using request done");
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return TAG + "[mDatabase=" + mDatabase.getPath() + "]";
    }

    //------------------------------------------------------------- LocalMapTileProvider

    @Override
    protected boolean hasTile(int x, int y, int z) {
        return true;
    }

    /**
     * Reads the whole blob into memory; returns null when no row matches or on any error.
     */
    @Override
    protected InputStream getTileInputStream(int x, int y, int z) {
        InputStream result;
        Cursor cursor = null;
        try {
            final String[] projection = {COL_TILES_TILE_DATA};
            // x, y and z are bound as string arguments and matched to tile_column, tile_row and
            // zoom_level exactly as received.
            final String selection = COL_TILES_TILE_COLUMN + "=? and " + COL_TILES_TILE_ROW + "=? and " + COL_TILES_ZOOM_LEVEL + "=?";
            final String[] selectionArgs = {Integer.toString(x), Integer.toString(y), Integer.toString(z)};
            try {
                cursor = mDatabase.query(TABLE_TILES, projection, selection, selectionArgs, null, null, null);
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    final byte[] data = cursor.getBlob(0);
                    result = new ByteArrayInputStream(data);
                } else {
                    result = null;
                }
            } catch (Exception e) {
                // Query exceptions end here. A Throwable that is not an Exception still closes the
                // cursor in the finally below and is then logged by the outer handler.
                result = null;
                Log.e(TAG, "Cannot read maptile stream x=" + x + " y=" + y + " zoom=" + z);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "Error getting db stream: x=" + x + " y=" + y + " zoom=" + z, t);
            result = null;
        }

        return result;
    }

    @Override
    public float getMinZoom() {
        if (minZoom == null) {
            minZoom = resolveMinZoom();
        }
        return minZoom;
    }

    @Override
    public float getMaxZoom() {
        if (maxZoom == null) {
            maxZoom = resolveMaxZoom();
        }
        return maxZoom;
    }

    @Override
    public LatLngBounds getBounds() {
        if (bounds == null) {
            bounds = resolveBoundaries();
        }
        return bounds;
    }

}
