// Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction (Places SDK for Android).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/** One autocomplete answer: a place's id, its name (primary text) and address (secondary text). */
public final class AutocompletePrediction {
    private final String placeId;
    private final String name;
    private final String address;

    public AutocompletePrediction(String placeId, String name, String address) {
        this.placeId = placeId;
        this.name = name;
        this.address = address;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The stand-in does not style the matched text: matchStyle is ignored. */
    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return new SpannableString(name);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return new SpannableString(address);
    }
}
