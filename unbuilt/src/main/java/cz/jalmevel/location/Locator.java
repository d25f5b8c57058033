/*
 * Keeps a process-wide latitude and longitude in static fields, and offers helpers that build
 * Location objects, measure distances from that position and format coordinates and distances as
 * text. startTracking registers the shared listener with the best enabled provider. It also seeds
 * the position from the newer of the GPS and network last-known fixes, and the listener then
 * overwrites the position on each update. stopTracking unregisters only when called with the same
 * object that last started tracking. getCurrentLocation and the single-ended distance helpers
 * return null until a fix has been stored.
 */
package cz.jalmevel.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cz.jalmevel.BaseApp;
import cz.jalmevel.util.StringUtils;

/**
 * GPS locator
 */
public class Locator {

    /**
     * Last object passed to startTracking; null means the listener is not registered. It gates
     * registration in startTracking and the updates in onProviderEnabled, and stopTracking
     * compares against it by identity.
     */
    private static Object requirer;

    /**
     * Stored as Double so that null can mean no fix yet; startTracking and the listener always
     * write both coordinates together.
     */
    private static Double longitude;
    private static Double latitude;

    /**
     * A single shared listener instance, so stopTracking removes exactly the registration made in
     * startTracking.
     */
    public static LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // When a provider is switched on, takes its cached fix at once instead of waiting for the
        // first update, but only while tracking is active and the app context is available.
        public void onProviderEnabled(String provider) {
            if (BaseApp.getContext() != null) {
                LocationManager lm = (LocationManager) BaseApp.getContext().getSystemService(Context.LOCATION_SERVICE);
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && requirer != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Only a caller arriving while idle registers for updates and seeds the position. Later
     * callers just become the new requirer without registering again, so one registration serves
     * all of them.
     */
    public static synchronized void startTracking(Activity requirer) {

        if (Locator.requirer == null) {
            LocationManager lm = (LocationManager) requirer.getSystemService(Context.LOCATION_SERVICE);
            // Passing true restricts the choice to enabled providers. If none fits, no updates are
            // requested, but the last-known seeding below still runs. Updates are requested with a
            // minimum interval of 30000 ms and a minimum distance of 500 m.
            String locationProvider = lm.getBestProvider(createCriteria(), true);
            if (StringUtils.isNotEmpty(locationProvider)) {
                // Register the listener with the Location Manager to receive location updates
                lm.requestLocationUpdates(locationProvider, 30000, 500, locationListener);
            }
            // Both providers are queried directly, independent of the provider chosen above, so a
            // fix is seeded even when neither was selected.
            final Location lastKnownLocationGPS = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            final Location lastKnownLocationNetwork = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // A missing fix counts as time 0, so any real fix is newer. With GPS missing and
            // network present, 0 > t is false and network wins. With both missing, both times are
            // 0, the network branch runs and both coordinates become null. A tie also goes to
            // network.
            final long gpsTime = lastKnownLocationGPS == null ? 0 : lastKnownLocationGPS.getTime();
            final long networkTime = lastKnownLocationNetwork == null ? 0 : lastKnownLocationNetwork.getTime();
            if (gpsTime > networkTime) {
                latitude = lastKnownLocationGPS == null ? null : lastKnownLocationGPS.getLatitude();
                longitude = lastKnownLocationGPS == null ? null : lastKnownLocationGPS.getLongitude();
            } else {
                latitude = lastKnownLocationNetwork == null ? null : lastKnownLocationNetwork.getLatitude();
                longitude = lastKnownLocationNetwork == null ? null : lastKnownLocationNetwork.getLongitude();
            }
        }
        // Set even when already tracking, so the latest caller owns the registration and only it
        // can stop it.
        Locator.requirer = requirer;
    }

    /**
     * Identity check: a call from any other object is ignored. If screen A starts, screen B starts
     * and then A stops, updates continue until B stops.
     */
    public static synchronized void stopTracking(Context requirer) {
        if (Locator.requirer == requirer) {
            LocationManager lm = (LocationManager) requirer.getSystemService(Context.LOCATION_SERVICE);
            // Remove the listener you previously added
            lm.removeUpdates(locationListener);
            Locator.requirer = null;
        }
    }

    public static Double getCurrentLatitude() {
        return latitude;
    }

    public static Double getCurrentLongitude() {
        return longitude;
    }

    /**
     * Criteria used by startTracking to pick a provider; nothing beyond a coarse, low-accuracy
     * position is required.
     */
    public static Criteria createCriteria() {

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        criteria.setBearingRequired(false); // do not require information about the direction of travel.
        criteria.setAltitudeRequired(false); // do not require information about the altitude.
        criteria.setSpeedRequired(false); // do not require information about the speed.
        criteria.setSpeedAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
        criteria.setBearingAccuracy(Criteria.NO_REQUIREMENT); // do not require information about the direction of travel
        criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT); // do not require information about the altitude.

        return criteria;
    }

    //------------------------------------------------------------- shortcuts

    public static Location getCurrentLocation() {
        // Returns null unless both coordinates are stored; a new Location is built on every call.
        final Double lon = getCurrentLongitude();
        final Double lat = getCurrentLatitude();
        if (lon != null && lat != null) {
            return location(lon, lat);
        }
        return null;
    }

    public static String formatGEO(double num) {
        return String.valueOf(num).replace(",", ".");
    }

    /**
     * The pattern keeps exactly precision decimal places, cut from a 13-zero string, so precision
     * must be 0 to 13. Precision 3 gives "###0.000"; anything above 13 throws
     * StringIndexOutOfBoundsException. A comma in the output becomes a dot.
     */
    public static String formatGEO(double num, int precision) {
        return StringUtils.fmtNumber(Double.valueOf(num), "###0." + "0000000000000".substring(0, precision)).replace(",", ".");
    }

    public static String fmtDistance(Float m) {
        return fmtDistance(m, "###0");
    }

    /**
     * Chooses the unit by size. Below 1000 the value is shown in metres; from 1000 up it is
     * divided by 1000 and shown in km, with the same pattern in both cases. Null gives an empty
     * string. Example: 999 gets " m", while 1000 becomes 1 with " km".
     */
    public static String fmtDistance(Float m, String pattern) {
        if (m == null) {
            return "";
        } else if (m < 1000) {
            return fmtDistanceM(m, pattern);
        } else {
            return fmtDistanceKM(m, pattern);
        }
    }

    public static String fmtDistanceKM(Float m) {
        return fmtDistanceKM(m, "###0");
    }

    public static String fmtDistanceKM(Float m, String pattern) {
        if (m == null) {
            return "";
        } else {
            return StringUtils.fmtNumber(m2km(m), pattern) + " km";
        }
    }

    public static String fmtDistanceM(Float m) {
        return fmtDistanceM(m, "###0");
    }

    public static String fmtDistanceM(Float m, String pattern) {
        if (m == null) {
            return "";
        } else {
            return StringUtils.fmtNumber(m, pattern) + " m";
        }
    }

    /**
     * Argument order is longitude first, as in the other helpers here. Both must be non-null or
     * IllegalArgumentException is thrown.
     */
    public static Location location(Double longitude, Double latitude) {
        if (longitude == null || latitude == null) {
            throw new IllegalArgumentException("longitude and latitude must be both defined [" + longitude + "," + latitude + "]");
        }
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public static Location location(Float longitude, Float latitude) {
        if (longitude == null || latitude == null) {
            throw new IllegalArgumentException("longitude and latitude must be both defined [" + longitude + "," + latitude + "]");
        }
        return location(Double.valueOf(longitude), Double.valueOf(latitude));
    }


    /**
     * Location.distanceTo returns metres, so every distance helper here yields metres, the unit
     * fmtDistance and m2km expect.
     */
    public static float distance(Location from, Location to) {
        return from.distanceTo(to);
    }

    /**
     * Distance in metres from the stored position to the target, or null when no position has been
     * stored yet.
     */
    public static Float distance(Location to) {
        Location currentLocation = getCurrentLocation();
        if (currentLocation == null) {
            return null;
        }
        return distance(currentLocation, to);
    }

    /**
     * Null coordinates give null instead of the exception that location would throw.
     */
    public static Float distance(Double longitude, Double latitude) {
        if (longitude == null || latitude == null) {
            return null;
        }
        return distance(location(longitude, latitude));
    }

    public static Float distance(Float longitude, Float latitude) {
        if (longitude == null || latitude == null) {
            return null;
        }
        return distance(location(Double.valueOf(longitude), Double.valueOf(latitude)));
    }

    /**
     * Example: 1500 m gives 1.5 km; null passes through as null.
     */
    public static Float m2km(Float m) {
        if (m == null) {
            return null;
        }
        return m / 1000;
    }

    public static Float km2m(Float km) {
        if (km == null) {
            return null;
        }
        return km * 1000;
    }

}
