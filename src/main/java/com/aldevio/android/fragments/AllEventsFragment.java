/*
 * Shows the user's events in a RecyclerView with pull-to-refresh, loading them from the events API
 * with the stored API key and the activity's language. getData settles a load type,
 * onLoadingStarted prepares the views, and the asynchronous Retrofit callback refills the adapter
 * and calls onLoadingFinished, which picks one of list, empty text or failure text and may show a
 * toast. mIsDataDownloaded is set once a result is handled while the fragment is visible, which
 * lets handleType turn a resume request (type 3) into a refresh or an initial load. The host
 * activity must implement IEventClickListener, and that listener is handed to the adapter.
 */
package com.aldevio.android.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.R;
import com.aldevio.android.adapters.AllEventsAdapter;
import com.aldevio.android.api.API;
import com.aldevio.android.api.responses.GetEventsResult;
import com.aldevio.android.models.Event;
import com.aldevio.android.utils.LanguageHelper;
import com.aldevio.android.utils.MainApplication;
import com.aldevio.android.utils.MyPreferenceManager;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllEventsFragment extends Fragment {
    public static final String TAG = AllEventsFragment.class.getSimpleName();
    /**
     * Starts empty and is replaced by the response list on each successful load; the adapter is
     * updated with clear/addAll rather than rebuilt.
     */
    private ArrayList<Event> mList;
    private AllEventsAdapter mAdapter;
    /**
     * Set in onAttach from the host activity and passed to the adapter in setupRecyclerView.
     */
    private IEventClickListener mCallback;
    /**
     * Becomes true in the first onLoadingFinished that runs while visible and is never reset;
     * handleType and isDataDownloaded read it.
     */
    private boolean mIsDataDownloaded = false;
    /**
     * Filled in onCreate and read by getData for the API key of every request.
     */
    private MyPreferenceManager prefs;

    @BindView(R.id.recyclerView)
    RecyclerView rvList;

    @BindView(R.id.swipeRefreshLayout_container)
    SwipeRefreshLayout srlContainer;

    @BindView(R.id.progressBar)
    ProgressBar pbLoading;
    
    @BindView(R.id.textView_no_data)
    TextView tvNoData;

    @BindView(R.id.textView_failed_to_download_data)
    TextView tvFailedToDownloadData;

    /**
     * Contract the host activity must fulfil; EventsFragment also implements it.
     */
    public interface IEventClickListener {
        void onEventClick(Event event);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes a wrong host fail at attach time, and the rethrow names the activity in
        // the message.
        try {
            mCallback = (IEventClickListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IEventClickListener");
        }
    }

    @DebugLog
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate, which runs before onCreateView, so prefs is ready before any
        // getData call.
        prefs = MainApplication.get().getPrefManager();
    }

    @DebugLog
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_events_fragment_layout, container, false);
        // Binding fills the @BindView fields, so it must come before the setup calls that touch
        // those views.
        ButterKnife.bind(this, view);

        setupLoadingIndicators();
        setupRecyclerView();
        // Only adjusts view visibility; no request is sent here, since data arrives only through
        // getData.
        onLoadingStarted(1);    // initial load
        return view;
    }

    @DebugLog
    private void setupLoadingIndicators() {
        // Called from onCreateView, right after binding, when the views exist but the fragment
        // is not visible yet.
        if (srlContainer != null) {
            // tint the progressbar on pre-Lollipop devices
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                pbLoading.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.primary), PorterDuff.Mode.SRC_IN);
            }

            // A swipe runs getData(2), so the progress bar stays hidden and onLoadingFinished
            // later stops the swipe spinner.
            srlContainer.setOnRefreshListener(() -> getData(2));
            // color of the refresh view
            srlContainer.setColorSchemeResources(R.color.primary);
        }
    }

    @DebugLog
    private void setupRecyclerView() {
        // The adapter keeps this initial list; later data reaches it through clear and addAll.
        mList = new ArrayList<>();

        mAdapter = new AllEventsAdapter(mList, mCallback);

        rvList.setAdapter(mAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.addItemDecoration(new

                DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    // type: 1 = initial load, 2 = refresh
    @DebugLog
    private void onLoadingStarted(int type) {
        // Only types 1 and 2 change anything, so a raw 3 that has not gone through handleType does
        // nothing.
        if (isVisible()) {

            switch (type) {
                case 1:
                    // Initial load shows only the progress bar and hides every result view until
                    // the response arrives.
                    pbLoading.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    tvFailedToDownloadData.setVisibility(View.GONE);
                    rvList.setVisibility(View.GONE);
                    break;
                case 2:
                    // Refresh leaves the current list and message views as they are, under the
                    // swipe indicator.
                    pbLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    // status: 1 = ok, 2 = error, 3 = no connection, 4 = no data
    @DebugLog
    private void onLoadingFinished(int status, int type) {
        // If the fragment is no longer visible when the callback arrives, nothing changes,
        // including the flag and the swipe spinner.
        if (isVisible()) {
            // called when data is downloaded
            mIsDataDownloaded = true;

            // The type decides which indicator to stop: 1 hides the progress bar, 2 ends the swipe
            // refresh.
            if (type == 1) {
                pbLoading.setVisibility(View.GONE);
            }

            if (type == 2) {
                srlContainer.setRefreshing(false);
            }

            // Statuses 2 and 3 show the same failure text and differ only in the toast message.
            switch (status) {
                case 1:
                    tvFailedToDownloadData.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvNoData.setVisibility(View.GONE);
                    tvFailedToDownloadData.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    tvFailedToDownloadData.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    rvList.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    tvFailedToDownloadData.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @DebugLog
    public void getData(int type) {
        // No request is sent while the fragment is not visible.
        if (isVisible()) {
            // Must run before onLoadingStarted, which has no case for 3.
            type = handleType(type);
            onLoadingStarted(type);   // prepare UI
            Call<GetEventsResult> call;
            // The request carries the stored API key, the activity's language and a fixed third
            // argument of 0.
            call = API.get(getContext()).getEvents(prefs.getAPIKey(),
                    LanguageHelper.getLanguage(getActivity()),
                    0);

            // The anonymous callback can only capture an effectively final variable, and type was
            // reassigned above.
            int finalType = type;
            call.enqueue(new Callback<GetEventsResult>() {
                @Override
                public void onResponse(Call<GetEventsResult> call, Response<GetEventsResult> response) {
                    Log.d(TAG, "onResponse: ");
                    if (response.isSuccessful()) {
                        GetEventsResult result = response.body();
                        // Any null in the body, items or data chain counts as an error (status 2).
                        if (result != null && result.items != null && result.items.data != null) {
                            // Clearing before addAll makes a refresh replace the list; for
                            // example, 5 shown events and a refresh returning 3 leave 3.
                            mList = result.items.data;
                            mAdapter.clear();
                            mAdapter.addAll(mList);
                            // A non-empty list gives status 1; an empty one gives status 4, the
                            // no-data text.
                            if (mList.size() > 0) {
                                onLoadingFinished(1, finalType);
                            }
                            else {
                                onLoadingFinished(4, finalType);
                            }
                        }
                        else {
                            Log.d(TAG, "onResponse: result=null");
                            onLoadingFinished(2, finalType);
                        }
                    }
                    else {
                        // A response outside the 2xx range is logged with its code and reported as
                        // status 2.
                        Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        onLoadingFinished(2, finalType);
                    }
                }

                @Override
                public void onFailure(Call<GetEventsResult> call, Throwable t) {
                    Log.e(TAG, "onFailure: ");
                    // Retrofit calls onFailure when no HTTP response was obtained, shown as status
                    // 3 with the connection toast.
                    onLoadingFinished(3, finalType);
                }
            });
        }
    }

    /**
     * Only 3 is remapped: after a handled load handleType(3) returns 2, before it returns 1; 1 and
     * 2 pass through unchanged.
     */
    @DebugLog
    private int handleType(int type) {
        if (type == 3) {   // resume: refresh if data was already downloaded, otherwise do an initial load
            if (mIsDataDownloaded) {
                type = 2;
            }
            else {
                type = 1;
            }
        }
        return type;
    }

    /**
     * Lets outside code ask whether a result has been handled while the fragment was visible.
     */
    public boolean isDataDownloaded() {
        return mIsDataDownloaded;
    }

}
