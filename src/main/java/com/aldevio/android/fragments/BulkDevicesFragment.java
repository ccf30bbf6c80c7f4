/*
 * Lists the devices passed in the fragment's arguments in a vertical RecyclerView, with a search
 * box and a close button. Every query change or submit calls the adapter's filter with the current
 * text. The close button removes this fragment through the activity's support fragment manager.
 * The adapter receives the list, the activity and this fragment.
 */
package com.aldevio.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.R;
import com.aldevio.android.adapters.BulkDevicesAdapter;
import com.aldevio.android.models.Device;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

public class BulkDevicesFragment extends Fragment
{
    /**
     * Replaced in onCreateView by the list taken from the arguments.
     */
    private ArrayList<Device> devicesArray = new ArrayList<>();
    @BindView(R.id.close_drawer_button) ImageView closeDrawer;
    @BindView(R.id.search_view) SearchView searchView;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    @Nullable
    @DebugLog
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bulk_devices_fragment, container, false);
        ButterKnife.bind(this, view);

        // Arguments must be set before the view is created, holding a parcelable list under
        // "devicesArray".
        devicesArray = getArguments().getParcelableArrayList("devicesArray");
        final BulkDevicesAdapter adapter = new BulkDevicesAdapter(devicesArray, getActivity(), this);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Closes the list as Back does, by popping its back-stack entry.
        closeDrawer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning true tells SearchView the query was handled here.
                adapter.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Filtering runs on every keystroke, so the list follows the typed text without a
                // submit.
                adapter.filter(newText);
                return true;
            }
        });
        return view;
    }

    @DebugLog
    public void itemSelected(int id)
    {

    }
}
