/*
 * A frameless dialog fragment that shows one candidate's CV. onCreate builds the progress spinner
 * and sets the dialog style. onCreateView reads the candidate's id, name and photo id from the
 * arguments, shows them and the photo at once, and then starts getCandidateCV. That request loads
 * the rest asynchronously and, on success, fills in email, contact, address and the employment
 * list. Missing arguments, a failed call, an error status or an empty body each open an alert
 * whose Ok button closes the whole fragment.
 */
package com.oblero.oculus_hris.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.adapter.EmploymentHistoryCVAdapter;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.CandidateCV;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog with a candidate's CV. Id, name and photo id come from the arguments bundle, the CV from the server.
 */
public class CVViewerFragment extends DialogFragment {

    private Context context;
    private SpotsDialog progressDialog;
    private TextView emailText, contactText, addressText, emptyEmploymentText;
    private RecyclerView employmentListView;

    public static CVViewerFragment newInstance() {
        return new CVViewerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the context for the spinner, Glide, the shared preferences
        // and the alerts, so the fragment must be attached when onCreate runs.
        context = getActivity();
        // The spinner cannot be cancelled by the user, so it stays up until one of the network
        // callbacks dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(context)
                .setTheme(R.style.CustomAlert)
                .setMessage("Collecting Information...")
                .setCancelable(false)
                .build();
        // STYLE_NO_FRAME removes the default dialog frame and title; the layout supplies its own
        // close icon, wired below.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyCustomTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cv_viewer, container, false);
        TextView nameText = view.findViewById(R.id.candidateNameCV);
        TextView idText = view.findViewById(R.id.candidateIdCV);
        CircleImageView candidateImage = view.findViewById(R.id.candidateImageCV);
        emailText = view.findViewById(R.id.emailCV);
        contactText = view.findViewById(R.id.contactCV);
        addressText = view.findViewById(R.id.addressCV);
        emptyEmploymentText = view.findViewById(R.id.emptyEmploymentCV);
        employmentListView = view.findViewById(R.id.employmentListCV);
        employmentListView.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off so the employment list does not scroll on its own inside
        // its parent.
        employmentListView.setNestedScrollingEnabled(false);
        view.findViewById(R.id.closeIconCV).setOnClickListener(v -> dismiss());

        Bundle bundle = getArguments();
        // Without arguments there is no candidate id, so no request is made, and the alert's Ok
        // closes the fragment.
        if (bundle == null) {
            showAlert("Error!", "Something went wrong. Please try again.");
            return view;
        }
        // The keys "id", "name" and "photoId" must match the caller's bundle. A missing key yields
        // null, so the id line would read "ID: null".
        String candidateId = bundle.getString("id");
        nameText.setText(bundle.getString("name"));
        idText.setText("ID: " + candidateId);
        // The photo URL is BASE_URL_CANDIDATE with the photo id appended. The error drawable is
        // used both while loading and when loading fails.
        Glide.with(context)
                .load(AppGlobals.BASE_URL_CANDIDATE + bundle.getString("photoId"))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .into(candidateImage);
        getCandidateCV(candidateId);
        return view;
    }

    private void getCandidateCV(String candidateId) {
        progressDialog.show();
        ApiClient.resetApiClient();
        // The auth token comes from the EMPLOYEE_LOGGEDIN_PREF preferences and falls back to an
        // empty string when no login is stored.
        String token = context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).getString("AUTH_TOKEN", "");
        EmployeeApi api = ApiClient.getClient(Util.getBaseUrl(context), token, Util.getIMEI(context)).create(EmployeeApi.class);
        // The callbacks run after onCreateView has returned, so the view fields assigned above are
        // already set when they are used.
        api.getCandidateCV(candidateId, Util.getEncryptedAlgorithm(context)).enqueue(new Callback<CandidateCV>() {
            @Override
            public void onResponse(Call<CandidateCV> call, Response<CandidateCV> response) {
                // The spinner is closed before any branch, so it goes away on success and on error
                // alike.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                CandidateCV cv = response.body();
                // A non-2xx status and an empty body are treated the same way, as "no CV".
                if (!response.isSuccessful() || cv == null) {
                    showAlert("Alert!", "No CV available of this candidate.");
                    return;
                }
                emailText.setText(cv.getEmail());
                contactText.setText(cv.getContactNo());
                addressText.setText(cv.getAddress());
                // A null or empty employment list shows the empty-state text and leaves the
                // RecyclerView without an adapter.
                if (cv.getEmployments() == null || cv.getEmployments().isEmpty()) {
                    emptyEmploymentText.setVisibility(View.VISIBLE);
                } else {
                    employmentListView.setAdapter(new EmploymentHistoryCVAdapter(context, cv.getEmployments()));
                }
            }

            @Override
            public void onFailure(Call<CandidateCV> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showAlert("Error!", "Request failed. Please try again.");
            }
        });
    }

    /**
     * Builds a non-cancellable alert. Ok closes the alert and then the fragment.
     * dismissAllowingStateLoss is used because this can run from a network callback after the
     * fragment's state has been saved, where a plain dismiss would throw.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dismissAllowingStateLoss();
            }
        });
        builder.show();
    }
}
