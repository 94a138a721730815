package com.quanotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import user.SavedSearch;
import user.UserInfo;
import user.UserSession;

/**
 * The map and list search of MainActivity's first screen, against the backend stand-in. A first launch
 * shows the list of properties for sale (22 in the seed); searches reload when the camera settles.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentHartaTest extends AppTest {
    /**
     * The activity under test, set by start(); every helper looks up views through it, so start()
     * must run before any of them.
     */
    private MainActivity a;
    /**
     * Filled by the getMapAsync callback that start() registers; it stays null until the main
     * looper runs that callback, which start()'s settle loop does.
     */
    private GoogleMap map;

    @Test
    public void mapSearchMarksWhatIsInViewAndATappedMarkerOpensItsProperty() {
        // imageView81 switches to the map (the list test shows it hides ListView), so the
        // following pan searches the camera's area and not the list's.
        start();
        click(R.id.imageView81);
        pan(41.047, 28.998, 14);
        assertEquals(Set.of("3", "5", "30"), markers());
        assertEquals("3 properties found", found());
        View card = tap("30");
        assertEquals("Çamlıca Yolu No:115, Beşiktaş", text(card, R.id.textView19));
        card.performClick();
        assertEquals("30", shadowOf(a).getNextStartedActivity().getStringExtra("property_id"));
        // A second pan shows that moving the camera replaces the markers: 32 must be present after
        // the move to Kadıköy.
        pan(40.985, 29.025, 14);
        assertEquals("Bağdat Cd. No:34, Kadıköy", text(tap("32"), R.id.textView19));
    }

    @Test
    public void listShowsTheResultsLoadsTwentyMoreAtTheEndAndSwitchesWithTheMap() throws Exception {
        start();
        RecyclerView rows = a.findViewById(R.id.list_view_recycle);
        assertEquals("22 properties found", found());
        assertEquals(20, rows.getAdapter().getItemCount());
        NestedScrollView scroll = a.findViewById(R.id.myScroll);
        // no answer: the search and the next page keep the rows shown and say why
        offline(() -> {
            click(R.id.filtro);
            load();
            assertEquals(20, rows.getAdapter().getItemCount());
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            load();
            assertEquals(20, rows.getAdapter().getItemCount());
            assertEquals(a.getString(R.string.internet_connection_lost_please_try_again), ShadowToast.getTextOfLatestToast());
        });
        // View.scrollTo does nothing when the position is unchanged, and the offline step already
        // left the view at the bottom. Going back to 0 first makes the next scroll to the bottom a
        // real change again.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        load();
        assertEquals(22, rows.getAdapter().getItemCount());
        // Row 21 is the 22nd and last row; it only gets a holder once the list has laid it out
        // after the second page arrived.
        settle("the last row", () -> rows.findViewHolderForAdapterPosition(21) != null);
        rows.findViewHolderForAdapterPosition(21).itemView.performClick();
        assertEquals("41", shadowOf(a).getNextStartedActivity().getStringExtra("property_id"));
        click(R.id.imageView81);
        assertEquals(View.GONE, a.findViewById(R.id.ListView).getVisibility());
        click(R.id.show_list);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ListView).getVisibility());
    }

    @Test
    public void statusPriceCategoryAndSubTypeNarrowTheSearch() {
        // Each step narrows the previous result and none is reset: 22 for sale, 6 for rent, 4 in
        // the price range, 3 in category 1, 2 of them offices.
        start();
        click(R.id.property_status_button2);
        click(R.id.forent);
        load();
        assertEquals("6 properties found", found());
        click(R.id.cmimi_button2);
        type(R.id.minPrice, "40000");
        type(R.id.maxPrice, "200000");
        click(R.id.button12);
        load();
        assertEquals("4 properties found", found());
        category(1);
        assertEquals("3 properties found", found());
        pick(R.id.tipitextView, "Office");
        load();
        assertEquals("2 properties found", found());
    }

    @Test
    public void eachMoreFilterNarrowsTheSearchAndResetRestoresIt() {
        // only() resets after every filter, so each number is the count with that single filter
        // applied to the 22 for sale.
        start();
        assertEquals(4, only(() -> pick(R.id.spinnerRooms, "3+1")));
        assertEquals(3, only(() -> type(R.id.dhomamin, "5", R.id.dhomamax, "6")));
        assertEquals(11, only(() -> click(R.id.tualete3)));
        assertEquals(5, only(() -> type(R.id.sipmin, "100", R.id.sipmax, "150")));
        assertEquals(9, only(() -> type(R.id.vitindertimitnga, "2010", R.id.vitindertimitderi, "2016")));
        assertEquals(13, only(() -> click(R.id.parkingpo)));
        assertEquals(2, only(() -> click(R.id.mobiluarpo)));
        assertEquals(5, only(() -> click(R.id.nga_ndertuesi)));
        assertEquals(4, only(() -> feature("Fireplace")));
        // A checkbox click toggles, so the second Elevator click unchecks it and the search runs
        // with only Steel door checked.
        assertEquals(2, only(() -> {
            feature("Elevator");
            feature("Steel door");
            feature("Elevator");
        }));
        assertEquals(3, only(() -> pick(R.id.spinnerFloors, "Villa floor")));
        assertEquals(5, only(() -> pick(R.id.spinnerTotalFloors, "3")));
    }

    @Test
    public void landFiltersAndTheCityNarrowTheSearch() {
        // Category position 2 brings up the land filters under constraintLayout7; the expected
        // counts below each start from its 4 results.
        start();
        category(2);
        assertEquals("4 properties found", found());
        assertEquals(View.VISIBLE, a.findViewById(R.id.constraintLayout7).getVisibility());
        assertEquals(3, only(() -> pick(R.id.spinnerLandType, "Field", "Zoned for housing")));
        assertEquals(3, only(() -> pick(R.id.spinnerTapuType, "Separate parcel")));
        assertEquals(2, only(() -> pick(R.id.spinnerKaks, "0.30", "1.00")));
        assertEquals(2, only(() -> pick(R.id.spinnerGabari, "6.50")));
        assertEquals(3, only(() -> type(R.id.adanga, "500", R.id.adaderi, "900")));
        assertEquals(2, only(() -> type(R.id.parcelnga, "20", R.id.parcelderi, "30")));
        assertEquals(2, only(() -> type(R.id.sipLandnga, "800", R.id.sipLandderi, "6000")));
        // the city list (v=Qytete) gives names; the city reaches the server as il
        city("Tekirdag");
        assertEquals("1 properties found", found());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aListRowThatShowedLandShowsTheRoomsOfAHouse() {
        // A row holder bound to a land result and then, after switching to category 0, bound again
        // to a house result. The assertions check that the views a land row changed are set back,
        // not left as the land row had them.
        start();
        category(2);
        RecyclerView rows = a.findViewById(R.id.list_view_recycle);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(row, 0);
        category(0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.textView15).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.textView83).getVisibility());
    }

    @Test
    public void kaksEntriesMatchInTurkish() {
        // The default locale is saved and restored in finally so later tests in the same JVM do
        // not inherit whatever default the Turkish start left behind.
        Locale before = Locale.getDefault();
        new UserInfo(RuntimeEnvironment.getApplication()).setLocaleLanguage("tr");
        try {
            start();
            category(2);
            assertEquals(2, only(() -> pick(R.id.spinnerKaks, "0.30", "1.00")));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theCityListsItsDistrictsAndADistrictNarrowsTheSearchUntilCleared() {
        // Picking the same district twice toggles it off in the multi-select dialog, which is why
        // the count goes 17, then 2, then back to 17.
        start();
        city("Istanbul");
        assertEquals("17 properties found", found());
        // The district field only gets its click listener once the district list for the city has
        // arrived, so picking earlier would find no dialog.
        settle("the districts", () -> a.findViewById(R.id.ilcetextView).hasOnClickListeners());
        click(R.id.more_filters_button2);
        pick(R.id.ilcetextView, "Kadıköy");
        load();
        assertEquals("2 properties found", found());
        pick(R.id.ilcetextView, "Kadıköy");
        load();
        assertEquals("17 properties found", found());
        // the types came before the districts: the type field still opens the types
        pick(R.id.tipitextView, "Villa");
        load();
        assertEquals("3 properties found", found());
    }

    @Test
    public void aDrawnAreaKeepsOnlyWhatIsInsideAndItsCloseButtonRemovesIt() {
        // The drawn rectangle spans 41.030–41.050 by 28.990–29.005. Properties 3 and 30 lie inside
        // it and 5 does not, while all three were in view before drawing.
        start();
        click(R.id.imageView81);
        pan(41.047, 28.998, 14);
        click(R.id.draw);
        View pad = a.findViewById(R.id.draggable);
        assertEquals(View.VISIBLE, pad.getVisibility());
        touch(pad, MotionEvent.ACTION_DOWN, 41.030, 28.990);
        touch(pad, MotionEvent.ACTION_MOVE, 41.050, 28.990);
        touch(pad, MotionEvent.ACTION_MOVE, 41.050, 29.005);
        touch(pad, MotionEvent.ACTION_MOVE, 41.030, 29.005);
        touch(pad, MotionEvent.ACTION_UP, 41.030, 29.005);
        load();
        assertEquals(Set.of("3", "30"), markers());
        assertEquals(1, map.getPolylines().size());
        assertEquals("Çamlıca Yolu No:115, Beşiktaş", text(tap("30"), R.id.textView19));
        // A second click on draw removes the area: the polyline goes and the search again returns
        // what the camera shows.
        click(R.id.draw);
        load();
        assertEquals(Set.of("3", "5", "30"), markers());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void searchTextSuggestsPlacesSearchesAndClears() {
        // The query "Sarıyer" is submitted with true, so it searches at once. The close button
        // then clears it and the count returns to the full 22.
        start();
        SearchView list = a.findViewById(R.id.search2);
        list.setQuery("Sarıyer", true);
        load();
        assertEquals("1 properties found", found());
        list.findViewById(a.getResources().getIdentifier("android:id/search_close_btn", null, null)).performClick();
        load();
        assertEquals("", list.getQuery().toString());
        assertEquals("22 properties found", found());
        suggest(list, "beşik", "Beşiktaş", R.id.recycler_view_autocomplete_google2);
        assertEquals("Beşiktaş", list.getQuery().toString());
        settle("the list of Beşiktaş", () -> found().equals("2 properties found"));
        click(R.id.imageView81);
        // The map has its own search field and suggestion list, separate from the list screen's
        // search2 and recycler_view_autocomplete_google2.
        suggest(a.findViewById(R.id.search), "kadık", "Kadıköy", R.id.recycler_view_autocomplete_google);
        settle("the map of Kadıköy", () -> markers().equals(Set.of("1", "32")));
        assertEquals(40.99, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(29.029, map.getCameraPosition().target.longitude, 0.001);
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void myLocationCentresTheMapSearchesTheListAroundItAndAsksForGps() {
        // Permission is granted before the activity starts, so the location buttons reach the GPS
        // check rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        LocationManager gps = a.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider disabled, the button must open the dialog, and its positive button
        // must open the system location settings.
        click(R.id.find_my_location2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.gps_juaj_eshte_i_caktivizuar), shadowOf(ask).getMessage().toString());
        press(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.047);
        here.setLongitude(28.998);
        shadowOf(gps).simulateLocation(here);
        click(R.id.find_my_location2);
        load();
        // The expected query is the text before the comma in each of the two geocoder lines,
        // joined by a newline.
        assertEquals("Çamlıca Yolu No:108\nBeşiktaş", ((SearchView) a.findViewById(R.id.search2)).getQuery().toString());
        assertEquals("1 properties found", found());
        click(R.id.imageView81);
        click(R.id.find_my_location);
        load();
        assertEquals(new LatLng(41.047, 28.998), map.getCameraPosition().target);
        assertEquals(13f, map.getCameraPosition().zoom, 0);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(Set.of("3"), markers());
        // a fix at sea has no address: the map still centres on it, and the list keeps its search
        here.setLatitude(40.9);
        shadowOf(gps).simulateLocation(here);
        click(R.id.find_my_location);
        load();
        assertEquals(new LatLng(40.9, 28.998), map.getCameraPosition().target);
        click(R.id.show_list);
        click(R.id.find_my_location2);
        assertEquals("Çamlıca Yolu No:108\nBeşiktaş", ((SearchView) a.findViewById(R.id.search2)).getQuery().toString());
    }

    @Test
    public void mapTypeTogglesAndASavedSearchIsListed() throws Exception {
        start();
        click(R.id.imageView81);
        click(R.id.map_type_card_view);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(R.id.map_type_card_view);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // A freshly registered user, so the saved searches list holds exactly the one search made
        // below.
        new UserInfo(a).setID(register());
        new UserSession(a).setLoggedin(true);
        click(R.id.njoftime_card_view);
        Intent save = shadowOf(a).getNextStartedActivity();
        assertEquals("1", save.getStringExtra("tipi_prones"));
        // The save screen is built from the intent the card started, so it receives the extras the
        // map screen put on it, such as tipi_prones "1".
        SaveSearchAlert alert = Robolectric.buildActivity(SaveSearchAlert.class, save).setup().get();
        ((EditText) alert.findViewById(R.id.emri_kerkimit)).setText("Bosphorus");
        alert.findViewById(R.id.ruaj_kerkimin).performClick();
        waitUntil("the search saved", alert::isFinishing);
        assertEquals(a.getString(R.string.kerkimi_u_ruajt), ShadowToast.getTextOfLatestToast());
        a.OpenSavedSearches(null);
        SavedSearch saved = Robolectric.buildActivity(SavedSearch.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = saved.findViewById(R.id.real_estate_agents_recycle_view);
        waitUntil("the saved search", () -> rows.getAdapter().getItemCount() == 1);
    }

    /** The device's geocoder: one address for a fix on land (north of 41°), none at sea. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Replaces Geocoder.getFromLocation and ignores longitude and max. For example, 41.047
         * gives one two-line address, and 40.9 gives an empty list.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            if (latitude < 41) {
                return List.of();
            }
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Çamlıca Yolu No:108, 34353");
            address.setAddressLine(1, "Beşiktaş, İstanbul");
            return List.of(address);
        }
    }

    private void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The map fragment is a child of the fragment in fragment_container, so it is found
        // through that fragment's child manager.
        Fragment harta = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((SupportMapFragment) harta.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // The count line is empty until the first search answers, so a non-empty text means both
        // the search and the map callback have run.
        settle("the first search", () -> !found().isEmpty());
    }

    /** Runs the posted work (the 200 ms status delay, the camera going idle) and waits for the search's answer. */
    private void load() {
        settle("the search", () -> a.findViewById(R.id.progress_barcard).getVisibility() == View.GONE);
    }

    /**
     * Advances the clock 100 ms per round, not AppTest's 16 ms frame. A posted delay such as the
     * 200 ms one passes within two or three rounds.
     */
    private void settle(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private void click(int id) {
        press(a.findViewById(id));
    }

    /**
     * The 100 ms idle runs work the click posts, so the next step sees its effect.
     */
    private static void press(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * moveCamera only moves the view; load() then waits for the search that the camera settling
     * starts.
     */
    private void pan(double latitude, double longitude, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        load();
    }

    private String found() {
        return ((TextView) a.findViewById(R.id.textView82)).getText().toString();
    }

    /**
     * A snippet begins with the property id and a hyphen, so "30-…" gives "30". The TreeSet orders
     * the ids, and Set.equals compares them with Set.of regardless of order.
     */
    private Set<String> markers() {
        Set<String> ids = new TreeSet<>();
        map.getMarkers().forEach(m -> ids.add(m.getSnippet().split("-")[0]));
        return ids;
    }

    /** Taps the marker of a property and gives the card the strip then shows first. */
    private View tap(String id) {
        Marker marker = map.getMarkers().stream().filter(m -> m.getSnippet().startsWith(id + "-")).findFirst().get();
        map.performMarkerClick(marker);
        RecyclerView strip = a.findViewById(R.id.properties_horizontal_recycle_view);
        settle("the card strip", () -> strip.getVisibility() == View.VISIBLE && strip.getChildCount() > 0);
        // The strip may scroll to the tapped property, so the card is taken at the first visible
        // position rather than at 0.
        return strip.findViewHolderForAdapterPosition(((LinearLayoutManager) strip.getLayoutManager()).findFirstVisibleItemPosition()).itemView;
    }

    /**
     * Reads text within a given view such as a card or row, while AppTest's text(Activity, int)
     * reads from the whole activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        // Robolectric's activity reports the focus only when told, as the device's window does
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    private void type(int id, String text, int id2, String text2) {
        type(id, text);
        type(id2, text2);
    }

    /** Chooses names in the multi-select dialog that the view opens. */
    private void pick(int id, String... names) {
        click(id);
        // The dialog fragment is found by the tag "multiSelectDialog"; if the view opened no such
        // dialog, the cast and getDialog() fail.
        DialogFragment shown = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("multiSelectDialog");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) shown.getDialog();
        ListView items = dialog.getListView();
        for (String name : names) {
            for (int i = 0; i < items.getCount(); i++) {
                if (name.equals(String.valueOf(items.getItemAtPosition(i)))) {
                    items.performItemClick(null, i, i);
                }
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks a city in the more filters, once the city list has come, and filters. */
    private void city(String name) {
        settle("the cities", () -> a.findViewById(R.id.iltextView).hasOnClickListeners());
        click(R.id.more_filters_button2);
        pick(R.id.iltextView, name);
        // The city only reaches the search when filtro is pressed; picking it alone does not
        // reload.
        click(R.id.filtro);
        load();
    }

    /**
     * Only the rows currently laid out are checked, so a feature not among them is skipped without
     * failing.
     */
    private void feature(String name) {
        RecyclerView features = a.findViewById(R.id.paisje_recyclerView);
        settle("the features", () -> features.getChildCount() > 0);
        for (int i = 0; i < features.getChildCount(); i++) {
            CheckBox box = features.getChildAt(i).findViewById(R.id.property_type_checkbox);
            if (name.contentEquals(box.getText())) {
                box.performClick();
            }
        }
    }

    private void category(int position) {
        click(R.id.tipologjia_prones_button2);
        RecyclerView types = a.findViewById(R.id.property_type_recycle_view);
        // Waits until the type list has at least position + 1 rows, since getChildAt would return
        // null earlier.
        settle("the property types", () -> types.getChildCount() > position);
        types.getChildAt(position).performClick();
        load();
    }

    /** The count with one more filter applied, after which reset brings back the count without it. */
    private int only(Runnable filter) {
        String all = found();
        click(R.id.more_filters_button2);
        filter.run();
        click(R.id.filtro);
        load();
        // The count is the leading number of the line: "4 properties found" gives 4.
        int count = Integer.parseInt(found().split(" ")[0]);
        click(R.id.more_filters_button2);
        click(R.id.reset);
        load();
        // Asserts that reset restores the exact earlier text, so the next only() call starts from
        // the same search.
        assertEquals(all, found());
        // Closes the more filters panel so the next call's more_filters_button2 opens it afresh.
        click(R.id.more_filters_back);
        return count;
    }

    private void touch(View pad, int action, double latitude, double longitude) {
        // The projection turns the coordinates into screen pixels, so the drawn shape lands on
        // those map points whatever the camera shows.
        android.graphics.Point p = map.getProjection().toScreenLocation(new LatLng(latitude, longitude));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
    }

    /** Types in the search field and taps the first suggestion once it is the place. */
    private void suggest(SearchView search, String text, String place, int suggestions) {
        // Focus goes to the inner text field, as a user tapping in would give it.
        search.findViewById(a.getResources().getIdentifier("android:id/search_src_text", null, null)).requestFocus();
        // false leaves the query unsubmitted, so only the suggestion list reacts.
        search.setQuery(text, false);
        RecyclerView places = a.findViewById(suggestions);
        // Waits until the first suggestion row reads exactly the place, since earlier rows may
        // show a partial or older answer.
        settle("the suggestion " + place, () -> places.getVisibility() == View.VISIBLE && places.getChildCount() > 0
                && text(places.getChildAt(0), android.R.id.text1).equals(place));
        places.getChildAt(0).performClick();
    }

    /** A new user registered on the backend, as sign-up does; returns its id. */
    private static String register() throws Exception {
        // nanoTime makes the username and email new on each run, so registration does not meet an
        // existing account.
        String name = "harta" + System.nanoTime();
        String reply = backend("post_data.php", "nid=Regjistrohu&username=" + name + "&email=" + name + "@example.com&fjalekalimi=pw");
        // Keeps only the digits of the "id" field in the reply; if the pattern does not match,
        // replaceAll returns the whole reply unchanged.
        return reply.replaceAll("(?s).*\"id\":\"([0-9]+)\".*", "$1");
    }
}
