/*
 * Sends locally stored records to the server after a connectivity broadcast, then removes each
 * record once its request succeeds. onReceive reads the token, company id and user id from
 * preferences and takes the app's Volley queue. It then waits ten seconds and, if CheckNet reports
 * internet, starts eight jobs, each on its own thread, one per local store: voters, voter
 * interest, images, statuses, check-ins, forms, meetings and locations. Each job reads every
 * pending row and posts it with Retrofit or Volley. A row is deleted only in its success callback,
 * so a failed row stays stored for the next broadcast. Location rows are handed to
 * BackgroundLocationService rather than posted here.
 */
package com.valvovia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valvovia.dto.AddTaskListModel;
import com.valvovia.dto.MeetingListModel;
import com.valvovia.dto.StatusListModel;
import com.valvovia.dto.UploadImageModel;
import com.valvovia.dto.VoterInterestModel;
import com.valvovia.dto.VoterListModel;
import com.valvovia.mappackage.Interested;
import com.valvovia.modlepackage.AddExpensesResponseModel;
import com.valvovia.modlepackage.LocationModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.sqlitepackage.AddTaskDatabase;
import com.valvovia.sqlitepackage.FormDatabase;
import com.valvovia.sqlitepackage.LocationDatabase;
import com.valvovia.sqlitepackage.MeetingCompleteDatabase;
import com.valvovia.sqlitepackage.StatusDatabase;
import com.valvovia.sqlitepackage.SyncAddUpdateVoterDatabase;
import com.valvovia.sqlitepackage.UploadImageDatabase;
import com.valvovia.sqlitepackage.VoterDatabase;
import com.valvovia.sqlitepackage.VoterInterestDatabase;
import com.valvovia.utilitypackage.Utility;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The only state this receiver holds is the three preference strings and the queue reference, and
 * onReceive overwrites all four each time it runs.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * These are set in onReceive and read later by the worker threads and by every getHeaders
     * override. A request therefore sends whatever token the field holds when Volley builds its
     * headers, not necessarily the token read when that request's job started.
     */
    private String getPreferenceToken,preferenceCompanyId,getPreferenceUserId;
    /**
     * Shared by the Volley-based jobs; the Retrofit jobs and callCommonCode do not use it.
     */
    private RequestQueue requestQueue;

    @Override
    public void onReceive(Context context, Intent intent2) {
        // The try covers only the preference reads, the queue lookup and posting the delayed task.
        // The sync work runs after onReceive has returned, so its exceptions are never caught
        // here.
        try {
            Log.e("network reciever","network reciever");
            // Created without a Looper argument, so it posts to the Looper of the thread that runs
            // onReceive. The delayed task itself only starts threads, so little work happens on
            // that thread.
            final Handler handler = new Handler();
            // An empty or missing preference is passed on unchanged: as the Authorization header
            // value, and as employee_id in updateVoterList.
            getPreferenceToken = (Utility.getStringPreferences(context, "token"));
            preferenceCompanyId = (Utility.getStringPreferences(context, "company_id"));
            getPreferenceUserId = (Utility.getStringPreferences(context, "id"));
            // Every Volley request started from this broadcast goes to the app's one queue.
            requestQueue = ValvoviaApplication.requestQueue(context);
            // Connectivity is checked once, when the 10000 ms delay ends, not when the broadcast
            // arrives. If there is no internet then, nothing is sent and every row stays stored.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (CheckNet.IsInternet(context)) {
                        // Calling these in sequence does not order the work. Each method starts
                        // its own thread and its requests complete asynchronously, so the eight
                        // jobs and their callbacks interleave in no fixed order.
                        updateVoterList(context);
                        updateVoterInterest(context);
                        upLoadAttachment(context);
                        statusList(context);
                        checkInApiForAllContents(context);
                        getAllFormData(context);
                        meetingComplete(context);
                        callCommonCode(context);
                    }
                }
            }, 10000);


        } catch (Exception e) {
            // Only failures during setup reach this log line. Nothing is retried from here.
            Log.v("Error in N/W Receiver", e.toString());
        }
    }

    /**
     * Posts each stored voter-interest row through Retrofit and deletes the row once the server
     * accepts it.
     */
    private void updateVoterInterest(Context context) {
        // A new thread runs the database read and the request setup, so the thread that runs
        // onReceive does none of this work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final VoterInterestDatabase voterInterestDatabase = new VoterInterestDatabase(context);
                List<VoterInterestModel> voterList = voterInterestDatabase.getAllData();
                // A null or empty list means nothing is pending, and the thread ends without
                // sending anything.
                if (voterList != null && voterList.size() > 0) {
                    for (final VoterInterestModel tempVoterModel : voterList) {
                        // Every value comes from the stored row, including employee_id. In
                        // contrast, updateVoterList takes employee_id from preferences.
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("company_id", tempVoterModel.getCompany_id());
                        hashMap.put("employee_id", tempVoterModel.getEmployee_id());
                        hashMap.put("id", tempVoterModel.getId());
                        hashMap.put("constituency", tempVoterModel.getConstituency());
                        hashMap.put("booth_number", tempVoterModel.getBooth_number());
                        hashMap.put("like", tempVoterModel.getLike());

                        // The token is passed as the first argument of addVoterInterest, and the
                        // six fields go as the map.
                        Call<AddExpensesResponseModel> adVal = RetrofitApiInterface.callApiInterfaceAssignlist().
                                addVoterInterest(getPreferenceToken, hashMap);

                        // enqueue returns at once, so the loop sends every row without waiting for
                        // earlier answers.
                        adVal.enqueue(new Callback<AddExpensesResponseModel>() {
                            @Override
                            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response1) {
                                // The row is removed only when both conditions hold: HTTP status
                                // exactly 200 and a body whose isResult is true. Any other status,
                                // or a false result, keeps the row.
                                if (response1.code() == 200) {
                                    if (response1.body().isResult()){
                                        // This deletes by the same id that was sent in the "id"
                                        // field.
                                        voterInterestDatabase.deleteRecordById(tempVoterModel.getId());
                                    }
                                }
                            }

                            // A network failure leaves the row stored, and the next broadcast
                            // sends it again.
                            @Override
                            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                            }
                        });
                    }
                }
            }
        }).start();
    }


    /**
     * Voter Add And Update Sync Call
     */

    private void updateVoterList(final Context context) {
        // Sends each voter row that was queued locally for adding or updating. On success it
        // removes the queued row and passes the server's id to VoterDatabase.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SyncAddUpdateVoterDatabase formDatabase = new SyncAddUpdateVoterDatabase(context);
                // This is the sync queue only; the main voter data is in VoterDatabase, which is
                // touched only in the success callback.
                final List<VoterListModel> voterList = formDatabase.getAllVoterListData();
                if (voterList != null && voterList.size() > 0) {
                    for (final VoterListModel formTemplateModel : voterList) {

                        Call<AddExpensesResponseModel> adVal;
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("company_id", formTemplateModel.getCompany_id());
                        // employee_id is taken from the logged-in user's preference, not from the
                        // stored row.
                        hashMap.put("employee_id", getPreferenceUserId);
                        hashMap.put("house_no", formTemplateModel.getHouse_no());
                        hashMap.put("name_hi", formTemplateModel.getName_hi());
                        hashMap.put("name_en", formTemplateModel.getName_en());
                        hashMap.put("dob", formTemplateModel.getDob());
                        hashMap.put("gender", formTemplateModel.getGender());
                        hashMap.put("age", formTemplateModel.getAge());
                        // ac_number and constituency both carry getConstituency().
                        hashMap.put("ac_number", formTemplateModel.getConstituency());
                        hashMap.put("part_number", formTemplateModel.getPart_number());
                        hashMap.put("section_number", formTemplateModel.getSection_number());
                        hashMap.put("section_name", formTemplateModel.getSection_name());
                        hashMap.put("family_size", formTemplateModel.getFamily_size());
                        hashMap.put("r_type", formTemplateModel.getR_type());
                        hashMap.put("r_name_en", formTemplateModel.getR_name_en());
                        hashMap.put("r_name_hi", formTemplateModel.getR_name_hi());
                        hashMap.put("mobile", formTemplateModel.getMobile());
                        hashMap.put("email", formTemplateModel.getEmail());
                        hashMap.put("address", formTemplateModel.getAddress());
                        hashMap.put("city", formTemplateModel.getCity());
                        hashMap.put("state", formTemplateModel.getState());
                        hashMap.put("modify_by", formTemplateModel.getModify_by());
                        hashMap.put("lat", formTemplateModel.getLat());
                        hashMap.put("lng", formTemplateModel.getLng());
                        hashMap.put("caste", formTemplateModel.getCaste());
                        hashMap.put("booth_number", formTemplateModel.getBooth_number());
                        hashMap.put("booth_name", formTemplateModel.getBooth_name());
                        hashMap.put("constituency", formTemplateModel.getConstituency());
                        hashMap.put("id_card_number", formTemplateModel.getId_card_number());
                        // getAddupdateflag() must be non-null here, because equalsIgnoreCase is
                        // called on it. The flag "0" selects addVoterList and sends both
                        // status_type and verify_status, but no id.
                        if (formTemplateModel.getAddupdateflag().equalsIgnoreCase("0")) {
                            hashMap.put("status_type", formTemplateModel.getStatus_type());
                            hashMap.put("verify_status", formTemplateModel.getVerify_status());
                            adVal = RetrofitApiInterface.callApiInterfaceAssignlist().
                                    addVoterList(getPreferenceToken, hashMap);
                        } else {
                            // Every non-"0" flag selects updateVoterList, which needs the row's id
                            // to find the record.
                            hashMap.put("id", formTemplateModel.getId());
                            // Flag "2" sends only status_type. Any other value, for example "1",
                            // sends only verify_status. So an update with flag "2" carries id and
                            // status_type but no verify_status.
                            if (formTemplateModel.getAddupdateflag().equalsIgnoreCase("2")) {
                                hashMap.put("status_type", formTemplateModel.getStatus_type());
                            } else {
                                hashMap.put("verify_status", formTemplateModel.getVerify_status());
                            }
                            adVal = RetrofitApiInterface.callApiInterfaceAssignlist().
                                    updateVoterList(getPreferenceToken, hashMap);
                        }
                        // The add and update branches share this callback. Only the endpoint and
                        // the map contents differ.
                        adVal.enqueue(new Callback<AddExpensesResponseModel>() {
                            @Override
                            public void onResponse(Call<AddExpensesResponseModel> call, Response<AddExpensesResponseModel> response1) {
                                // As in updateVoterInterest, the row is removed only for HTTP 200
                                // with isResult true. This branch also reads getData().getId()
                                // from the body.
                                if (response1.code() == 200) {
                                    if (response1.body().isResult()) {
                                        AddExpensesResponseModel tempModel = response1.body();
                                        // Deleting the queued row first stops it from being sent
                                        // again. The next step passes the local id and the
                                        // server's id to VoterDatabase: a row stored under local
                                        // id 15, with a response whose data id is 902, produces
                                        // updateRecordId(15, 902).
                                        formDatabase.deleteRecordByNoteId(formTemplateModel.getId());
                                        VoterDatabase voterDatabase = new VoterDatabase(context);
                                        voterDatabase.updateRecordId(formTemplateModel.getId(), tempModel.getData().getId());
                                    }
                                }

                            }

                            // On failure both databases stay unchanged, so the queued row is sent
                            // again on the next broadcast.
                            @Override
                            public void onFailure(Call<AddExpensesResponseModel> call, Throwable t) {
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Get all Form Data
     */
    private void getAllFormData(final Context context) {
        // This method posts each stored form record as JSON. A record is deleted once the server
        // answers it with result "true"; otherwise it stays queued for the next broadcast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local is not declared final but is never reassigned, so the inner listener
                // can still capture it.
                FormDatabase formDatabase = new FormDatabase(context);
                List<Interested.FormTemplateModel> formTemplateModelList = formDatabase.getAllFormData();
                if (formTemplateModelList != null && formTemplateModelList.size() > 0) {
                    for (Interested.FormTemplateModel formTemplateModel : formTemplateModelList) {
                        // Only the copy is serialized, so only the six stored values given here,
                        // plus the empty seventh argument, reach the JSON. The stored record is
                        // still used below, through getForm_id, to delete the right row.
                        Interested.FormTemplateModel model = new Interested.FormTemplateModel
                                (formTemplateModel.getCompany_id(), formTemplateModel.getProspect_id(),
                                        formTemplateModel.getEmployee_id(), formTemplateModel.getForm_template_id(),
                                        formTemplateModel.getField_id(), formTemplateModel.getValues(),
                                        "");

                        try {
                            // Gson turns the copy into a JSON string, and JSONObject parses it
                            // back for Volley. If building this record fails, the catch below
                            // drops only this record, and the loop moves on to the next one.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(model));
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "get-form-template-field", jsonObject,
                                    new com.android.volley.Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // optString returns "" when "result" is missing. A
                                            // response {"result":true} yields "true" and deletes
                                            // the row; {"result":false} or no result field keeps
                                            // it.
                                            if ("true".equalsIgnoreCase(response.optString("result"))) {
                                                formDatabase.deleteRecordByNoteId(formTemplateModel.getForm_id());
                                            }
                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                // Errors are ignored, so the row stays stored.
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {
                                // The stored token is sent as-is as the Authorization value, with
                                // no prefix added.
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Content-Type", "application/json");
                                    headers.put("Authorization", getPreferenceToken);
                                    return headers;
                                }

                            };

                            // The timeout comes from ConstantApi, with Volley's default retry
                            // count and a backoff multiplier of 1, so each retry waits the same
                            // timeout.
                            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
                            requestQueue.add(jsonObjectRequest);

                        } catch (Exception e) {
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Re-encodes each stored image and posts it as Base64 with its prospect id. The row is deleted
     * on any successful response.
     */
    private void upLoadAttachment(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UploadImageDatabase uploadDatabase = new UploadImageDatabase(context);
                // Each row gives a file path through getBase64String(), plus the prospect id and
                // the local id used for deletion.
                List<UploadImageModel> mainDataItems = uploadDatabase.getAllData();

                if (mainDataItems != null && mainDataItems.size() > 0) {
                    for (final UploadImageModel tempModel : mainDataItems) {
                        Map<String, String> jsonValue = new HashMap<String, String>();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // getBase64String() is used here as a path to an image file. decodeFile
                        // returns null when the file is missing or cannot be decoded. Such an
                        // image is skipped in this run, and the remaining images in the list are
                        // still sent.
                        Bitmap image = BitmapFactory.decodeFile(tempModel.getBase64String());
                        if (image == null) {
                            continue;
                        }
                        // The decoded bitmap is re-encoded as JPEG at quality 100. The full pixel
                        // data and the JPEG bytes are both held in memory for each image.
                        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byte_arr = stream.toByteArray();
                        // Flag 0 is Base64.DEFAULT, which breaks the output into lines of 76
                        // characters and ends it with a newline, so imageStr contains line breaks.
                        String imageStr = Base64.encodeToString(byte_arr, 0);
                        jsonValue.put("prospect_id", tempModel.getProspectId());
                        jsonValue.put("base64String", imageStr);
                        JSONObject jsonObject = new JSONObject(jsonValue);
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "upload-image", jsonObject,
                                new com.android.volley.Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Any success response deletes the row; the response body
                                        // is not checked.
                                        uploadDatabase.deleteRecordByNoteId(tempModel.getId());
                                    }
                                }, new com.android.volley.Response.ErrorListener() {
                            // On error the row stays stored, and the image is decoded and sent
                            // again on the next broadcast.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "application/javascript");
                                headers.put("Authorization", getPreferenceToken);
                                return headers;
                            }

                            // This declares the content type of the request body, separately from
                            // the header map above.
                            @Override
                            public String getBodyContentType() {
                                return "application/json; charset=utf-8";
                            }
                        };
                        // Zero retries, so each image is tried once per broadcast and then waits
                        // for the next one.
                        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS,0, 1f));
                        requestQueue.add(jsonObjectRequest);
                    }
                }
            }
        }).start();
    }


    /**
     * Update Current Status-Interested,Not Interested,
     */

    private void statusList(final Context context) {
        // Posts each stored status change to update-current-status and deletes the row on any
        // successful response.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final StatusDatabase statusDatabase = new StatusDatabase(context);
                // Rows come back as StatusListModel.Data. Their status_id is used only for
                // deletion and is never sent.
                List<StatusListModel.Data> statusModels = statusDatabase.getAllStatusList();
                if (statusModels != null && statusModels.size() > 0) {
                    for (final StatusListModel.Data statusModel : statusModels) {
                        // Seven values are sent, all from the stored row, including employee_id
                        // and company_id.
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("status", statusModel.getStatus());
                        hashMap.put("area_id", statusModel.getArea_id());
                        hashMap.put("prospect_id", statusModel.getProspect_id());
                        hashMap.put("company_id", statusModel.getCompany_id());
                        hashMap.put("employee_id", statusModel.getEmployee_id());
                        hashMap.put("lat", statusModel.getLat());
                        hashMap.put("lng", statusModel.getLng());
                        JSONObject jsonObject = new JSONObject(hashMap);
                        JsonObjectRequest statusRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "update-current-status", jsonObject,
                                new com.android.volley.Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Deletion depends only on the success callback firing,
                                        // whatever the JSON contains.
                                        statusDatabase.deleteRecordByNoteId(statusModel.getStatus_id());
                                    }
                                }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error is only logged, and the row stays stored.
                                Log.d("header_res", error.toString());
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "application/json");
                                headers.put("Authorization", getPreferenceToken);
                                return headers;
                            }
                        };
                        // No retry policy is set here, so this request keeps whatever default
                        // Volley gives it, unlike the form and meeting requests.
                        requestQueue.add(statusRequest);
                    }
                }
            }
        }).start();
    }

    /**
     * Meeting-Complete API Sync
     */
    private void meetingComplete(final Context context) {
        // Posts each stored meeting result to meeting-complete, then deletes the row by its
        // meeting id after a successful response.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final MeetingCompleteDatabase meetingCompleteDatabase = new MeetingCompleteDatabase(context);
                List<MeetingListModel.Data> statusModels = meetingCompleteDatabase.getAllMeetingList();
                if (statusModels != null && statusModels.size() > 0) {
                    for (final MeetingListModel.Data meetingModel : statusModels) {

                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("prospect_id", meetingModel.getProspect_id());
                        hashMap.put("company_id", meetingModel.getCompany_id());
                        hashMap.put("employee_id", meetingModel.getEmployee_id());
                        hashMap.put("area_id", meetingModel.getArea_id());
                        hashMap.put("assigned_id", meetingModel.getAssigned_id());
                        // The keys "intrested" and "not_intrested" are the names sent to the
                        // server. They are taken from getInterested() and getNot_interested().
                        hashMap.put("intrested", meetingModel.getInterested());
                        hashMap.put("not_intrested", meetingModel.getNot_interested());
                        hashMap.put("check_in", meetingModel.getCheck_in());
                        hashMap.put("check_out", meetingModel.getCheck_out());
                        hashMap.put("reason", meetingModel.getReason());
                        hashMap.put("meeting_type", meetingModel.getMeeting_type());
                        hashMap.put("option", meetingModel.getOption());
                        hashMap.put("date_time", meetingModel.getDate_time());
                        // TextUtils.isEmpty is true for null and for "", so a row saved without a
                        // position sends "0.0". A stored "28.6" is sent unchanged.
                        hashMap.put("lat", TextUtils.isEmpty(meetingModel.getLat())?"0.0":meetingModel.getLat());
                        hashMap.put("lng", TextUtils.isEmpty(meetingModel.getLng())?"0.0":meetingModel.getLng());
                        JSONObject jsonObject = new JSONObject(hashMap);
                        JsonObjectRequest statusRequest = new JsonObjectRequest(Request.Method.POST, ConstantApi.baseUrlNew + "meeting-complete", jsonObject,
                                new com.android.volley.Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Any success response removes the row; the body is not
                                        // inspected.
                                        meetingCompleteDatabase.deleteRecordByNoteId(meetingModel.getMeeting_id());
                                    }
                                }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("header_res", error.toString());
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "application/javascript");
                                headers.put("Authorization", getPreferenceToken);
                                return headers;
                            }
                        };
                        // Same policy as the form upload: the ConstantApi timeout, default retries
                        // and no backoff growth.
                        statusRequest.setRetryPolicy(new DefaultRetryPolicy(ConstantApi.MY_SOCKET_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
                        requestQueue.add(statusRequest);
                    }
                }
            }
        }).start();
    }

    /**
     * Check In API All Types of Contents [No Interested,Interested,Other]
     */

    private void checkInApiForAllContents(final Context context) {
        // Posts each stored check-in task to add-task and deletes the row once a non-null response
        // arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AddTaskDatabase addTaskDatabase = new AddTaskDatabase(context);
                List<AddTaskListModel.Data> addTaskModels = addTaskDatabase.getAllTaskList();
                if (addTaskModels != null && addTaskModels.size() > 0) {
                    for (final AddTaskListModel.Data taskModel : addTaskModels) {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("company_id", taskModel.getCompany_id());
                        hashMap.put("employee_id", taskModel.getEmployee_id());
                        hashMap.put("prospect_id", taskModel.getProspect_id());
                        hashMap.put("area_id", taskModel.getArea_id());
                        hashMap.put("status", taskModel.getStatus());
                        // Concatenation with "" turns whatever getLat and getLng return into text.
                        // If the value is a null reference, the text "null" is sent.
                        hashMap.put("lat", "" + taskModel.getLat());
                        hashMap.put("lng", "" + taskModel.getLng());
                        hashMap.put("date_time", taskModel.getDate_time());
                        JSONObject jsonObject = new JSONObject(hashMap);
                        JsonObjectRequest taskRequest = new JsonObjectRequest(Request.Method.POST,
                                ConstantApi.baseUrlNew + "add-task", jsonObject,
                                new com.android.volley.Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The row is deleted only for a non-null response. An
                                        // OutOfMemoryError during the delete is caught and
                                        // printed, and the response is logged either way.
                                        if (response != null) {
                                            try {
                                                addTaskDatabase.deleteRecordByNoteId(taskModel.getTask_id());
                                            } catch (OutOfMemoryError e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Log.d("header_res", String.valueOf(response));
                                    }
                                }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error is logged with its own tag, and the task row stays
                                // stored.
                                Log.d("Checkinapi Error", error.toString());
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "application/json");
                                headers.put("Authorization", getPreferenceToken);
                                return headers;
                            }
                        };
                        // As in statusList, no retry policy is set, so the request keeps its
                        // default one.
                        requestQueue.add(taskRequest);
                    }
                }
            }
        }).start();
    }


    /**
     * Being static, this method reads none of the preference fields or the queue, so it does not
     * depend on onReceive having run first. Everything it needs comes from the stored location
     * rows.
     */
    public static void callCommonCode(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This logs the connectivity state again from this thread. The result is only
                // logged, and nothing below depends on it.
                Log.v("netconnection is =", "onOff=" + CheckNet.IsInternet(context));
                LocationDatabase locationDatabase = new LocationDatabase(context);
                // getLat() and getLng() must be non-null on every row, because equalsIgnoreCase is
                // called on them below.
                List<LocationModel> locationModelList = locationDatabase.getAllLocation();
                if (locationModelList != null && locationModelList.size() > 0) {
                    for (LocationModel currentLocation : locationModelList) {

                        // Skip a stored location without a valid fix
                        if (!currentLocation.getLat().equalsIgnoreCase("0") && !currentLocation.getLat().equalsIgnoreCase("0.0")) {
                            // Only the exact texts "0" and "0.0" count as missing; a longitude
                            // such as "77.21" passes.
                            if (!currentLocation.getLng().equalsIgnoreCase("0") && !currentLocation.getLng().equalsIgnoreCase("0.0")) {

                                // Each accepted row goes to BackgroundLocationService with all its
                                // fields, the context and its row id. This loop deletes nothing
                                // itself, so whether the row leaves LocationDatabase depends on
                                // that call.
                                BackgroundLocationService.backGroundApiForStart(currentLocation.getEmployeeId(),currentLocation.getCompanyId(),
                                        currentLocation.getLat(), currentLocation.getLng(), currentLocation.getSpeed(),
                                        currentLocation.getAccuracy(), currentLocation.getProvider(),
                                        currentLocation.getAltitude(), currentLocation.getBearing(),
                                        currentLocation.getS(), currentLocation.getS1(),
                                        currentLocation.getDate(),context, currentLocation.getId(),false,
                                        currentLocation.getMode(),currentLocation.getBattery());
                            } else {
                                // A record without a fix is skipped in this run, and the records
                                // after it are still sent, in the order getAllLocation returns
                                // them.
                                continue;
                            }
                        } else {
                            // A latitude of "0" or "0.0" skips the row before its longitude is
                            // read. For example, latitude "0.0" with longitude "77.2" is skipped.
                            continue;
                        }
                    }
                }
            }
        }).start();
    }

}
