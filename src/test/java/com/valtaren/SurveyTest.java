package com.valtaren;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DatabaseHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    @Rule
    public SchoolServerRule server = new SchoolServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void explore() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.container);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        View more = main.findViewById(R.id.more_options_survey_container);
        System.out.println("more visible " + (more == null ? null : more.getVisibility()));
        more.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        System.out.println("list intent " + list + " " + list.getExtras());
        SurveyActivity qa = Robolectric.buildActivity(SurveyActivity.class, list).setup().get();
        SchoolServerRule.idleUntil(() -> ((RecyclerView) qa.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        RecyclerView rv = qa.findViewById(R.id.recycler_view);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000);
        System.out.println("items " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        System.out.println("title " + ((TextView) card.findViewById(R.id.wall_title_textview)).getText() + " reply " + ((TextView) card.findViewById(R.id.wall_reply_text_view)).getText()
           + " detail " + ((TextView) card.findViewById(R.id.wall_post_deatil_textview)).getText());
        card.findViewById(R.id.wall_bottom_icon_container2).performClick();
        Intent det = shadowOf(qa).getNextStartedActivity();
        System.out.println("detail intent " + det.getExtras());
        SurveyActivity da = Robolectric.buildActivity(SurveyActivity.class, det).setup().get();
        System.out.println("detail title " + ((TextView) da.findViewById(R.id.survey_title_textview)).getText() + " btn " + ((TextView) da.findViewById(R.id.take_survey_button)).getText()
          + " last " + ((TextView) da.findViewById(R.id.survey_last_date_textview)).getText() + " count " + ((TextView) da.findViewById(R.id.survey_question_count_textview)).getText()
          + " title " + da.getSupportActionBar().getTitle());
        da.findViewById(R.id.take_survey_button).performClick();
        Intent qi = shadowOf(da).getNextStartedActivity();
        System.out.println("question intent " + qi.getExtras() + " finishing " + da.isFinishing());
        SurveyActivity qq = Robolectric.buildActivity(SurveyActivity.class, qi).setup().get();
        System.out.println("q " + ((TextView) qq.findViewById(R.id.quiz_question_text_view)).getText() + " no " + ((TextView) qq.findViewById(R.id.question_no_textview)).getText() + "/" + ((TextView) qq.findViewById(R.id.question_total_textview)).getText()
          + " enabled " + qq.findViewById(R.id.quiz_option_two).isEnabled() + " end " + qq.findViewById(R.id.end_quiz_button).getVisibility() + " title " + qq.getSupportActionBar().getTitle());
        ((android.widget.RadioButton) qq.findViewById(R.id.quiz_option_two)).performClick();
        qq.findViewById(R.id.next_button_quiz).performClick();
        System.out.println("q " + ((TextView) qq.findViewById(R.id.quiz_question_text_view)).getText());
        ((android.widget.RadioButton) qq.findViewById(R.id.quiz_option_one)).performClick();
        qq.onBackPressed();
        android.support.v7.app.AlertDialog dlg = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + dlg);
        if (dlg == null) return;
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        SchoolServerRule.idleUntil(() -> server.server().data().records("ParentSurveyResult").size() != 0 || shadowOf(qq).getNextStartedActivity() != null);
        SchoolServerRule.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != dlg);
        android.support.v7.app.AlertDialog dlg2 = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dlg2.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent ri = shadowOf(qq).getNextStartedActivity();
        System.out.println("result intent " + ri.getExtras() + " finishing " + qq.isFinishing());
        SurveyActivity ra = Robolectric.buildActivity(SurveyActivity.class, ri).setup().get();
        for (int id : new int[]{R.id.test_taken_on_date, R.id.data_synced_date})
          System.out.println("res " + ((TextView) ra.findViewById(id)).getText());
        RecyclerView rr = ra.findViewById(R.id.recycler_view);
        rr.measure(0, 0); rr.layout(0, 0, 1000, 3000);
        System.out.println("answers " + rr.getAdapter().getItemCount());
        System.out.println("server " + server.server().data().records("ParentSurveyResult") + server.server().data().records("ParentSurveyResultDetail"));
        Cursor r = new DatabaseHelper(app).getSurveyResult("391", "1001", "7");
        r.moveToFirst();
        System.out.println("local " + android.database.DatabaseUtils.dumpCurrentRowToString(r));
        Cursor c = new DatabaseHelper(app).getWritableDatabase().rawQuery("select * from tbl_ParentSurveyResultDetail", null);
        System.out.println(android.database.DatabaseUtils.dumpCursorToString(c));
    }
}
