// Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Places SDK for Android):
// the app only names the type.
package com.google.android.libraries.places.widget;

import androidx.fragment.app.Fragment;

public class AutocompleteSupportFragment extends Fragment {
}
