/*
 * Binds each Quiz to one row of a RecyclerView. onBindViewHolder numbers the question by its list
 * position and passes each of the four options to bindOption. bindOption decides the option's
 * visibility, its label and its colour from the quiz's correct and selected answers.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.model.Quiz;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

/**
 * The answer sheet of a quiz or survey: each question with its options. Options are numbered 1 to
 * 4, like getCorrectAnswer and getSelectedAnswer (0 = none). The correct option is green, a wrong
 * choice red, and the chosen option is marked. Blank options are hidden. The survey result sets
 * the correct answer to the chosen one, so there the choice shows green.
 */
public class QuizResultAdapter extends RecyclerView.Adapter<QuizResultAdapter.QuizViewHolder> {

    private final Context context;
    private final ArrayList<Quiz> quizzes;

    public QuizResultAdapter(Context context, ArrayList<Quiz> quizzes) {
        this.context = context;
        this.quizzes = quizzes;
    }

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_quiz_result, parent, false);
        return new QuizViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuizViewHolder holder, int position) {
        Quiz quiz = quizzes.get(position);

        // The number comes from the position, not from the quiz: position 0 shows "Q1. ".
        holder.questionText.setText("Q" + (position + 1) + ". " + quiz.getQuestion());

        // Index i is option number i + 1, so it can be compared with the 1-based answers. The
        // array length matches the four optionTexts.
        String[] options = {quiz.getOption1(), quiz.getOption2(), quiz.getOption3(), quiz.getOption4()};
        for (int i = 0; i < options.length; i++) {
            bindOption(holder.optionTexts[i], i + 1, options[i], quiz.getCorrectAnswer(), quiz.getSelectedAnswer());
        }
    }

    private void bindOption(TextView optionText, int optionNo, String option, int correctAnswer, int selectedAnswer) {
        // A blank option is hidden even when it is the correct or the chosen answer.
        if (option == null || option.trim().length() == 0) {
            optionText.setVisibility(View.GONE);
            return;
        }

        // This reset is needed because a recycled holder may have hidden this view for an earlier
        // quiz.
        optionText.setVisibility(View.VISIBLE);

        String text = optionNo + ". " + option;
        if (optionNo == selectedAnswer) {
            text = text + " " + context.getString(R.string.quiz_result_your_answer);
        }
        optionText.setText(text);

        // The correct answer is checked first, so a choice that is also correct shows green. For
        // example, with correct 3 and selected 2, option 3 is green, option 2 is red, and options
        // 1 and 4 are reset to black.
        int color = R.color.colorBlack;
        if (optionNo == correctAnswer) {
            color = R.color.quiz_green;
        }
        else if (optionNo == selectedAnswer) {
            color = R.color.colorRed;
        }
        optionText.setTextColor(context.getResources().getColor(color));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty sheet instead of a crash.
        return quizzes == null ? 0 : quizzes.size();
    }

    static class QuizViewHolder extends RecyclerView.ViewHolder {

        final TextView questionText;
        final TextView[] optionTexts;

        QuizViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.quiz_result_question_textview);
            // The id order must match the option order, because optionTexts[0] shows option 1.
            optionTexts = new TextView[]{
                    itemView.findViewById(R.id.quiz_result_option1_textview),
                    itemView.findViewById(R.id.quiz_result_option2_textview),
                    itemView.findViewById(R.id.quiz_result_option3_textview),
                    itemView.findViewById(R.id.quiz_result_option4_textview)};
        }
    }
}
