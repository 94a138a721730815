package models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "results" array of a geocoding reply. The LatLng values are read through
 * LatLngAdapter from {"lat":..,"lng":..} objects.
 */
public class GeocodingResult {

    @SerializedName("place_id")
    private String placeId;

    @SerializedName("formatted_address")
    private String formattedAddress;

    private Geometry geometry;

    public static class Geometry {
        private LatLng location;
        private Viewport viewport;
    }

    public static class Viewport {
        private LatLng northeast;
        private LatLng southwest;
    }
}
