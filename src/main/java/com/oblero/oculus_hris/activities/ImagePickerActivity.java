/*
 * Lets the user pick one picture from the device's shared media store. onCreate attaches a
 * FileAdapter over the images list. If either read permission is already granted it loads at once;
 * otherwise it requests both, and onRequestPermissionsResult loads the pictures if any was
 * granted. loadImages queries MediaStore newest first and builds one FileModel per row from the
 * display name, a formatted size and the content Uri. The click listener reads from the same
 * images list, so positions line up with what the adapter shows.
 */
package com.oblero.oculus_hris.activities;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.adapter.FileAdapter;
import com.oblero.oculus_hris.model.FileModel;
import com.oblero.oculus_hris.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's pictures; a tap returns it as extra "selectedImage" (FileModel, filePath a
 * content Uri string) with RESULT_OK.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * The request code passed to requestPermissions. The result handler does not check it.
     */
    private static final int READ_IMAGES = 1;
    // READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before it
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * The same list object is handed to the adapter, so loadImages refills it in place and only
     * needs to notify.
     */
    private final List<FileModel> images = new ArrayList<>();
    private FileAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        Toolbar toolbar = findViewById(R.id.image_picker_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select Picture");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emptyText = findViewById(R.id.image_picker_empty_text);
        recyclerView = findViewById(R.id.image_picker_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter(this);
        // The adapter is given this list before any loading, so later fills show up after
        // notifyDataSetChanged.
        adapter.setPdfList(images);
        adapter.setOnItemClickListener((view, position) -> {
            // position indexes the images list directly, because the adapter shares that list.
            setResult(RESULT_OK, new Intent().putExtra("selectedImage", images.get(position)));
            finish();
        });
        recyclerView.setAdapter(adapter);

        // One granted permission is enough to load. If neither is granted, both are requested
        // together.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                loadImages();
                return;
            }
        }
        ActivityCompat.requestPermissions(this, PERMISSIONS, READ_IMAGES);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single grant loads the pictures. An empty grantResults array, as after a cancelled
        // request, falls through to the denial toast.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                loadImages();
                return;
            }
        }
        Util.showToast(this, "Permission denied to read your pictures.", true);
        // On denial only the empty text is shown. The list view is not hidden, but it holds
        // nothing.
        emptyText.setVisibility(View.VISIBLE);
    }

    private void loadImages() {
        images.clear();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        // try-with-resources closes the cursor. query may return null, and the loop guards against
        // that, leaving the list empty.
        try (Cursor cursor = getApplicationContext().getContentResolver().query(collection, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Each row's Uri is the collection Uri with this _ID appended. That string is what
                // the FileModel stores as its path.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                // Formatter turns the byte count into a short readable size, for example about
                // 1,200,000 bytes into something like "1.2 MB".
                images.add(new FileModel(
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)),
                        Formatter.formatShortFileSize(this, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))),
                        ContentUris.withAppendedId(collection, id).toString()));
            }
        }
        // Runs after the cursor closes. It refreshes the adapter and shows either the list or the
        // empty text.
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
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
    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(i);
    }
}
