/*
 * Activity for a device's history detail screen, with four bottom-navigation tabs. onCreate binds
 * the views, creates a DetailPresenter that uses this activity as both context and view, and
 * starts the history load from the launching intent. Tab selections then ask the presenter to swap
 * fragments. Each of the three error callbacks shows a toast and closes the activity.
 */
package com.aldevio.android.history.details;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.R;
import com.aldevio.android.history.fragment_route.HistoryDetailFragment;
import com.aldevio.android.models.HistoryItem;

public class HistoryDetail extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, DetailContract.MainView, HistoryDetailFragment.OpenMap, ProgressDisplay {

    /**
     * Shared statically; it is overwritten on each onCreate and not cleared when the activity
     * ends.
     */
    public static Resources mResources;
    private DetailPresenter mDetailPresenter;

    @BindView(R.id.image_back) ImageView mBackButton;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.navigation) BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        // Must run after setContentView so the @BindView fields find their views, and before
        // navigation and mBackButton are used below.
        ButterKnife.bind(this);

        mResources = getResources();

        mDetailPresenter = new DetailPresenter(this, this, getSupportFragmentManager());
        // The load starts here and replies later. A tab tapped before the result arrives finds no
        // result, so it shows the search error and finishes the activity.
        mDetailPresenter.getIntentExtras(getIntent());

        navigation.setOnNavigationItemSelectedListener(this);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //selection of item from bottom navigation tabs in switch
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Unknown item ids leave this false, so the navigation view does not mark that item
        // selected.
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.navigation_route:
                mDetailPresenter.displayDetailFragment();
                handled = true;
                break;
            case R.id.navigation_map:
                // The map tab passes no specific item; displayMap passes the one chosen in the
                // route fragment.
                mDetailPresenter.displayMapFragment(null);
                handled = true;
                break;
            case R.id.navigation_graph:
                mDetailPresenter.displayGraphFragment();
                handled = true;
                break;
            case R.id.navigation_history_log:
                mDetailPresenter.displayHistoryStatisticsFragment();
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    public void showSearchError() {
        // Each error path ends the activity, returning the user to the previous screen.
        Toast.makeText(this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showInternetError() {
        Toast.makeText(this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showNoData() {
        Toast.makeText(this, "No data", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Called by HistoryDetailFragment through OpenMap to open the map for one history item.
     */
    @Override
    public void displayMap(HistoryItem historyItem) {
        mDetailPresenter.displayMapFragment(historyItem);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE keeps the bar's layout space, unlike GONE, so surrounding views do not shift.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
