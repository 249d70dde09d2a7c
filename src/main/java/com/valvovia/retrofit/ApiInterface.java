/*
 * Declares the backend's HTTP endpoints for Retrofit, which generates the implementation. Every
 * method is a POST to a path relative to the base URL. Most send the login token in the
 * Authorization header and a string-to-string map that the Gson converter writes as a JSON object,
 * and Gson parses the reply into the named model. Login sends no token, the poll and survey answer
 * calls send typed request models, and a few calls return raw JsonElement trees for the caller to
 * read.
 */
package com.valvovia.retrofit;

import com.valvovia.dto.AnnoucementResponse;
import com.valvovia.dto.DashBoardSummaryModel;
import com.valvovia.dto.EmployeeReport;
import com.valvovia.dto.MyTeamResponse;
import com.valvovia.dto.NotesListModel;
import com.valvovia.dto.SignBodyResponse;
import com.valvovia.dto.ViewHistoryModel;
import com.valvovia.dto.VoterNotesListModel;
import com.valvovia.modlepackage.AddExpensesResponseModel;
import com.valvovia.modlepackage.CheckMeetingModel;
import com.valvovia.modlepackage.ExpenseCategoryModel;
import com.valvovia.modlepackage.ExpensesModel;
import com.valvovia.modlepackage.MeetingTypeModel;
import com.valvovia.modlepackage.PollResponseModel;
import com.valvovia.modlepackage.ResponseModel;
import com.valvovia.modlepackage.RouteModel;
import com.valvovia.modlepackage.SubmitPollRequestModel;
import com.valvovia.modlepackage.SubmitSurveyRequestModel;
import com.valvovia.modlepackage.SurveyResponseModel;
import com.valvovia.modlepackage.UpdateProfileModel;
import com.valvovia.modlepackage.VoterListResponseModel;
import com.google.gson.JsonElement;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {

    /**
     * The static Content-Type header overrides the converter's JSON media type, so requests
     * carrying it are labelled application/javascript while the body is still Gson's JSON.
     */
    @POST("get-my-team")
    @Headers("Content-Type: application/javascript")
    Call<MyTeamResponse> getMyTeam(@Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * The only call here without an Authorization header.
     */
    @POST("login")
    @Headers("Content-Type: application/javascript")
    Call<SignBodyResponse> getResponse(@Body HashMap<String, String> body);

       @POST("get-dashboard-summary")
    @Headers("Content-Type: application/javascript")
    Call<DashBoardSummaryModel> getMeetingData(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("get-meeting-history")
    @Headers("Content-Type: application/javascript")
    Call<ViewHistoryModel> getViewHistory(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("get-expense")
    @Headers("Content-Type: application/javascript")
    Call<ExpensesModel> getExpense(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("get-employee-report")
    @Headers("Content-Type: application/javascript")
    Call<EmployeeReport> getAttendanceList(@Header("Authorization") String token, @Body HashMap<String, String> body);


    @POST("get-meeting-type-list")
    @Headers("Content-Type: application/javascript")
    Call<MeetingTypeModel> getMeetingType(@Header("Authorization") String token, @Body HashMap<String, String> body);


    @POST("add-expense")
    @Headers("Content-Type: application/javascript")
    Call<AddExpensesResponseModel> getAddExpense(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("get-expense-category")
    @Headers("Content-Type: application/javascript")
    Call<ExpenseCategoryModel> getExpenseCategory(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("update-profile")
    @Headers("Content-Type: application/javascript")
    Call<UpdateProfileModel> updateProfile(@Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * Both get-event and get-route (getAssignProspectList) parse into RouteModel, so that model
     * has to cover the fields of both replies.
     */
    @POST("get-event")
    @Headers("Content-Type: application/javascript")
    Call<RouteModel> getAssignEventsList(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("get-voter")
    @Headers("Content-Type: application/javascript")
    Call<VoterListResponseModel> getVoterList(@Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * Parses into the nested VoterGraph type rather than the outer VoterListResponseModel.
     */
    @POST("get-voter-graph-data")
    @Headers("Content-Type: application/javascript")
    Call<VoterListResponseModel.VoterGraph> getVoterGraphData(@Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * Adding and deleting notes, and deleting voter feedback, share the generic ResponseModel
     * reply.
     */
    @POST("add-note")
    @Headers("Content-Type: application/javascript")
    Call<ResponseModel> AddNote(@Header("Authorization") String authorization, @Body HashMap<String, String> body);


    @POST("get-note-by-id")
    @Headers("Content-Type: application/javascript")
    Call<NotesListModel> getNoteList(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    @POST("delete-note")
    @Headers("Content-Type: application/javascript")
    Call<ResponseModel> deleteNote(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    @POST("get-voter-feedback")
    @Headers("Content-Type: application/javascript")
    Call<VoterNotesListModel> getVoterFeedbackList(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Same path as uploadVideoToServer, but it sends the map as a JSON body and has no static
     * Content-Type header, so the converter's JSON type is used.
     */
    @POST("upload-file")
    Call<VoterNotesListModel> uploadTextToServer(@Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * Only the file travels as a multipart part; the user id, file type, feedback text, company id
     * and employee id go as HTTP headers, and Retrofit leaves out any header whose value is null.
     * The part has no name in the annotation because a MultipartBody.Part carries its own form
     * name and body.
     */
    @Multipart
    @POST("upload-file")
    Call<VoterNotesListModel> uploadVideoToServer(
            @Header("Authorization") String token,
            @Header("id") String user_id,
            @Part MultipartBody.Part fileUri,
            @Header("file_type") String fileType,
            @Header("feedback_text") String feedback_text,
            @Header("company_id") String company_id,
            @Header("employee_id") String employee_id);

    @POST("delete-voter-feedback")
    @Headers("Content-Type: application/javascript")
    Call<ResponseModel> deleteVoterFeedBack(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Adding and updating voters, like adding expenses, interests and answers, parse into
     * AddExpensesResponseModel.
     */
    @POST("add-voter")
    @Headers("Content-Type: application/javascript")
    Call<AddExpensesResponseModel> addVoterList(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("update-voter")
    @Headers("Content-Type: application/javascript")
    Call<AddExpensesResponseModel> updateVoterList(@Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * Voting-day data reuses VoterListResponseModel, the same reply model as get-voter.
     */
    @POST("get-voting-day-data")
    @Headers("Content-Type: application/javascript")
    Call<VoterListResponseModel> getVotingDayDataList(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("get-announcement")
    @Headers("Content-Type: application/javascript")
    Call<AnnoucementResponse> getAnnoucement(@Header("Authorization") String token, @Body HashMap<String, String> body);


    @POST("check-meeting")
    @Headers("Content-Type: application/javascript")
    Call<CheckMeetingModel> getCheckMeeting(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("get-route")
    @Headers("Content-Type: application/javascript")
    Call<RouteModel> getAssignProspectList(@Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * Returns an untyped JsonElement, leaving the caller to walk the form template tree.
     */
    @POST("single-form-template")
    @Headers("Content-Type: application/javascript")
    Call<JsonElement> getinterestedProspect(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    @POST("add-voter-interest")
    @Headers("Content-Type: application/javascript")
    Call<AddExpensesResponseModel> addVoterInterest(@Header("Authorization") String token, @Body HashMap<String, String> body);

    @POST("get-poll")
    @Headers("Content-Type: application/javascript")
    Call<PollResponseModel> getpoll(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Takes a SubmitPollRequestModel instead of a map, so the JSON body follows that model's
     * fields as Gson serializes them.
     */
    @POST("update-poll-answer")
    @Headers("Content-Type: application/javascript")
    Call<AddExpensesResponseModel> updatePollAnswer(@Header("Authorization") String token, @Body SubmitPollRequestModel body);

    @POST("get-survey")
    @Headers("Content-Type: application/javascript")
    Call<SurveyResponseModel> getSurvey(@Header("Authorization") String token, @Body HashMap<String, String> body);

    /**
     * Like updatePollAnswer, the body is a typed model serialized by Gson.
     */
    @POST("update-survey-answer")
    @Headers("Content-Type: application/javascript")
    Call<AddExpensesResponseModel> updateSurveyAnswer(@Header("Authorization") String token, @Body SubmitSurveyRequestModel body);

    /**
     * The reply is kept as a raw JsonElement tree.
     */
    @POST("route-activated")
    @Headers("Content-Type: application/javascript")
    Call<JsonElement> routeActivated(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Sent without the static Content-Type header, so the body keeps Gson's application/json type.
     */
    @POST("save-geo-alert")
    Call<JsonElement> geofenceNotification(@Header("Authorization") String token, @Body HashMap<String, String> body);
}
