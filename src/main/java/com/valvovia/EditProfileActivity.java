/*
 * Lets a signed-in user change the mobile number and profile picture cached in shared preferences,
 * while name and email are shown read-only. onCreate reads the access token and calls init, which
 * fills the fields from preferences and loads the stored picture. Tapping the picture calls
 * Utility.showOptionDialog. Any successful result that comes back to onActivityResult is turned
 * into a resized PNG, which is Base64-encoded into the encoded field and shown as a preview.
 * Tapping submit sends the mobile number, the encoded image and the employee id through
 * updateProfile. A successful response rewrites the preferences and closes the screen with
 * RESULT_OK.
 */
package com.valvovia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvovia.modlepackage.UpdateProfileModel;
import com.valvovia.retrofit.RetrofitApiInterface;
import com.valvovia.utilitypackage.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    public EditText editTxtName,editMobileNumber,editEmail;
    public TextView txtsubmitbtn;
    public CircleImageView profile_image_id;
    /**
     * Holds the URI from the last image result, then is replaced by the URI of the local PNG copy
     * once that copy has been written.
     */
    Uri capturedOrSelectImageURI;
    public Context mContext;
    public Bitmap myBitmap;
    /**
     * Base64 text of the last processed picture. It stays null until an image result is handled,
     * so a submit without a new picture sends a null base64_image.
     */
    String encoded;
    public byte[] bytesArray=new byte[0];
    public String access_token;
    /**
     * Both are set only in handleAttachmentResult: fileType becomes "1", and pathUri becomes the
     * file path of the local PNG copy that the preview loads.
     */
    public String fileType ="",pathUri="";
    int height,width;
    RequestOptions requestOptions;
    private ImageView loading;
 String strMobileNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Utility.actionBarTitle(EditProfileActivity.this,getResources().getString(R.string.UpdateProfile)));
        mContext=EditProfileActivity.this;
        // Read once here. Every updateProfile call passes this value, so a token changed elsewhere
        // is not seen until the activity is recreated.
        access_token= Utility.getStringPreferences(EditProfileActivity.this,"token");
        init();
    }

    public void init(){
        loading = (ImageView) findViewById(R.id.loading);
        editTxtName=(EditText)findViewById(R.id.editTxtName);
        Utility.applyTypeFace(EditProfileActivity.this,editTxtName);
        // The shown name is first_name and last_name joined with one space.
        editTxtName.setText(Utility.getStringPreferences(this,"first_name") + " " + Utility.getStringPreferences(this,"last_name"));
        editMobileNumber=(EditText)findViewById(R.id.editMobileNumber);
        Utility.applyTypeFace(EditProfileActivity.this,editMobileNumber);
        editMobileNumber.setText(Utility.getStringPreferences(EditProfileActivity.this,"mobile_no"));
        editEmail=(EditText)findViewById(R.id.editEmail);
        editEmail.setText(Utility.getStringPreferences(EditProfileActivity.this,"email"));
        Utility.applyTypeFace(EditProfileActivity.this,editEmail);
        // Name and email are disabled so that only the mobile number can be edited, which matches
        // the only user-typed field updateProfile sends.
        editTxtName.setClickable(false);
        editTxtName.setEnabled(false);
        editEmail.setClickable(false);
        editEmail.setEnabled(false);

        profile_image_id=(CircleImageView)findViewById(R.id.profile_image_id);
        txtsubmitbtn=(TextView) findViewById(R.id.txtsubmitbtn);
        Utility.applyTypeFace(EditProfileActivity.this,txtsubmitbtn);
        txtsubmitbtn.setOnClickListener(this);
        profile_image_id.setOnClickListener(this);

        String profile_pic = Utility.getStringPreferences(EditProfileActivity.this,"profile_pic") ;
        // this lines of code is for image loading and load the image into circle image view
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.users);
        requestOptions.error(R.drawable.users);
        // Caching is off on disk and in memory, so a new picture stored under the same URL is
        // fetched again instead of a stale copy being shown.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        // With no stored URL Glide is not called, and the view keeps the image it has from the
        // layout.
        if (!TextUtils.isEmpty(profile_pic)) {
            Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(profile_pic).apply(RequestOptions.circleCropTransform()).into(profile_image_id);
        }
    }
    /**
     * @param view clicked view
     * handles the profile image and submit button clicks
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_image_id:
                Utility.showOptionDialog(EditProfileActivity.this);
                break;
            case R.id.txtsubmitbtn:
                strMobileNumber=editMobileNumber.getText().toString();
                // Only emptiness is checked; any non-empty text, including spaces, is sent to the
                // server unchanged.
                if (TextUtils.isEmpty(strMobileNumber)) {
                    Toast.makeText(EditProfileActivity.this,"Please enter mobile number",Toast.LENGTH_LONG).show();
                } else {
                    updateProfile();
                }
                break;
        }
    }

    // return image uri
    public Uri getPickImageResultUri(Intent data) {
        // Defaults to the camera case. A null intent, or one whose action is ACTION_IMAGE_CAPTURE,
        // yields the fixed capture URI; any other intent yields the data URI it carries.
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so every OK result that reaches this activity is treated as
        // an image result; cancelled results are dropped.
        if (resultCode == RESULT_OK) {
            handleAttachmentResult(data);
        }
    }
    public void handleAttachmentResult(Intent data){
        // getPickImageResultUri is evaluated twice here. A null URI, for example when there is no
        // external cache dir in the camera case or when a non-camera intent carries no data, falls
        // through to the thumbnail branch below.
        if(getPickImageResultUri(data)!=null){
            capturedOrSelectImageURI = getPickImageResultUri(data);
            try {
                // An IOException from reading the image is caught below and only logged, which
                // leaves the previous picture and encoded value in place.
                myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), capturedOrSelectImageURI);
                if (myBitmap==null){
                    Toast.makeText(EditProfileActivity.this,"only image allowed",Toast.LENGTH_LONG).show();
                }else {
                    // The finally block runs the resize, encode and preview steps even when
                    // rotation throws. That exception still propagates afterwards and is caught
                    // below only if it is an IOException.
                    try {
                        myBitmap=Utility.rotateImageIfRequired(myBitmap,capturedOrSelectImageURI);
                    }finally
                          {
                            // The resized bitmap, not the original, is what gets encoded, copied
                            // and previewed.
                            myBitmap = Utility.getResizedBitmap(myBitmap,200);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 100 has no effect.
                            // Base64.DEFAULT also breaks the text into lines of 76 characters.
                            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                             encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            fileType="1";
                            bytesArray=byteArray;
                            // The preview loads from the local copy's path rather than from the
                            // picked URI, so it shows the same bytes that were encoded.
                            Uri new_compress_file=Utility.copyImageLocalFolder(bytesArray);
                            capturedOrSelectImageURI=new_compress_file;
                            pathUri=new_compress_file.getPath();
                            Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(pathUri).apply(RequestOptions.circleCropTransform()).into(profile_image_id);
                    }
                }
              }
            catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // Fallback for results without a usable URI. The bitmap must sit in the extras under
            // "data", where a camera intent without an output URI puts its thumbnail; otherwise
            // the user is told only images are allowed.
            if (data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
                Toast.makeText(EditProfileActivity.this,"only image allowed",Toast.LENGTH_LONG).show();
                return;
            }
            myBitmap= (Bitmap) data.getExtras().get("data");
            // Same resize, encode, copy and preview steps as the URI branch, but without rotation,
            // because Utility.rotateImageIfRequired takes a URI.
            myBitmap=Utility.getResizedBitmap(myBitmap,200);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
            bytesArray=byteArray;
            fileType="1";
            Uri new_image_file=Utility.copyImageLocalFolder(bytesArray);
            capturedOrSelectImageURI=new_image_file;
            pathUri=new_image_file.getPath();
            Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(pathUri).apply(RequestOptions.circleCropTransform()).into(profile_image_id);
           }
}

    /**
     * @param item selected options menu item
     * @return boolean action
     * go to back the previous screen
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        // Returns null when the external cache directory is unavailable, and
        // handleAttachmentResult then falls back to the extras thumbnail.
        File getImage = getExternalCacheDir();
        if (getImage != null)
        {
            // From Lollipop on, a FileProvider content URI is used, and its authority must match a
            // provider declared in the manifest; older versions get a plain file URI. Both point
            // at the same profile.png.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                outputFileUri = FileProvider.getUriForFile(EditProfileActivity.this, "com.valvovia.provider", new File(getImage.getPath(), "profile.png"));
            } else {
                outputFileUri = Uri.fromFile(new File(getImage.getPath(), "profile.png"));
            }
        }
        return outputFileUri;
    }
    public void updateProfile(){
        HashMap<String, String> map = new HashMap<>();
        // encoded is null when no picture was chosen during this visit, so the map can carry a
        // null base64_image.
        map.put("mobile",strMobileNumber);
        map.put("base64_image",encoded);
        map.put("employee_id",Utility.getStringPreferences(this,"id"));
        Call<UpdateProfileModel> call = RetrofitApiInterface.callApiInterfaceAssignlist().updateProfile(access_token,map);
        call.enqueue(new Callback<UpdateProfileModel>() {
            @Override
            public void onResponse(Call<UpdateProfileModel> call, Response<UpdateProfileModel> response) {
                UpdateProfileModel updateProfileModel = response.body();
                // The status code is checked before the body. On success, the returned picture
                // URL, first name, email and mobile overwrite the cached preferences, so init
                // shows them next time; last_name is not written. RESULT_OK with an empty intent
                // then reports success to the caller before finish.
                if (response.code() == 200 && response.body().isResult()) {
                    Toast.makeText(EditProfileActivity.this, updateProfileModel.getMessage(), Toast.LENGTH_LONG).show();
                    Utility.setStringPreferences(EditProfileActivity.this, "profile_pic",updateProfileModel.getData().getProfile_pic());
                    Utility.setStringPreferences(EditProfileActivity.this, "first_name", updateProfileModel.getData().getFirst_name());
                    Utility.setStringPreferences(EditProfileActivity.this, "email", updateProfileModel.getData().getEmail());
                    Utility.setStringPreferences(EditProfileActivity.this, "mobile_no", updateProfileModel.getData().getMobile_no());
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (updateProfileModel != null) {
                        if (!TextUtils.isEmpty(updateProfileModel.getMessage())) {
                            // Only an "Invalid Token" message triggers logout. Every other failure
                            // reported by the server leaves the screen as it is, with no message.
                            if (updateProfileModel.getMessage().equalsIgnoreCase("Invalid Token")) {
                                Utility.logOut(mContext);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileModel> call, Throwable t) {
                // Retrofit calls this for network errors and for exceptions raised while building
                // the request or reading the response. The user sees the same connectivity alert
                // whatever the cause.
                Log.i("TAG", "onFailure: " + t.getMessage());
                Utility.showAlert(R.string.networkconnectivity, getResources().getString(R.string.checknetworkconnectivity),EditProfileActivity.this);
            }
        });

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the loading image is visible, every touch is consumed here and never reaches the
        // views, so a second submit or image pick cannot start.
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are swallowed the same way while the loading image is shown.
        if (loading != null && loading.isShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
