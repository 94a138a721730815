/*
 * A Gson type adapter that reads a JSON object into a LatLng. It accepts either the "lat"/"lng" or
 * the "latitude"/"longitude" keys and skips any other field.
 */
package adapters;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LatLngAdapter extends TypeAdapter<LatLng> {

    @Override
    public void write(JsonWriter writer, LatLng value) throws IOException {
        throw new UnsupportedOperationException("Unimplemented method.");
    }


    @Override
    public LatLng read(JsonReader reader) throws IOException {
        // A JSON null is consumed and yields null instead of failing on beginObject.
        if(reader.peek() == JsonToken.NULL){
            reader.nextNull();
            return null;
        }

        double lat = 0;
        boolean hasLatitude = false;

        double lng = 0;
        boolean hasLongitude = false;

        String keyName;
        reader.beginObject();
        // If a key appears twice, the later value wins.
        while (reader.hasNext()){
            keyName = reader.nextName();
            if("lat".equals(keyName) || "latitude".equals(keyName)){
                lat = reader.nextDouble();
                hasLatitude = true;
            }
            else if("lng".equals(keyName) || "longitude".equals(keyName)){
                lng = reader.nextDouble();
                hasLongitude = true;
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // Returns null unless both coordinates were found. For example, {"lat": 1.5} gives null,
        // while {"latitude": 1.5, "lng": 2} gives LatLng(1.5, 2.0).
        if(!hasLatitude || !hasLongitude){
            return null;
        }

        return new LatLng(lat, lng);

    }
}
