/*
 * Shows the signed-in employee's profile and lets them replace their photo. onCreate reads the
 * auth token, employee id and cached base64 photo from shared preferences, binds the views, then
 * fetches the profile with Retrofit and fills the text views in the callback. An app bar offset
 * listener fades a compact toolbar in and out as the header collapses. A photo change runs in this
 * order: ImagePickerActivity result, the compressImage task decoding off the main thread,
 * drawResizedBitmap center-cropping to 500x500, then uploadImage re-encoding and posting it. One
 * progress dialog is shared by these steps: compressImage shows it and the upload callbacks or
 * error exits dismiss it. After a successful upload, imageUpdateState makes the back press return
 * RESULT_OK.
 */
package com.oblero.oculus_hris.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.EmployeeProfileInformation;
import com.oblero.oculus_hris.model.FileModel;
import com.oblero.oculus_hris.model.UploadImage;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;
import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult in openImageOption; onActivityResult only
     * handles results carrying this code.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * One loading dialog shared by image decoding and upload, so any exit path along that chain
     * must dismiss it.
     */
    private SpotsDialog progressDialog ;

    private Toolbar toolbar,toolbarTop;
    private AppBarLayout appBarLayout;
    private RelativeLayout mainLayout;
    /**
     * Records whether the compact toolbar is shown, so the fade runs only when the 0.7 collapse
     * threshold is crossed and not on every offset event.
     */
    private boolean isTitleVisible = false;
    private TextView userNameCollapse;
    private TextView userDesignationCollapse;
    private TextView userNameToolbar;
    private TextView userDesignationToolbar;
    private TextView employeeContactText;
    private TextView companyName;
    private TextView branchName;
    private TextView departmentName;
    private TextView divisionName;
    private TextView RSMRegionName;
    private TextView RSMManager;
    private TextView salesManager;
    private TextView PSOLocationName;
    private TextView employmentDate;
    private TextView dateOfBirth;
    private TextView dateOfConfirmation;
    private TextView emgContact;
    private TextView officeEmail;
    private TextView bloodGrp;
    private ImageView backButtonImage;
    private ImageView backButtonImageTop;
    private CircleImageView userImageCollapse;
    private CircleImageView userImageToolbar;
    private String authToken;
    private String employeeId;
    private SharedPreferences userInfoPref;
    private CardView changeImageIcon;
    /**
     * Base64 text of the cached photo; it is empty when the preference was never written, because
     * that is the default passed to getString.
     */
    private String profileImageString;
    /**
     * Stays 0 until a photo upload succeeds, then becomes 1; onBackPressed reads it to choose how
     * to leave.
     */
    private int imageUpdateState = 0;
    private ImageView expandedImage;
    //Animation customisation
    public static void startAlphaAnimation(View v, View v1,View v2,View v3,View v4, long duration, int visibility) {
        // All five views share one AlphaAnimation instance. Because fillAfter is set, a fade to 0
        // leaves the views transparent after it ends, while their visibility property stays
        // unchanged.
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
        v1.startAnimation(alphaAnimation);
        v2.startAnimation(alphaAnimation);
        v3.startAnimation(alphaAnimation);
        v4.startAnimation(alphaAnimation);
    }
    //Animation customisation(End)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // Preferences are read before initializeXMLField because that method ends by calling
        // getEmployeeProfileInformation, which sends authToken and employeeId.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN","");
        employeeId =  userInfoPref.getString("EMPLOYEE_ID","");
        profileImageString =  userInfoPref.getString("EMPLOYEE_PROFILE_IMAGE","");

        initializeXMLField();

        appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset runs from 0 when expanded to minus the total scroll range when fully
                // collapsed. For example, a range of 600 and an offset of -450 give 0.75, which
                // shows the compact toolbar.
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(offset) / (float) maxScroll;
                handleToolbarTitleVisibility(percentage);
            }
        });

        // With no cached photo, the placeholder drawable is shown on white circles and the large
        // header image is only tinted.
        if(profileImageString.equals("")){
            userImageCollapse.setImageResource(R.drawable.error_image);
            userImageToolbar.setImageResource(R.drawable.error_image);
            userImageCollapse.setCircleBackgroundColor(getResources().getColor(R.color.white));
            userImageToolbar.setCircleBackgroundColor(getResources().getColor(R.color.white));
            expandedImage.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }else {
            // The same base64 string is decoded three times, so each view gets its own bitmap.
            userImageCollapse.setImageBitmap(Util.decodeBase64ToBitmap(profileImageString));
            userImageToolbar.setImageBitmap(Util.decodeBase64ToBitmap(profileImageString));
            expandedImage.setImageBitmap(Util.decodeBase64ToBitmap(profileImageString));
        }

        // A zero-duration fade hides the compact toolbar group immediately, so the screen opens in
        // the expanded-header state.
        startAlphaAnimation(toolbar,backButtonImage,userImageToolbar,userNameToolbar,userDesignationToolbar, 0, View.INVISIBLE);
    }

    private void initializeXMLField() {
        userImageCollapse = findViewById(R.id.userImageCollapse);
        userImageToolbar = findViewById(R.id.userImageToolbar);

        userNameToolbar = findViewById(R.id.userNameToolbar);
        userNameCollapse = findViewById(R.id.userNameCollapse);

        userDesignationToolbar = findViewById(R.id.userDesignationToolbar);
        userDesignationCollapse = findViewById(R.id.userDesignationCollapse);

        expandedImage = findViewById(R.id.expandedImage);
        backButtonImage = findViewById(R.id.backButtonImage);
        backButtonImageTop = findViewById(R.id.backButtonImageTop);

        toolbar = findViewById(R.id.toolbarProfile);
        // The compact toolbar starts GONE; handleToolbarTitleVisibility switches it between
        // VISIBLE and GONE.
        toolbar.setVisibility(View.GONE);

        toolbarTop = findViewById(R.id.toolbarTopProfile);

        employeeContactText = findViewById(R.id.profile_activity_employeeContact);
        companyName = findViewById(R.id.profile_activity_companyName);
        branchName=findViewById(R.id.profile_activity_branchName);
        departmentName=findViewById(R.id.profile_activity_departmentName);
        divisionName=findViewById(R.id.profile_activity_divisionName);
        RSMRegionName=findViewById(R.id.profile_activity_PSMRegionName);
        RSMManager=findViewById(R.id.profile_activity_RSMManager);
        salesManager=findViewById(R.id.profile_activity_salesManager);

        employmentDate=findViewById(R.id.profile_activity_dateOfJoining);
        dateOfBirth=findViewById(R.id.profile_activity_dob);
        PSOLocationName=findViewById(R.id.profile_activity_PSOlocationName);
        PSOLocationName=findViewById(R.id.profile_activity_PSOlocationName);
        dateOfConfirmation=findViewById(R.id.profile_activity_dateOfConfirmation);
        emgContact=findViewById(R.id.profile_activity_Emergency_Contact);
        officeEmail=findViewById(R.id.profile_activity_OfficialEmail);
        bloodGrp=findViewById(R.id.profile_activity_blood_group);
        changeImageIcon = findViewById(R.id.changeImageIcon);

        // Both toolbars inflate the same menu with identical handlers, so the subordinate list can
        // be opened whether or not the header is collapsed. The handlers return true for every
        // item.
        toolbar.inflateMenu(R.menu.mainmenu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.menu_list_sub) {

                    if(Util.haveNetworkConnection(ProfileActivity.this)) {

                        // The extra tells SubordinateListActivity that it is being opened from the
                        // profile and not for critical incidents.
                        startActivity(new Intent(ProfileActivity.this, SubordinateListActivity.class).putExtra("isCriticalIncidence", false));
                    }else {
                        Util.showToast(ProfileActivity.this, "Please enable internet to continue.", false);
                    }
                }
                return true;
            }
        });

        toolbarTop.inflateMenu(R.menu.mainmenu);
        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.menu_list_sub) {
                    if(Util.haveNetworkConnection(ProfileActivity.this)) {
                        startActivity(new Intent(ProfileActivity.this, SubordinateListActivity.class).putExtra("isCriticalIncidence", false));
                    }else {
                        Util.showToast(ProfileActivity.this, "Please enable internet to continue.", false);
                    }
                }
                return true;
            }
        });

        changeImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageOption();
            }
        });

        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backButtonImageTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fetch starts only after every text view above is assigned, so the response callback
        // never touches an unbound field.
        getEmployeeProfileInformation();
    }

    private void getEmployeeProfileInformation() {

        // Without a connection the method shows a toast and stops, leaving the profile fields
        // empty.
        if(!Util.haveNetworkConnection(ProfileActivity.this)){
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(ProfileActivity.this),authToken, Util.getIMEI(ProfileActivity.this)).
                create(EmployeeApi.class).getEmployeeProfileInformation(employeeId
                ,Util.getEncryptedAlgorithm(ProfileActivity.this))
                .enqueue(new Callback<EmployeeProfileInformation>() {
                    @Override
                    public void onResponse(Call<EmployeeProfileInformation> call, Response<EmployeeProfileInformation> response) {

                        // There are four outcomes: a successful response with a body fills the
                        // views, a successful one without a body or a non-2xx status shows a
                        // toast, and a transport failure goes to onFailure.
                        if(response.isSuccessful()){

                            if(response.body() != null){

                                // The name is shown as "name (id)", for example "A (42)", in both
                                // the expanded and the compact header.
                                userNameCollapse.setText(response.body().getEmployeeName() + " (" + response.body().getEmployeeId() + ")");
                                userNameToolbar.setText(response.body().getEmployeeName() + " (" + response.body().getEmployeeId() + ")");

                                userDesignationCollapse.setText(response.body().getDesignation());
                                userDesignationToolbar.setText(response.body().getDesignation());

                                companyName.setText(response.body().getCompanyName());
                                employeeContactText.setText(response.body().getContactNo());
                                branchName.setText(response.body().getBranchName());
                                departmentName.setText(response.body().getDepartmentName());
                                divisionName.setText(response.body().getDivisionName());
                                RSMRegionName.setText(response.body().getRSMRegionName());
                                RSMManager.setText(response.body().getRSMManager());
                                salesManager.setText(response.body().getSalesManager());
                                PSOLocationName.setText(response.body().getPSOLocationName());
                                employmentDate.setText(response.body().getEmploymentDate());
                                dateOfBirth.setText(response.body().getDateOfBirth());
                                dateOfConfirmation.setText(response.body().getDateOfConfirmation());
                                // The emergency contact name and number are shown on two lines in
                                // a single view.
                                emgContact.setText(response.body().getEmergencyContactName() + "\n" + response.body().getEmergencyContactNo());
                                officeEmail.setText(response.body().getOfficialEmail());
                                bloodGrp.setText(response.body().getBloodGroup());

                            }else{
                                Util.showToast(ProfileActivity.this, "Failed to fetch data from server.", true);
                            }
                        }else{
                            Util.showToast(ProfileActivity.this, getResources().getString(R.string.failed_network_call), true);
                        }
                    }

                    @Override
                    public void onFailure(Call<EmployeeProfileInformation> call, Throwable t) {
                        Util.showToast(ProfileActivity.this, t.getMessage(), true);
                    }
                });
    }

    /**
     * v is the collapsed fraction from the offset listener. At 0.7 or more the toolbar is shown,
     * and below that it is hidden. For example, 0.69 hides it and 0.7 shows it, and each change
     * fires only once because of isTitleVisible.
     */
    private void handleToolbarTitleVisibility(float v) {
        //Show the collapsed toolbar once 70% of the scroll range is reached
        if(v >= 0.7f){
            if(!isTitleVisible){
                toolbar.setVisibility(View.VISIBLE);
                startAlphaAnimation(toolbar,backButtonImage,userImageToolbar,userNameToolbar,userDesignationToolbar, 150 , View.VISIBLE);
                isTitleVisible = true;
            }
        }else {
            if(isTitleVisible){
                toolbar.setVisibility(View.GONE);
                startAlphaAnimation(toolbar,backButtonImage,userImageToolbar,userNameToolbar,userDesignationToolbar, 150, View.INVISIBLE);
                isTitleVisible = false;
            }
        }
    }

    /**
     * Handles Change image click
     */
    private void openImageOption() {

        // Connectivity is checked before the picker opens, because the chosen image is uploaded
        // right after it is processed.
        if(!Util.haveNetworkConnection(this)){
            Util.showToast(ProfileActivity.this, "Please enable internet to continue.", false);
            return;
        }

        Intent intentEdit = new Intent(ProfileActivity.this,ImagePickerActivity.class);
        startActivityForResult(intentEdit, SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is used only if it has the right request code, RESULT_OK and non-null data; a
        // cancelled picker leaves everything unchanged.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null) {

            // The picker returns a serialized FileModel under the key "selectedImage"; a missing
            // extra ends handling silently.
            FileModel selectedImage = (FileModel) data.getSerializableExtra("selectedImage");

            if (selectedImage == null) {
                return;
            }

            Uri imageUri = Uri.parse(selectedImage.getFilePath());

            if (imageUri == null) {
                Util.showToast(this, "Invalid File Location", true);
                return;
            }

            // Decoding is moved off the main thread; compressImage then continues the chain on the
            // main thread in onPostExecute.
            new compressImage().execute(imageUri);
        }
    }

    /**
     * Center-crops bmp into resizedBitmap. It takes the largest centered square of the source and
     * scales it to the target height. For a 1000x600 source and a 500x500 target, minSize is 600,
     * dx is 200 and dy is 0, and scale is 500/600, about 0.833. The central 600x600 region is
     * moved to the origin and shrunk to fill the 500x500 canvas.
     */
    private void drawResizedBitmap(Bitmap bmp, Bitmap resizedBitmap) {

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float scale;

        Canvas canvas = new Canvas(resizedBitmap);

        float minSize = Math.min(bmp.getWidth(), bmp.getHeight());

        Matrix matrix = new Matrix();

        scale = (float) resizedBitmap.getHeight() / minSize;

        float dx = Math.max(0f, (bmp.getWidth() - minSize) / 2);
        float dy = Math.max(0f, (bmp.getHeight() - minSize) / 2);

        // The pre-translation runs before the scale, so dx and dy are in source pixels.
        matrix.preTranslate(-dx, -dy);

        matrix.postScale(scale, scale);

        // This shift and the one after the rotation move by equal and opposite amounts around the
        // centre, so together they leave the scaled image where it is.
        matrix.postTranslate(-resizedBitmap.getWidth() / 2f, -resizedBitmap.getHeight() / 2f);

        matrix.postRotate(0);

        matrix.postTranslate(resizedBitmap.getWidth() / 2f, resizedBitmap.getHeight() / 2f);

        canvas.drawBitmap(bmp, matrix, null);

        if(progressDialog.isShowing()){
            progressDialog.show();
        }

        // The cropped bitmap goes straight to upload on the main thread, while the dialog from
        // compressImage is still up.
        uploadImage(resizedBitmap);
    }

    /**
     * Encodes the bitmap as base64, shrinks it by lowering quality, and posts it with the employee
     * id. On success it updates the cached photo and all three image views.
     */
    private void uploadImage(Bitmap bitmap) {

        if(!Util.haveNetworkConnection(this)){
            // This dismisses the dialog that compressImage showed, because this early return skips
            // every later dismissal.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        String imageString = Util.convertBase64Image(bitmap);
        progressDialog.show();
        ApiClient.resetApiClient();
        final UploadImage uploadImage = new UploadImage();
        uploadImage.EmployeeId = employeeId;

        // Each pass encodes again from the original bitmap at quality 90, 80, 70 and so on, until
        // the size reported by Util.getFileSizeInMBOrKB is no longer over 200. An image already
        // within the limit keeps its first encoding.
        if (imageString != null){
            //Compress image size in quality
            int quality = 90;
            while (Util.getFileSizeInMBOrKB(imageString, true) > 200L){
                imageString = Util.convertBase64ImageByQualtity(bitmap, quality);
                quality -= 10;
            }
        }

        // The final string is kept on uploadImage, so the success callback stores and shows
        // exactly the bytes that were sent.
        uploadImage.ImageString = imageString;
        ApiClient.getClient(Util.getBaseUrl(this),authToken, Util.getIMEI(this)).create(EmployeeApi.class).photoUpload(uploadImage, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<ApiResponseMessage>() {
                    @Override
                    public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {

                        if(response.isSuccessful() && response.body() != null){

                            // Only an exact "Success" message counts. Any other message, even with
                            // a 2xx status, is shown as a toast and the cached photo stays as it
                            // was.
                            if(response.body().getMessage().equals("Success")){

                                SharedPreferences.Editor editor = userInfoPref.edit();
                                // Saving the uploaded string means onCreate shows the new photo
                                // the next time this screen opens.
                                editor.putString("EMPLOYEE_PROFILE_IMAGE",uploadImage.ImageString);
                                editor.apply();

                                userImageCollapse.setImageBitmap(Util.decodeBase64ToBitmap(uploadImage.ImageString));
                                userImageToolbar.setImageBitmap(Util.decodeBase64ToBitmap(uploadImage.ImageString));
                                // Marks the photo as changed, so back navigation reports RESULT_OK
                                // to the caller.
                                imageUpdateState = 1;
                                expandedImage.setImageBitmap(Util.decodeBase64ToBitmap(uploadImage.ImageString));
                            }else{
                                Util.showToast(ProfileActivity.this, response.body().getMessage(), true);
                            }
                        }else{

                            // This branch dismisses the dialog itself, because the return skips
                            // the shared dismissal at the end of onResponse.
                            if (response.errorBody() == null){
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                Util.showToast(ProfileActivity.this, response.message(), true);
                                return;
                            }

                            try {
                                // The server error body is read as JSON with a "Message" key. If
                                // reading or parsing fails, the exception message is shown
                                // instead.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                Util.showToast(ProfileActivity.this, jsonObject.getString("Message"), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Util.showToast(ProfileActivity.this, e.getMessage(), true);
                            }
                        }
                        // Runs after every onResponse path except the early return above, so the
                        // dialog closes on both success and error.
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        Util.showToast(ProfileActivity.this, getResources().getString(R.string.failed_network_call), false);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // If the photo is unchanged, the default back behaviour runs. After an upload, the
        // activity finishes with RESULT_OK and an empty intent so the caller can tell the photo
        // changed.
        if (imageUpdateState == 0){
            super.onBackPressed();
        } else if (imageUpdateState == 1){
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Opens the configured web page in a browser
     */
    public void loadEmpressPage(View view) {
        // Opens the web address from the empress_url string resource with ACTION_VIEW, letting the
        // system choose the handling app. It takes a View, the signature used by click handlers.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }

    /**
     * Decodes the picked image off the main thread. The decoded bitmap is passed on through the
     * rawImage field, not through the return value, because doInBackground returns null and
     * onPostExecute ignores its parameter.
     */
    private class compressImage extends AsyncTask<Uri, Void, Bitmap> {

        Bitmap rawImage = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread, so the dialog is up before decoding starts.
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... uri) {
            InputStream inputStream = null;

            ContentResolver contentResolver = getApplicationContext().getContentResolver();

            try {
                // Only the first Uri is used. A FileNotFoundException leaves inputStream null, so
                // the method returns without decoding.
                inputStream = contentResolver.openInputStream(uri[0]);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (inputStream == null) {
                return null;
            }

            // decodeStream returns null for data that is not a decodable image; rawImage then
            // stays null and onPostExecute reports the error.
            rawImage = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // A null rawImage covers both an unreadable location and an undecodable file; both
            // dismiss the dialog and show the same message.
            if (rawImage == null) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Util.showToast(ProfileActivity.this, "Invalid File Location", true);
                return;
            }

            // The upload is always a fixed 500x500 ARGB_8888 bitmap, whatever size the source is.
            Bitmap resizedBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
            drawResizedBitmap(rawImage, resizedBitmap);
        }
    }
}
