package com.valvovia.utilitypackage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.valvovia.BackgroundDetectedActivitiesService;
import com.valvovia.ConstantApi;
import com.valvovia.Interfaces.OnTaskCompleted;
import com.valvovia.MyLocation;
import com.valvovia.R;
import com.valvovia.ServiceClass;
import com.valvovia.dto.GetRoleModel;
import com.valvovia.mappackage.DirectionsJSONParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * App-wide helpers: preferences, dialogs, text in the app font, keyboard, session, company labels,
 * distances and images.
 */
public class Utility {

    private static final String PREFERENCES = "valvovia_preferences";
    private static final String FONT = "fonts/aveir_roman.ttf";
    private static Typeface appFont;

    /** Set while logout goes through AttendanceActivity. */
    public static boolean logout;
    /** Set when a prospect was created, so the lists reload. */
    public static boolean createProspect;
    /** "VoterFeedBack" when the voice note being recorded belongs to a voter. */
    public static String NoteListValue = "";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** A key that was never set reads as "". */
    public static String getStringPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setStringPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private static Typeface font(Context context) {
        if (appFont == null && context != null) {
            appFont = Typeface.createFromAsset(context.getAssets(), FONT);
        }
        return appFont;
    }

    /** The text in the app font. Without a Context (and no font loaded yet) it stays plain. */
    public static CharSequence actionBarTitle(Context context, String text) {
        SpannableString title = new SpannableString(text == null ? "" : text);
        final Typeface typeface = font(context);
        if (typeface != null) {
            title.setSpan(new MetricAffectingSpan() {
                @Override
                public void updateMeasureState(TextPaint paint) {
                    paint.setTypeface(typeface);
                    paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    updateMeasureState(paint);
                }
            }, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return title;
    }

    public static void applyTypeFace(Context context, TextView textView) {
        textView.setTypeface(font(context));
    }

    /** An alert with an OK button; a title of 0 shows none. */
    public static void showAlert(int title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) {
            builder.setTitle(actionBarTitle(context, context.getString(title)));
        }
        builder.setMessage(actionBarTitle(context, message))
                .setPositiveButton(actionBarTitle(context, context.getString(R.string.scoutOk)), null)
                .show();
    }

    /** The location providers are off: offers the device's location settings. */
    public static void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(actionBarTitle(context, context.getString(R.string.gps_settings_title)))
                .setMessage(actionBarTitle(context, context.getString(R.string.gps_settings_message)))
                .setPositiveButton(actionBarTitle(context, context.getString(R.string.gps_settings_open)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(actionBarTitle(context, context.getString(R.string.gps_settings_cancel)), null)
                .show();
    }

    public static void showDemoAlert(Context context) {
        showAlert(0, context.getString(R.string.demo_user_alert), context);
    }

    public static void disableABCShowHideAnimation(ActionBar actionBar) {
        actionBar.setShowHideAnimationEnabled(false);
    }

    public static void hideSoftKeyboardWithoutReq(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideSoftKeyboardWithoutReq(activity, view);
        }
    }

    public static void showSoftKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static String showWelcomeText() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            return "Good Morning";
        } else if (hour < 17) {
            return "Good Afternoon";
        }
        return "Good Evening";
    }

    /**
     * Ends the session as Navigation's logout does: stops the tracking services, blanks the stored
     * user id and password, deletes the local data and opens the start screen (Login, the
     * launcher) on a new task.
     */
    public static void logOut(Context context) {
        context.stopService(new Intent(context, ServiceClass.class));
        context.stopService(new Intent(context, BackgroundDetectedActivitiesService.class));
        setStringPreferences(context, "userId", "");
        setStringPreferences(context, "pass", "");
        deleteAppData(context);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Deletes the app's SQLite databases. The preferences stay. */
    public static void deleteAppData(Context context) {
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
    }

    /**
     * Puts the company's own labels from get-role in place of the default words in text: every
     * occurrence of a role's default_name becomes its custom_name. Roles without both are skipped.
     */
    public static String getRoles(List<GetRoleModel.Data> roles, String text) {
        if (roles == null || text == null) {
            return text;
        }
        for (GetRoleModel.Data role : roles) {
            if (role.getDefault_name() != null && !role.getDefault_name().isEmpty() && role.getCustom_name() != null) {
                text = text.replace(role.getDefault_name(), role.getCustom_name());
            }
        }
        return text;
    }

    /** Km from the device's position to the point; 0 when no position can be had. */
    public static double getDistance(Context context, String lat, String lng) {
        MyLocation myLocation = new MyLocation(context);
        if (!myLocation.canGetLocation()) {
            return 0;
        }
        float[] result = new float[1];
        Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(),
                Double.parseDouble(lat), Double.parseDouble(lng), result);
        return result[0] / 1000d;
    }

    /** Km between two points. */
    public static float getDistancebetweenTwoLatLong(Context context, String lat1, String lng1, String lat2, String lng2) {
        float[] result = new float[1];
        Location.distanceBetween(Double.parseDouble(lat1), Double.parseDouble(lng1),
                Double.parseDouble(lat2), Double.parseDouble(lng2), result);
        return result[0] / 1000f;
    }

    /**
     * Asks the directions service (ConstantApi.directionsUrl) for the road from one point to the
     * other and hands its distance and duration texts to the callback on the main thread; both are
     * "" when the answer has none.
     */
    public static void getDurationAndDistanceBetweenTwoLocation(final LatLng from, final LatLng to, final OnTaskCompleted onTaskCompleted) {
        final String url = ConstantApi.directionsUrl + "json?origin=" + from.latitude + "," + from.longitude
                + "&destination=" + to.latitude + "," + to.longitude + "&mode=driving"
                + (ConstantApi.context != null ? "&key=" + ConstantApi.context.getString(R.string.google_maps_key) : "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String distance = "";
                String duration = "";
                HttpURLConnection connection = null;
                InputStream in = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    DirectionsJSONParser.DistanceDirectionData data =
                            new DirectionsJSONParser().parse(new JSONObject(body.toString("UTF-8")));
                    distance = data.getDistance();
                    duration = data.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String finalDistance = distance;
                final String finalDuration = duration;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskCompleted.onTaskCompleted(finalDistance, finalDuration);
                    }
                });
            }
        }).start();
    }

    /** Orders points by their straight-line distance from the origin, nearest first. */
    public static class SortPlaces implements Comparator<LatLng> {
        private final LatLng origin;

        public SortPlaces(LatLng origin) {
            this.origin = origin;
        }

        @Override
        public int compare(LatLng a, LatLng b) {
            return Float.compare(distance(a), distance(b));
        }

        private float distance(LatLng point) {
            float[] result = new float[1];
            Location.distanceBetween(origin.latitude, origin.longitude, point.latitude, point.longitude, result);
            return result[0];
        }
    }

    /**
     * Lets the user take a photo or pick an image. The camera writes to profile.png in the external
     * cache, which the callers read back when the result has no gallery data.
     */
    public static void showOptionDialog(Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, activity.getString(R.string.select_image_source));
        File cache = activity.getExternalCacheDir();
        if (cache != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, "com.valvovia.provider", new File(cache, "profile.png")));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(chooser, 200);
    }

    /** Turns the picture upright as its EXIF orientation says. */
    public static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {
        ExifInterface exif = new ExifInterface(selectedImage.getPath());
        int angle;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            default:
                return img;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }

    /** Scales the image so that its longer side is maxSize, keeping its proportions. */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        float ratio = (float) image.getWidth() / (float) image.getHeight();
        int width = maxSize;
        int height = maxSize;
        if (ratio > 1) {
            height = (int) (maxSize / ratio);
        } else {
            width = (int) (maxSize * ratio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /** Writes the image to a new file in Scout on external storage and returns its Uri. */
    public static Uri copyImageLocalFolder(byte[] image) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Scout");
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID().toString() + ".PNG");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(image);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return Uri.fromFile(file);
    }

    /** A random voter id of capital letters and digits. */
    public static String getSaltString() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random random = new Random();
        while (salt.length() < 10) {
            salt.append(chars.charAt(random.nextInt(chars.length())));
        }
        return salt.toString();
    }

    /**
     * Downloads and decodes the image at url, closing the stream. Returns null, with the error
     * printed, when it cannot be read.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
