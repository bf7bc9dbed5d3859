/*
 * Reads the current student's club and house memberships from the local database, keeps only the
 * active ones as {ClubID, ClubName} pairs, and lists them by name, with the empty view shown
 * instead when there are none. The shared clubs list is refilled by loadClubs, both at view
 * creation and on refresh, and read by the adapter and view holder. Each row's bound position is
 * stored as the row view's tag, and a tap reads it back to open that club's wall.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.WallDetailsActivity;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.UserSession;

/**
 * The clubs and houses the selected student belongs to. Tapping one opens that club's own wall in
 * WallDetailsActivity (CardType "clubHouse", the club id as MessageId and its name as the title).
 */
public class ClubsHousesListFragment extends BaseFragment {

    /**
     * Each entry is {ClubID, ClubName}: index 0 is the id sent as MessageId, index 1 the shown
     * name. The adapter and holder both read this one list, so it must only change inside
     * loadClubs, which notifies the adapter afterwards.
     */
    private final ArrayList<String[]> clubs = new ArrayList<>();
    private ClubAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;

    public static ClubsHousesListFragment newInstance() {
        return new ClubsHousesListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the Up button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fee list layout is the shared list layout (empty view, list, scroll button).
        return inflater.inflate(R.layout.fragment_fee_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.fee_recyclerview);
        ImageView scrollButton = view.findViewById(R.id.scroll_button);
        // This screen does not scroll back to the top, so the shared layout's scroll button stays
        // hidden.
        scrollButton.setVisibility(View.GONE);
        emptyView.setText(R.string.msg_no_club_found);

        adapter = new ClubAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Must run after the adapter and empty view are set, since loadClubs notifies the adapter
        // and toggles both views.
        loadClubs();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.title_clubs_houses));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only menu item is Up, which acts as back.
        activity.onBackPressed();
        return true;
    }

    @Override
    public void refresh() {
        // adapter is null until onViewCreated, so a sync arriving before the view exists or after
        // the screen is closing does nothing.
        if (activity != null && !activity.isFinishing() && isAdded() && adapter != null) {
            loadClubs();
        }
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    /**
     * Keeps the clubs the student is still assigned to (ClubStudentIsActive 1); a club the student
     * was removed from has no wall to open.
     */
    private void loadClubs() {
        // Cleared first so a refresh replaces the list; without it each reload would append the
        // same clubs again.
        clubs.clear();
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        Cursor cursor = dbHelper.getStudentClubs(UserSession.getInstance(activity).getStudentId() + "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // For example, three rows with ClubStudentIsActive 1, 0 and 1 give two
                    // entries, in cursor order.
                    if (cursor.getInt(cursor.getColumnIndex("ClubStudentIsActive")) == 1) {
                        String clubId = cursor.getString(cursor.getColumnIndex("ClubID"));
                        String clubName = cursor.getString(cursor.getColumnIndex("ClubName"));
                        clubs.add(new String[]{clubId, clubName});
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The whole list may have changed, so every row is rebound before the empty view is
        // chosen.
        adapter.notifyDataSetChanged();
        if (clubs.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * WallDetailsActivity reads the club's name from the "WallPost" extra as a String and shows it
     * as the title of the club's wall.
     */
    private void openClubWall(String clubId, String clubName) {
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", clubId);
        intent.putExtra("CardType", "clubHouse");
        intent.putExtra("WallPost", clubName);
        startActivity(intent);
    }

    private class ClubAdapter extends RecyclerView.Adapter<ClubViewHolder> {

        @Override
        public ClubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_club_house, parent, false);
            return new ClubViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ClubViewHolder holder, int position) {
            String[] club = clubs.get(position);
            holder.nameTextView.setText(club[1]);
            // The position is stored on the row view so the click handler can find its entry; a
            // full rebind after each load keeps the tags current.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return clubs.size();
        }
    }

    private class ClubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameTextView;

        ClubViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.club_house_name_textview);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Unboxes the Integer set in onBindViewHolder; the position indexes clubs directly.
            int position = (int) view.getTag();
            String[] club = clubs.get(position);
            openClubWall(club[0], club[1]);
        }
    }
}
