/*
 * Shows the history items of one history result taken from the fragment arguments, and hands a
 * tapped item to the host activity so it can show it on a map. onCreateView binds the views and
 * passes the arguments to a presenter. The presenter calls back into showSearchError or
 * displayList before onCreateView returns. The host activity is then cast to OpenMap, so it must
 * implement that interface.
 */
package com.aldevio.android.history.fragment_route;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.aldevio.android.R;
import com.aldevio.android.adapters.HistoryItemAdapter;
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.models.HistoryItem;

import java.util.ArrayList;

public class HistoryDetailFragment extends Fragment implements HistoryDetailContract.MainView, ItemClickListener {
    @BindView(R.id.list_device)
    RecyclerView recyclerViewDeviceList;
    @BindView(R.id.layout_empty_data)
    View emptyDataView;

    /**
     * Set from the host activity in onCreateView and used by onClick to forward the tapped item.
     */
    private OpenMap listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_detail, container, false);

        ButterKnife.bind(this, rootView);

        // The presenter is kept only as a local, because getBundleData does all its work inside
        // this call and reports straight back to this view.
        HistoryDetailPresenter historyDetailPresenter = new HistoryDetailPresenter(getContext(), this, getActivity());
        historyDetailPresenter.getBundleData(getArguments());

        // If the host activity does not implement OpenMap, this cast throws ClassCastException and
        // the fragment cannot be created.
        listener = (OpenMap) getActivity();

        return rootView;
    }

    @Override
    public void showSearchError() {
        // On error the user sees a short toast, and the fragment is then popped off the back
        // stack.
        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        getFragmentManager().popBackStack();
    }

    @Override
    public void displayList(@Nullable GetHistoryResult getHistoryResult) {

        // A null result shows the empty-data layout, and the list keeps no adapter.
        if (getHistoryResult == null) {
            emptyDataView.setVisibility(View.VISIBLE);
            return;
        }

        ArrayList<HistoryItem> historyItemArrayList = getHistoryResult.items;

        // The adapter gets both the item list and the whole result.
        HistoryItemAdapter itemArrayAdapter = new HistoryItemAdapter(getContext(), historyItemArrayList, getHistoryResult);
        itemArrayAdapter.setClickListener(this);

        recyclerViewDeviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewDeviceList.setItemAnimator(new DefaultItemAnimator());

        recyclerViewDeviceList.setAdapter(itemArrayAdapter);
    }

    @Override
    public void onClick(HistoryItem historyItem) {
        listener.displayMap(historyItem);
    }

    public interface OpenMap {
        void displayMap(HistoryItem historyItem);
    }
}
