package models;

/**
 * One entry of the "results" array of a geocoding reply, as FragmentHarta parses it with Gson.
 * FragmentHarta reads the viewport from the JSON itself, so no member of it is read.
 */
public class GeocodingResult {
}
