/*
 * Carries one question's text, four option strings and two option numbers in a plain mutable bean
 * that callers fill with setters and read back with getters; nothing here validates, scores or
 * derives a value.
 */
package com.valtaren.model;

/**
 * One question of a quiz or survey as shown on screen, with the option the student picked (0 when
 * none) and, for quizzes, the correct option. Filled from the local tables, not from JSON.
 */
public class Quiz {

    private int id;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    /**
     * Starts at 0, the int default, so a freshly built Quiz reads as unanswered until
     * setSelectedAnswer runs.
     */
    private int selectedAnswer;
    /**
     * Nothing here compares this with selectedAnswer, so any scoring is left to callers.
     */
    private int correctAnswer;
    /**
     * The two detail ids are kept apart and set independently; each setter touches only its own
     * field.
     */
    private int quizResultDetailServerId;
    private int quizResultDetailId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public int getSelectedAnswer() {
        return selectedAnswer;
    }

    /**
     * Stores the value unchecked, so callers must keep it to 0 or an option number from 1 to 4.
     */
    public void setSelectedAnswer(int selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public int getQuizResultDetailServerId() {
        return quizResultDetailServerId;
    }

    public void setQuizResultDetailServerId(int quizResultDetailServerId) {
        this.quizResultDetailServerId = quizResultDetailServerId;
    }

    public void setQuizResultDetailId(int quizResultDetailId) {
        this.quizResultDetailId = quizResultDetailId;
    }

}
