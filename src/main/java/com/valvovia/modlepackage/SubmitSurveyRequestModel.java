package com.valvovia.modlepackage;

/**
 * Body of update-survey-answer.
 */
public class SubmitSurveyRequestModel {
    private String company_id;
    private String employee_id;
    private String id;
}
