/*
 * Collects the company, the employee, the survey id and the survey's questions, each of which
 * carries its own option list. The class has setters only, with nothing in it reading the values
 * back.
 */
package com.valvovia.modlepackage;

import java.util.List;

/**
 * Body of update-survey-answer (SurveyActivity).
 */
public class SubmitSurveyRequestModel {
    private String company_id;
    private String employee_id;
    private String id;
    private List<SurveyResponseModel.Question> question_list;

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestion_list(List<SurveyResponseModel.Question> question_list) {
        this.question_list = question_list;
    }
}
