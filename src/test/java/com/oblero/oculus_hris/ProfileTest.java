/*
 * Tests the profile screen: the employee details loaded from the server, a new photo chosen
 * through ImagePickerActivity, and the failure paths of the upload. Pictures are inserted into
 * MediaStore, and their JPEG bytes are registered on the shadow content resolver so the picker can
 * list and read them. Results pass between activities by hand with receiveResult. The uploaded
 * photo is compared with the server's copy, fetched over HTTP by photoOnServer, and with the
 * Base64 text kept in the logged-in preferences.
 */
package com.oblero.oculus_hris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.activities.ImagePickerActivity;
import com.oblero.oculus_hris.activities.MainActivity;
import com.oblero.oculus_hris.activities.ProfileActivity;
import com.oblero.oculus_hris.activities.SubordinateListActivity;
import com.oblero.oculus_hris.model.FileModel;
import com.oblero.oculus_hris.utils.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestBase {

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A picture in the phone's picture store, whose bytes the content resolver serves. */
    private Uri picture(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "holiday.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, 1234);
        // The inserted row gives the picker the name "holiday.jpg". The stream registered next
        // serves the bitmap encoded as JPEG at quality 100 for this uri.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        return uri;
    }

    private Intent clickProfileTile(MainActivity main) {
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 4000);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Returns the intent that was started for result, so the profile's result can later be
        // handed back against the same intent.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private void grantPictures() {
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Picks the first picture in ImagePickerActivity and, after meanwhile, hands the result back to the profile. */
    private void pickFirstPicture(ProfileActivity profile, Runnable meanwhile) {
        profile.findViewById(R.id.changeImageIcon).performClick();
        // The picker is built from the exact intent the profile started, and the same intent is
        // used to return the result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        RecyclerView rows = picker.findViewById(R.id.image_picker_recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The row text starts with the display name followed by a newline.
        assertTrue(texts(row).startsWith("holiday.jpg\n"));
        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Runs between the pick and the result's arrival, so a test can change conditions, such as
        // the network, before the profile handles the photo.
        meanwhile.run();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void profileShowsTheEmployeeAndANewPhotoReachesServerAndHome() {
        signedIn("E1003");
        grantPictures();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent profileIntent = clickProfileTile(home.get());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        assertTrue(idleUntil(() -> text(profile, R.id.userNameCollapse).equals("Nusrat Jahan (E1003)"), 10_000));
        assertEquals("HR Executive", text(profile, R.id.userDesignationCollapse));
        assertEquals("Human Resources", text(profile, R.id.profile_activity_departmentName));
        assertEquals("nusrat.jahan@acme.example", text(profile, R.id.profile_activity_OfficialEmail));
        assertEquals("A+", text(profile, R.id.profile_activity_blood_group));
        assertEquals("Selina Jahan\n+8801811000103", text(profile, R.id.profile_activity_Emergency_Contact));

        // a noisy 600 x 400 picture: the upload is squared to 500 px and lowered under 200 KB
        int[] pixels = new Random(7).ints(600 * 400).map(p -> p | 0xff000000).toArray();
        // The Random(7) seed gives the same noise on every run, and the OR makes each pixel
        // opaque. Random pixels compress poorly as JPEG, so the size limit is really exercised.
        Bitmap noisy = Bitmap.createBitmap(pixels, 600, 400, Bitmap.Config.ARGB_8888);
        picture(noisy);
        // The earlier stored value shows when the upload has replaced it.
        String before = loggedIn().getString(AppGlobals.EMPLOYEE_PROFILE_IMAGE, "");
        pickFirstPicture(profile, () -> {});
        assertTrue(idleUntil(() -> !loggedIn().getString(AppGlobals.EMPLOYEE_PROFILE_IMAGE, "").equals(before), 20_000));
        String sent = loggedIn().getString(AppGlobals.EMPLOYEE_PROFILE_IMAGE, "");
        // Integer division measures the Base64 text, not the raw bytes. For example, 205,823
        // characters gives 200 and still passes.
        assertTrue(sent.length() / 1024 <= 200);
        byte[] kept = photoOnServer("E1003");
        // Base64.DEFAULT wraps lines every 76 characters, so the equality also needs the app to
        // store the text with the same flags.
        assertEquals(Base64.encodeToString(kept, Base64.DEFAULT), sent);
        Bitmap square = BitmapFactory.decodeByteArray(kept, 0, kept.length);
        // The 600 x 400 source arrives as 500 x 500.
        assertEquals(500, square.getWidth());
        assertEquals(500, square.getHeight());

        // back: Home shows the new photo
        profile.onBackPressed();
        // Going back returns RESULT_OK. It is handed to Home with an empty intent, and Home then
        // shows a photo in the drawer header.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        shadowOf(home.get()).receiveResult(profileIntent, Activity.RESULT_OK, new Intent());
        assertNotNull(((android.widget.ImageView) ((com.google.android.material.navigation.NavigationView)
                home.get().findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_user_profile_image)).getDrawable());

        // the toolbar menu opens the direct reportees
        ((androidx.appcompat.widget.Toolbar) profile.findViewById(R.id.toolbarTopProfile)).getMenu()
                .performIdentifierAction(R.id.menu_list_sub, 0);
        // The toolbar's menu_list_sub item starts SubordinateListActivity.
        assertEquals(SubordinateListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedUploadShowsTheServersMessage() {
        signedIn("E9999"); // an ID the server does not know
        grantPictures();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Bitmap plain = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A plain blue 300 x 300 picture keeps the upload small; here only the server's answer
        // matters.
        plain.eraseColor(Color.BLUE);
        picture(plain);
        pickFirstPicture(profile, () -> {});
        assertTrue(idleUntil(() -> "Unknown employee".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        // The refused photo is not stored.
        assertEquals("", loggedIn().getString(AppGlobals.EMPLOYEE_PROFILE_IMAGE, ""));

        // the network drops before the upload: the screen says so and is not left blocked
        pickFirstPicture(profile, () -> shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null));
        // The latest dialog is no longer showing once the toast appears, so the screen is usable
        // again.
        assertTrue(idleUntil(() -> "Please enable internet to continue.".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private byte[] photoOnServer(String employeeId) {
        // The base URL already ends with a slash, as this concatenation relies on. An IOException
        // becomes an AssertionError.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + "api/Employee/ProfilePhoto?empId=" + employeeId).openStream()) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private android.content.SharedPreferences loggedIn() {
        return app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE);
    }
}
