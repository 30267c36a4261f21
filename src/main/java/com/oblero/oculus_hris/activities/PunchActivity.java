/*
 * Records an attendance punch that carries the device's GPS coordinates. onCreate reads the auth
 * token and employee id into fields. getLocation then fills location from the last known GPS fix,
 * or failing that from one live update delivered to locationListener. If the permission is missing
 * it is requested first, and getLocation runs again after a grant. punch will not send until
 * location is non-null. It then posts the employee id, latitude, longitude and
 * Util.getAttendanceDateForServer() and shows the server's reply message.
 */
package com.oblero.oculus_hris.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.Punch;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PunchActivity extends AppCompatActivity {

    private String authToken;
    private String employeeId;
    private SpotsDialog progressDialog;
    private TextView locationText;
    /**
     * The last fix shown on screen. It is null until one arrives, and punch refuses to send while
     * it is null.
     */
    private Location location;

    /**
     * Only onLocationChanged does anything. The other three callbacks are empty.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            showLocation(newLocation);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);

        Toolbar toolbar = findViewById(R.id.punch_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Punch");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Both values are read once here, so they stay as they were when this activity was
        // created.
        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = preferences.getString("AUTH_TOKEN", "");
        employeeId = preferences.getString("EMPLOYEE_ID", "");

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        locationText = findViewById(R.id.punch_location_text_view);
        getLocation();
    }

    private void getLocation() {
        // Without fine location permission, request it with code 1 and stop.
        // onRequestPermissionsResult calls getLocation again after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // showLocation ignores null, so location stays null when there is no cached GPS fix, and
        // the branch below asks for a live one.
        showLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        if (location == null) {
            // Asks for exactly one fix. A null looper means delivery on the calling thread's
            // looper, which is the main thread here. No further updates follow, so the first fix
            // is kept.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
        }
    }

    private void showLocation(Location newLocation) {
        // A null fix changes nothing, so an earlier location and its text survive.
        if (newLocation != null) {
            location = newLocation;
            locationText.setText("Latitude: " + location.getLatitude() + "\nLongitude: " + location.getLongitude());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked and requestCode is ignored. This class makes just one
        // permission request, for a single permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            Util.showToast(this, "Location permission is required to punch", true);
        }
    }

    public void punch(View view) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", true);
            return;
        }
        // No fix yet means no request is sent. The user has to wait for the GPS update and tap
        // again.
        if (location == null) {
            Util.showToast(this, "Location not found. Please wait and try again.", true);
            return;
        }

        progressDialog.show();
        // The coordinates go out as the raw doubles of the stored fix, however old that cached fix
        // is.
        Punch punch = new Punch(employeeId, location.getLatitude(), location.getLongitude(), Util.getAttendanceDateForServer());

        // The reset makes getClient build a client carrying the auth token read in onCreate.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .punch(punch, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<ApiResponseMessage>() {
                    @Override
                    public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Any successful HTTP reply with a body shows the server's message as is.
                        // The code does not compare it with "Success".
                        if (response.isSuccessful() && response.body() != null) {
                            Util.showToast(PunchActivity.this, response.body().getMessage(), true);
                        } else {
                            Util.showToast(PunchActivity.this, "Something went wrong. Please try again", false);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Shows the throwable's own message as the toast text.
                        Util.showToast(PunchActivity.this, t.getMessage(), false);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the URL from the empress_url string resource with an ACTION_VIEW intent.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }
}
