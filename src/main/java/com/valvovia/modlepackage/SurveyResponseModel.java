/*
 * Holds the get-survey reply: a result flag, a message and a list of surveys. Each survey holds
 * its questions, and each question reuses PollResponseModel.Option for its answers. That same
 * Question list is later placed in SubmitSurveyRequestModel, so the objects parsed here are the
 * ones sent back.
 */
package com.valvovia.modlepackage;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of get-survey.
 */
public class SurveyResponseModel {
    /**
     * Named result here, while RouteModel uses success for the same role.
     */
    private boolean result;
    private String message;
    private List<Data> data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * A survey. Serializable: it is passed on under "survey".
     */
    public static class Data implements Serializable {
        private String id;
        private String survey_name;
        private String survey_description;
        private String added_by;
        private String end_date;
        /**
         * Read through isCan_start; no rule is applied to it in this class.
         */
        private boolean can_start;
        /**
         * The list handed to SubmitSurveyRequestModel.setQuestion_list, so changes made to its
         * options on screen travel with it.
         */
        private List<Question> question_list;

        public String getId() {
            return id;
        }

        public String getSurvey_name() {
            return survey_name;
        }

        public String getSurvey_description() {
            return survey_description;
        }

        public String getAdded_by() {
            return added_by;
        }

        public String getEnd_date() {
            return end_date;
        }

        public boolean isCan_start() {
            return can_start;
        }

        public List<Question> getQuestion_list() {
            return question_list;
        }
    }

    /**
     * A question of a survey with its answers; is_selected marks the one picked on screen and is
     * sent back with update-survey-answer.
     */
    public static class Question implements Serializable {
        /**
         * id has no getter, yet it stays in the object, so it goes back with the Question when the
         * list is submitted.
         */
        private String id;
        private String question;
        /**
         * Shares PollResponseModel.Option with polls, so a poll and a survey answer use the same
         * option shape.
         */
        private List<PollResponseModel.Option> option_list;

        public String getQuestion() {
            return question;
        }

        public List<PollResponseModel.Option> getOption_list() {
            return option_list;
        }
    }
}
