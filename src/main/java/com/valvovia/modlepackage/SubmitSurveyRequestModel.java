package com.valvovia.modlepackage;

/**
 * Body of update-survey-answer; only ApiInterface names it.
 */
public class SubmitSurveyRequestModel {
}
