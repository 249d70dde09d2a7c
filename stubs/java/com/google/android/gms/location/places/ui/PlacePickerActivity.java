// Stand-in for the place picker screen of Google Play services places: a name, a latitude and a
// longitude are entered (the point starts at the device's last known location) and handed back to
// PlacePicker.getPlace.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlacePickerActivity extends Activity {

    public static final String EXTRA_NAME = "place_name";
    public static final String EXTRA_LATITUDE = "place_latitude";
    public static final String EXTRA_LONGITUDE = "place_longitude";

    private EditText nameInput;
    private EditText latitudeInput;
    private EditText longitudeInput;

    /**
     * Text fields only, unlike the Play services picker, which lets the user choose the place on a
     * map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = addInput(layout, "Name", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        latitudeInput = addInput(layout, "Latitude", number);
        longitudeInput = addInput(layout, "Longitude", number);
        Button select = new Button(this);
        select.setText("Select this place");
        select.setOnClickListener(v -> select());
        layout.addView(select);
        setContentView(layout);

        Location last = lastKnownLocation();
        if (last != null) {
            latitudeInput.setText(String.valueOf(last.getLatitude()));
            longitudeInput.setText(String.valueOf(last.getLongitude()));
        }
    }

    private EditText addInput(LinearLayout layout, String hint, int inputType) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(inputType);
        layout.addView(input);
        return input;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void select() {
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(latitudeInput.getText().toString().trim());
            longitude = Double.parseDouble(longitudeInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            latitudeInput.setError("Enter a latitude and a longitude in degrees");
            return;
        }
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            latitudeInput.setError("Latitude -90..90, longitude -180..180");
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_NAME, nameInput.getText().toString().trim())
                .putExtra(EXTRA_LATITUDE, latitude)
                .putExtra(EXTRA_LONGITUDE, longitude));
        finish();
    }
}
