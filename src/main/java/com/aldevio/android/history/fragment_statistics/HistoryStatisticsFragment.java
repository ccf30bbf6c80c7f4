/*
 * Lists every coordinate point of a history result and opens a detail dialog for the tapped point.
 * The presenter is built in onCreateView and kept in a field. It reads the arguments, flattens the
 * item coordinates, and calls displayList. Taps come back through onItemClick as an adapter
 * position. The presenter looks that position up in its own flattened list, so the adapter and the
 * presenter must hold the same points in the same order.
 */
package com.aldevio.android.history.fragment_statistics;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.aldevio.android.R;
import com.aldevio.android.adapters.ItemHistoryAdapter;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItemCoord;

import java.util.ArrayList;

public class HistoryStatisticsFragment extends Fragment implements StatisticsContract.MainView, ItemHistoryAdapter.ItemPositionClickListener {

    @BindView(R.id.list_item)
    RecyclerView itemList;

    private StatisticsPresenter mStatisticsPresenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        ButterKnife.bind(this, rootView);

        mStatisticsPresenter = new StatisticsPresenter(getContext(), this, getActivity(), getFragmentManager());
        // Both the arguments and the activity's intent are passed on, but getBundle reads only the
        // arguments.
        mStatisticsPresenter.getBundle(getArguments(), getActivity().getIntent());

        return rootView;
    }

    @Override
    public void showSearchError() {
        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        // Here an error closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void displayList(GetHistoryResult getHistoryResult, ArrayList<HistoryItemCoord> coords) {
        // The result's sensors go to the adapter as one JSON string made by Gson. getHistoryResult
        // must be non-null here, because its sensors field is read.
        ItemHistoryAdapter itemArrayAdapter = new ItemHistoryAdapter(getContext(), coords, new Gson().toJson(getHistoryResult.sensors));
        itemArrayAdapter.setItemClickListener(this);

        itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        itemList.setItemAnimator(new DefaultItemAnimator());

        itemList.setAdapter(itemArrayAdapter);
    }

    @Override
    public void onItemClick(int position) {
        mStatisticsPresenter.openDialogFragment(position);
    }
}
