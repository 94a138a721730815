/*
 * Agents tab fragment: it sets up a one-column vertical list, then fetches agent rows from the
 * server with a Volley GET and appends each parsed row to the list it shares with the adapter.
 * Because the adapter holds that same list object, filling agentsList and calling
 * notifyDataSetChanged is what makes the rows appear. Clicks come back by position, and the row's
 * agjenti value decides which of two profile screens opens, with the row id passed as an extra.
 */
package com.quanotec;

import adapters.RealEstateAgentsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lists.MyData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.UserInfo;

/**
 * The agents tab: agents and professionals from the server. A tap opens the agent's profile, or
 * the professional's for rows whose agjenti is "Profesionist".
 */
public class FragmentRealEstateAgent extends Fragment implements RealEstateAgentsAdapter.OnItemClickListener {
    View view;
    private RealEstateAgentsAdapter realEstateAgentsAdapter;
    private UserInfo userInfo;
    private RequestQueue requestQueue;
    private List<MyData> agentsList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_real_estate_agent, container, false);
        // requireNonNull throws if the fragment has no activity when its view is created.
        userInfo = new UserInfo(Objects.requireNonNull(getActivity()));

        RecyclerView rv = view.findViewById(R.id.real_estate_agents_recycle_view);
        // A staggered grid with one span lays the cards out as a single vertical column.
        StaggeredGridLayoutManager SGLManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(SGLManager);

        agentsList = new ArrayList<MyData>();
        // The adapter gets the same list object, so rows added to agentsList later show once it is
        // notified. The cast holds because agentsList is created as an ArrayList on the line
        // above.
        realEstateAgentsAdapter = new RealEstateAgentsAdapter(getActivity(), (ArrayList<MyData>) agentsList);
        rv.setAdapter(realEstateAgentsAdapter);
        realEstateAgentsAdapter.setOnItemClickListener(this);

        // The fetch starts only after the list and adapter exist, because its reply fills them.
        GetAgents();
        return view;
    }

    public void GetAgents() {
        // The queue is made on the first call and reused by later fetches from this fragment.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        }

        // The query adds v=RealEstateAgents, nga=Android and the stored language, for example
        // ln=en, to DefaultGetUrl.
        String url = getString(R.string.DefaultGetUrl) + "?v=RealEstateAgents&nga=Android&ln=" + userInfo.getLocaleLanguage();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // Rows sit under the wisata key and are read in MyData constructor order.
                        // A missing key or a wrong type in any row throws JSONException and ends
                        // the loop, so rows parsed before it stay in the list but the adapter is
                        // not notified.
                        JSONArray jsonArray = response.getJSONArray("wisata");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            agentsList.add(new MyData(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("titulli"),
                                    jsonObject.getString("artikulli"),
                                    jsonObject.getString("kategoria"),
                                    jsonObject.getString("foto"),
                                    jsonObject.getString("data"),
                                    jsonObject.getString("adresa"),
                                    jsonObject.getString("agjenti"),
                                    jsonObject.getBoolean("aktiv"),
                                    jsonObject.getString("cmimi"),
                                    jsonObject.getString("siperfaqe"),
                                    jsonObject.getString("dhoma"),
                                    jsonObject.getString("banjo")
                            ));
                        }
                        // The adapter is refreshed once after the loop, not once per row.
                        realEstateAgentsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("Volley", "Error"));

        requestQueue.add(request);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes agentsList directly; this matches the adapter's order because both
        // hold the same list.
        MyData agent = agentsList.get(position);
        // The match is exact: any other value, including a different letter case, opens
        // AgentProfile.
        if (agent.getAgjenti().equals("Profesionist")) {
            Intent intent = new Intent(getActivity(), ProfesionistProfile.class);
            intent.putExtra("profesionist_id", agent.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), AgentProfile.class);
            intent.putExtra("agent_id", agent.getId());
            startActivity(intent);
        }
    }
}
