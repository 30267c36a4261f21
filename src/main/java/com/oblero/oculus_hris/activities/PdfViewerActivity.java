/*
 * Shows an employee's payslip PDF for a chosen month, year and payslip type, and keeps each
 * downloaded PDF in app-private storage so it can be reopened without downloading it again. The
 * employee ID and auth token come from shared preferences in onCreate. The month pop-up
 * (selectMonth) asks the server for the payslip types of the picked month, and fetches them again
 * each time a picker stops scrolling. Confirming the pop-up stores month, year and selectedType,
 * then checkFile either opens the cached file or runs initDownload, which goes through
 * downloadFile to openPdf. The reload button deletes the cached file and downloads it again, and
 * tapping the PDF toggles the toolbar and footer.
 */
package com.oblero.oculus_hris.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.NumberPicker.OnScrollListener;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.PayslipType;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PdfViewerActivity extends AppCompatActivity {

    /**
     * The screen state below is shared by the pop-up, download and viewer callbacks; month, year
     * and selectedType only take meaning once the pop-up's OK button has run.
     */
    private Toolbar toolbar;
    private SharedPreferences preferences;
    private String employeeId, token;
    private PDFView pdfViewer;
    private View footerPdf;
    /**
     * Set by checkFile; initDownload, downloadFile and removePayslip all reuse this path, so
     * checkFile must run before any of them.
     */
    private String filePath = "";
    private RelativeLayout popUpLayout;
    private TextView monthText, typeText, emptyListText, emptyText;
    private ImageView reloadButton;
    /**
     * Month is stored 1-based (1–12) to match the month picker, so code that reads monthNames
     * subtracts one.
     */
    private int month = 0, year = 0;
    private String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private SpotsDialog progressDialog;
    private Spinner payslipSpinner;

    /**
     * Spinner labels: index 0 is the "Select Payslip Type" placeholder and index i+1 is the title
     * of payslipTypeList entry i.
     */
    private List<String> payslipList = new ArrayList<>();
    private List<PayslipType> payslipTypeList = new ArrayList<>();
    private ArrayAdapter<String> payslipTypeAdapter;
    /**
     * selectedType is the payslip ID used for the file name and download URL; pickedType tracks
     * the spinner and is copied into selectedType only when OK is pressed with a real type chosen.
     */
    private int selectedType, pickedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        footerPdf = findViewById(R.id.footerPdf);
        toolbar = findViewById(R.id.toolbarPdf);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Payslip");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Empty strings are used when no login data is stored; they are still sent in requests and
        // used in file names.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        employeeId = preferences.getString("EMPLOYEE_ID", "");
        token = preferences.getString("AUTH_TOKEN", "");

        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Collecting Document...")
                .setCancelable(false).build();

        initXml();

        // After one second, toggle flips the toolbar and footer, so a footer that starts visible
        // gets hidden and the page is left for the empty text or PDF.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggle();
            }
        }, 1000);
    }

    /**
     * Binds the views and click handlers once; the adapter is bound to payslipList, so refilling
     * that list and setting the adapter again updates the spinner.
     */
    private void initXml() {
        monthText = findViewById(R.id.monthText);
        typeText = findViewById(R.id.typeText);
        pdfViewer = findViewById(R.id.pdfViewer);
        emptyText = findViewById(R.id.noItemText);
        reloadButton = findViewById(R.id.reloadButton);
        // Nothing is loaded yet, so the reload button stays hidden and the empty-state text is
        // shown until openPdf runs.
        reloadButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        popUpLayout = findViewById(R.id.popUpLayout);
        emptyListText = findViewById(R.id.emptyListText);
        payslipSpinner = findViewById(R.id.payslipSpinner);
        payslipTypeAdapter = new ArrayAdapter<>(this, R.layout.payslip_type_item, payslipList);
        payslipTypeAdapter.setDropDownViewResource(R.layout.payslip_type_item);
        popUpLayout.setVisibility(View.GONE);
        // Setting a null listener leaves the overlay clickable without an action, so its
        // appearance does not change how it handles taps.
        popUpLayout.setOnClickListener(null);
        CardView monthLayout = findViewById(R.id.monthLayout);

        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMonth();
            }
        });


        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert("Warning!", "Are you sure you want to download this payslip again?", true);
            }
        });

        pdfViewer.setOnClickListener(fullScreenClickListener);

    }

    /**
     * Loads the payslip types for one month and rebuilds the spinner; date is in "Y-M-01" form
     * with an unpadded month, for example month 3 of year Y gives "Y-3-01".
     */
    private void getPayslipList(String date) {
        progressDialog.show();
        payslipList.clear();
        // The adapter is detached while loading so the spinner shows no stale types from the
        // previous month.
        payslipSpinner.setAdapter(null);

        ApiClient.resetApiClient();
        EmployeeApi api = ApiClient.getClient(Util.getBaseUrl(PdfViewerActivity.this), token, Util.getIMEI(PdfViewerActivity.this)).create(EmployeeApi.class);
        Call<List<PayslipType>> call = api.getPayslipType(employeeId, date, Util.getEncryptedAlgorithm(PdfViewerActivity.this));
        call.enqueue(new Callback<List<PayslipType>>() {
            @Override
            public void onResponse(Call<List<PayslipType>> call, Response<List<PayslipType>> response) {
                // A failed response, a null body and an empty list are all treated the same way:
                // the spinner is hidden and the empty-list text is shown.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    emptyListText.setVisibility(View.GONE);
                    payslipSpinner.setVisibility(View.VISIBLE);
                    payslipList.clear();
                    // The placeholder goes in first so that spinner position p maps to
                    // payslipTypeList index p-1.
                    payslipList.add("Select Payslip Type");
                    payslipTypeList.clear();
                    payslipTypeList.addAll(response.body());
                    for (PayslipType payslipType : payslipTypeList)
                        payslipList.add(payslipType.getPayslipTitle());

                    payslipSpinner.setAdapter(payslipTypeAdapter);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {
                    emptyListText.setVisibility(View.VISIBLE);
                    payslipSpinner.setVisibility(View.GONE);
                    payslipSpinner.setAdapter(null);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<PayslipType>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                emptyListText.setVisibility(View.VISIBLE);
                payslipSpinner.setVisibility(View.GONE);
                payslipSpinner.setAdapter(null);
            }
        });
    }

    /**
     * Shows the month/year/type pop-up and wires its controls; each call sets the listeners again,
     * replacing the ones from the previous opening.
     */
    private void selectMonth() {
        popUpLayout.setVisibility(View.VISIBLE);
        // -100 marks that no payslip type is selected
        pickedType = -100;

        final Calendar calendar = Calendar.getInstance();
        final NumberPicker monthPicker = findViewById(R.id.picker_month);
        final NumberPicker yearPicker = findViewById(R.id.picker_year);

        payslipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Position is shifted by one because of the placeholder row, for example
                    // position 2 is payslipTypeList.get(1).
                    PayslipType payslipType = payslipTypeList.get(position - 1);
                    pickedType = payslipType.getPayslipId();
                } else
                    pickedType = -100;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH is 0-based, so one is added to match the picker's 1–12 range; this local
        // month is separate from the field of the same name.
        int month = calendar.get(Calendar.MONTH) + 1;
        monthPicker.setValue(month);
        int currentYear = calendar.get(Calendar.YEAR);
        // Year choices run from 2000 to the year after the current one, and the current year is
        // preselected.
        yearPicker.setMinValue(2000);
        yearPicker.setMaxValue(currentYear + 1);
        yearPicker.setValue(currentYear);
        // Displayed values are indexed from the picker's minimum, so value 1 shows monthNames[0].
        monthPicker.setDisplayedValues(monthNames);
        String date = yearPicker.getValue() + "-" + month + "-01";
        // Types are fetched at once for the preset month and year, so the spinner is filled before
        // the user scrolls.
        getPayslipList(date);
        Button okButton = findViewById(R.id.okButton);
        Button cancelButton = findViewById(R.id.cancelButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpLayout.setVisibility(View.GONE);
                // The picker values are written to the fields here so that checkFile and
                // initDownload build the file name and URL from the confirmed choice.
                PdfViewerActivity.this.month = monthPicker.getValue();
                PdfViewerActivity.this.year = yearPicker.getValue();
                monthText.setText(monthNames[PdfViewerActivity.this.month - 1] + " " + PdfViewerActivity.this.year);
                int typePos = payslipSpinner.getSelectedItemPosition();
                // With the placeholder still selected, only the labels change; selectedType keeps
                // its earlier value and nothing is loaded.
                if (typePos > 0) {
                    typeText.setText(payslipTypeList.get(typePos - 1).getPayslipTitle());
                    selectedType = pickedType;
                    checkFile();
                } else
                    typeText.setText("Payslip Type");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpLayout.setVisibility(View.GONE);
            }
        });


        monthPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // Refetching only when scrolling goes idle sends one request per settled value
                // instead of one per step of the scroll.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    String date = yearPicker.getValue() + "-" + monthPicker.getValue() + "-01";
                    getPayslipList(date);

                }
            }
        });

        yearPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    String date = yearPicker.getValue() + "-" + monthPicker.getValue() + "-01";
                    getPayslipList(date);

                }
            }
        });
    }

    /**
     * Opens the PDF from local storage when it already exists and downloads it otherwise; the
     * folder is created first so the later FileOutputStream has a parent directory.
     */
    private void checkFile() {
        File folder = new File(getFilesDir().getPath() + File.separator + "oculus_HRIS_ITRK" + File.separator + "Payslip" + File.separator);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name joins employee, month name, year and payslip ID, for example employee E1, month
        // 3, year Y and type 5 give "Payslip_E1_March_Y_5"; each combination therefore has its own
        // cached file.
        String fileName = "Payslip_" + employeeId + "_" + monthNames[month - 1] + "_" + year + "_"+selectedType;
        filePath = getFilesDir().getPath() + File.separator + "oculus_HRIS_ITRK" + File.separator + "Payslip" + File.separator + fileName + ".pdf";
        File payslipFile = new File(filePath);
        if (payslipFile.exists()) {
            openPdf(payslipFile);
        } else
            initDownload();

    }


    /**
     * Requests the payslip PDF for the stored employee, month, year and selectedType, and hands
     * the body to downloadFile; the same progress dialog covers the request and the file write.
     */
    private void initDownload() {
        progressDialog.show();
        // The query uses the same unpadded "Y-M-01" month form as getPayslipList.
        String url = "/api/Report/GetPayslip?employeeId=" + employeeId + "&salaryMonth=" + year + "-" + month + "-01&payslipId="+selectedType;
        ApiClient.resetApiClient();
        EmployeeApi endPoints = ApiClient.getClient(Util.getBaseUrl(PdfViewerActivity.this), token, Util.getIMEI(PdfViewerActivity.this)).create(EmployeeApi.class);
        Call<ResponseBody> call = endPoints.downloadPayslip(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only a null body counts as "No payslip found"; a non-null body is written to
                // disk whatever the HTTP status is.
                if (response.body() != null) {
                    try {
                        downloadFile(response.body());
                    } catch (IOException e) {
                        reloadButton.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        Util.showToast(PdfViewerActivity.this, e.getMessage(), true);
                    }
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    reloadButton.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    Util.showToast(PdfViewerActivity.this, "No payslip found!", true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                reloadButton.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                Util.showToast(PdfViewerActivity.this, "Something went wrong! Please go back and try again.", true);
            }
        });

    }


    /**
     * Copies the response stream to filePath in 4 KB chunks through an 8 KB buffered stream, then
     * opens the finished file; try-with-resources closes both streams before openPdf reads the
     * file.
     */
    private void downloadFile(ResponseBody body) throws IOException {
        int count;
        byte data[] = new byte[1024 * 4];
        try (InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);
             OutputStream output = new FileOutputStream(filePath)) {
            long startTime = System.currentTimeMillis();
            int timeCount = 1;
            while ((count = bis.read(data)) != -1) {
                long totalTime = System.currentTimeMillis() - startTime;
                if (totalTime > (1000 * timeCount)) {
                    timeCount++;
                }
                output.write(data, 0, count);
            }

            output.flush();
        } catch (IOException e) {
            // The partly written file is removed so that a later checkFile does not mistake it for
            // a complete cached payslip; the exception is then thrown again to initDownload.
            new File(filePath).delete();
            throw e;
        }

        File payslipFile = new File(filePath);
        openPdf(payslipFile);

    }

    /**
     * Loads the file into the viewer starting at the first page, fitting pages by both width and
     * height, and switches the empty state to show the reload button.
     */
    private void openPdf(File file) {
        pdfViewer.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .enableDoubletap(true)
                .defaultPage(0)
                .spacing(2) // in dp
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
        reloadButton.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * With isDeleteEnable true the dialog has a Cancel button and OK re-downloads through
     * removePayslip; with false there is only OK, and it closes the activity.
     */
    private void showAlert(String title, String message, final boolean isDeleteEnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PdfViewerActivity.this, R.style.CustomAlertDialog);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isDeleteEnable)
                    removePayslip();
                else
                    finish();
            }
        });

        // The Cancel button is added only in delete mode; otherwise the negative button fetched
        // below is not added to the dialog.
        if (isDeleteEnable) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();
        // The title, message and buttons can only be looked up after show(), because AlertDialog
        // creates its views at that point; styling must stay after the show call.
        TextView titleView = alertDialog.findViewById(R.id.alertTitle);
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        Typeface boldType = Typeface.createFromAsset(PdfViewerActivity.this.getAssets(), "fonts/NeoSansStd-Medium.otf");
        Typeface regularType = Typeface.createFromAsset(PdfViewerActivity.this.getAssets(), "fonts/NeoSansStd-Regular.otf");

        titleView.setTypeface(boldType);
        messageView.setTypeface(regularType);
        cancelButton.setTypeface(regularType);
        okButton.setTypeface(regularType);

        titleView.setTextColor(getResources().getColor(R.color.white));
        messageView.setTextColor(getResources().getColor(R.color.white));
        cancelButton.setTextColor(getResources().getColor(R.color.chipColor));
        okButton.setTextColor(getResources().getColor(R.color.chipColor));
    }

    /**
     * Deletes the cached copy at filePath and downloads it again, so it depends on filePath having
     * been set by an earlier checkFile.
     */
    private void removePayslip() {
        reloadButton.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        File folder = new File(getFilesDir().getPath() + File.separator + "oculus_HRIS_ITRK" + File.separator + "Payslip" + File.separator);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file is removed before initDownload so that a failed re-download leaves no old copy
        // behind, and the empty state shown above stays correct.
        File payslipFile = new File(filePath);
        if (payslipFile.exists()) {
            payslipFile.delete();
        }

        initDownload();
    }


    private View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggle();
        }
    };

    /**
     * The footer's visibility decides the direction, so the toolbar and footer are always shown or
     * hidden together.
     */
    private void toggle() {
        if (footerPdf.getVisibility() == View.VISIBLE) {
            hideAll();
        } else {
            showAll();
        }


    }

    private void hideAll() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        footerPdf.setVisibility(View.GONE);
    }


    private void showAll() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.show();
        footerPdf.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow uses the home ID and is handled like a back press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The public method with a View argument matches the signature a layout onClick attribute
     * needs; it opens the fixed web address with an ACTION_VIEW intent.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.vendor.example/"));
        startActivity(intent);
    }
}
