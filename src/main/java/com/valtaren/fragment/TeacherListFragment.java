/*
 * Reads the selected student's teachers from the local database into one in-memory list each time
 * the screen resumes or a sync calls refresh, and draws them through a RecyclerView adapter that
 * reads that same list directly. Each row has two click targets on one holder. The profile icon
 * starts WallDetailsActivity with the teacher's id and name. The rest of the row asks the host
 * activity, when it is a FragmentListener, to show CreateMessageFragment. Because the list is
 * refilled in place, the adapter has to be notified after every reload.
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
import android.widget.TextView;

import com.valtaren.WallDetailsActivity;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.FragmentListener;
import unnamed.UserSession;

/**
 * First step of composing a message: the selected student's teachers. Tapping a teacher hands the
 * message form for that teacher to the host (a FragmentListener); the eye icon opens the teacher's
 * profile.
 */
public class TeacherListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Each entry is {E_EmpID, E_EmpName, Subject_Name}. The id is never blank, and the other two
     * are never null because nulls become "". The field is final and the adapter reads it
     * directly, so a reload clears and refills this one instance.
     */
    private final ArrayList<String[]> teachers = new ArrayList<>();
    private TeacherAdapter adapter;

    public static TeacherListFragment newInstance() {
        final TeacherListFragment frag = new TeacherListFragment();
        // The bundle is empty; the student comes from UserSession when the list loads.
        frag.setArguments(new Bundle());
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_list, container, false);
        recyclerView = view.findViewById(R.id.teacher_recyclerview);
        emptyView = view.findViewById(R.id.teacher_empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is created here, before onResume calls loadTeachers, which calls
        // notifyDataSetChanged on it.
        adapter = new TeacherAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(R.string.compose_message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up rows that changed while the profile or message screen
        // was on top.
        loadTeachers();
    }

    /**
     * A sync may bring new teacher assignments, so the list is read again.
     */
    @Override
    public void refresh() {
        // A sync can call refresh while the fragment is detached; loadTeachers needs activity for
        // UserSession and DatabaseHelper, so it is skipped then.
        if (isAdded()) {
            loadTeachers();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked, so every options item acts as back.
        activity.onBackPressed();
        return true;
    }

    private void loadTeachers() {
        // Cleared first so a reload does not append a second copy of the previous rows.
        teachers.clear();
        String studentId = UserSession.getInstance(activity).getStudentId() + "";
        Cursor cursor = new DatabaseHelper(activity).getTeachers(studentId);
        // A null cursor leaves the list empty, so the empty view is shown below.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex("E_EmpID"));
                    String name = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                    String subjects = cursor.getString(cursor.getColumnIndex("Subject_Name"));
                    // A teacher without an id cannot be written to.
                    if (id == null || id.trim().length() == 0) {
                        // In a do-while, continue jumps to the condition, so moveToNext still runs
                        // and the loop goes on to the next row.
                        continue;
                    }
                    // Nulls become "" so onBindViewHolder can call trim() on the subjects without
                    // a null check.
                    teachers.add(new String[]{id, name == null ? "" : name, subjects == null ? "" : subjects});
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(teachers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openMessageForm(String[] teacher) {
        // If the host is not a FragmentListener, tapping a row does nothing. The name is passed
        // first and the id second.
        if (activity instanceof FragmentListener) {
            ((FragmentListener) activity).onFragmentSelected(CreateMessageFragment.newInstance(teacher[1], teacher[0]));
        }
    }

    private void openProfile(String[] teacher) {
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        // The teacher's E_EmpID is sent under the MessageId extra.
        intent.putExtra("MessageId", teacher[0]);
        intent.putExtra("CardType", "TeacherProfile");
        // For this card type WallDetailsActivity reads WallPost as the teacher's name.
        intent.putExtra("WallPost", teacher[1]);
        startActivity(intent);
    }

    private class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherHolder> {

        @Override
        public TeacherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_teacher, parent, false);
            return new TeacherHolder(view);
        }

        @Override
        public void onBindViewHolder(TeacherHolder holder, int position) {
            String[] teacher = teachers.get(position);
            holder.nameText.setText(teacher[1]);
            holder.subjectText.setText(teacher[2]);
            // A blank subject string, such as "  ", trims to length 0, so the subject line is
            // hidden.
            holder.subjectText.setVisibility(teacher[2].trim().length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return teachers.size();
        }

        class TeacherHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView nameText, subjectText;

            TeacherHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.teacher_name_textview);
                subjectText = itemView.findViewById(R.id.teacher_subject_textview);
                itemView.setOnClickListener(this);
                itemView.findViewById(R.id.teacher_profile_imageview).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // NO_POSITION is -1 and comes up while the adapter is changing; returning here
                // keeps teachers.get(-1) from being called.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The row and its icon share this listener. A tap on the icon is taken by the
                // icon's own listener, so it opens the profile and not the form.
                if (v.getId() == R.id.teacher_profile_imageview) {
                    openProfile(teachers.get(position));
                } else {
                    openMessageForm(teachers.get(position));
                }
            }
        }
    }
}
