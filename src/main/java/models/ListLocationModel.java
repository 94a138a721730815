package models;

import java.util.List;

/**
 * The v=Map reply: {"mData":[...]}, one LocationModel per property.
 */
public class ListLocationModel {

    private List<LocationModel> mData;

    public List<LocationModel> getmData() {
        return mData;
    }
}
