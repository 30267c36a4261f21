/*
 * Lists interview applicants as rows, reusing the interviewer row layout. Each bind sets the name,
 * an "ID: " label and a fixed "Details" action. It also loads the photo with Glide from
 * AppGlobals.BASE_URL_CANDIDATE followed by the applicant's photo path. The holder attaches one
 * click listener, which reports the current adapter position to the OnClickListener passed in.
 */
package com.oblero.oculus_hris.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.ApplicantList;
import com.oblero.oculus_hris.utils.AppGlobals;

import java.util.List;

/**
 * The applicants of a job's interview round: photo (from the careers server), name and applicant ID.
 * A tap on the row is reported with its position. type names the kind of row ("candidate").
 */
public class RatingCandidateAdapter extends RecyclerView.Adapter<RatingCandidateAdapter.CandidateViewHolder> {

    private Context context;
    private List<ApplicantList> candidateList;
    private OnClickListener clickListener;

    public RatingCandidateAdapter(Context context, String type, List<ApplicantList> candidateList, OnClickListener clickListener) {
        this.context = context;
        this.candidateList = candidateList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CandidateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same row as the interviewers: photo, name, ID and an action label.
        View view = LayoutInflater.from(context).inflate(R.layout.rating_interviewer_item, parent, false);
        return new CandidateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CandidateViewHolder holder, int position) {
        ApplicantList candidate = candidateList.get(position);
        holder.candidateNameText.setText(candidate.getApplicantName());
        holder.candidateIdText.setText("ID: " + candidate.getApplicantId());
        // The label is the same for every row. The whole row, not only this view, receives the
        // tap.
        holder.actionText.setText("Details");
        // The URL is plain concatenation, so the photo path must fit directly after
        // BASE_URL_CANDIDATE. The same drawable is shown while loading and when the load fails.
        Glide.with(context)
                .load(AppGlobals.BASE_URL_CANDIDATE + candidate.getApplicantPhotoPath())
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .into(holder.candidateImageView);
    }

    @Override
    public int getItemCount() {
        return candidateList.size();
    }

    class CandidateViewHolder extends RecyclerView.ViewHolder {
        private TextView candidateNameText, candidateIdText, actionText;
        private ImageView candidateImageView;

        CandidateViewHolder(@NonNull View itemView) {
            super(itemView);
            candidateImageView = itemView.findViewById(R.id.candidateImageRating);
            candidateNameText = itemView.findViewById(R.id.candidateNameRating);
            candidateIdText = itemView.findViewById(R.id.candidateIdRating);
            actionText = itemView.findViewById(R.id.rateButtonRating);
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    clickListener.onItemClickListener(v, getAdapterPosition());
            });
        }
    }
}
