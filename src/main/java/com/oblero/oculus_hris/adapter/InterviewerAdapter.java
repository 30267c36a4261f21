/*
 * Lists interviewers; each row shows a name, an employee ID, a "View Rating" button and a profile
 * photo that Glide fetches from the server by employee ID. Only the button reports taps, passing
 * its adapter position to the listener given at construction.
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
import com.oblero.oculus_hris.utils.Util;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.Interviewer;

import java.util.List;

public class InterviewerAdapter extends RecyclerView.Adapter<InterviewerAdapter.InterviewerViewHolder> {

    private List<Interviewer> interviewerList;
    private Context context;
    private OnClickListener clickListener;

    public InterviewerAdapter(Context context, List<Interviewer> interviewerList, OnClickListener clickListener) {
        this.context = context;
        this.interviewerList = interviewerList;
        this.clickListener=clickListener;
    }

    @NonNull
    @Override
    public InterviewerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View ratingView = inflater.inflate(R.layout.rating_interviewer_item, parent, false);
        return new InterviewerViewHolder(ratingView);
    }

    @Override
    public void onBindViewHolder(@NonNull InterviewerViewHolder holder, int position) {
        Interviewer interviewer = interviewerList.get(position);
        holder.interviewerNameText.setText(interviewer.getInterviewerName());
        // String.valueOf sends the ID through setText(CharSequence). If the ID is an int, passing
        // it in directly would be read as a string resource id.
        holder.interviewerIdText.setText(String.valueOf(interviewer.getInterviewerEmpId()));
        // The button label is set on every bind, so it does not depend on the layout's default
        // text.
        holder.ratingViewButton.setText("View Rating");
        // Built from the base URL that Util.getBaseUrl returns, plus the profile photo path with
        // the interviewer's employee ID as the query value.
        String interviewerImage=Util.getBaseUrl(context) + "api/Employee/ProfilePhoto?empId="+interviewer.getInterviewerEmpId();
        // The placeholder and error image are the same drawable. No cache options are set, so
        // Glide's defaults apply, and loading into the view cancels any request left from the
        // holder's earlier row.
        Glide.with(context)
                .load(interviewerImage)
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .into(holder.interviewerImageView);
    }

    @Override
    public int getItemCount() {
        return interviewerList.size();
    }


    class InterviewerViewHolder extends RecyclerView.ViewHolder {
        private TextView interviewerNameText, interviewerIdText, ratingViewButton;
        private ImageView interviewerImageView;

        public InterviewerViewHolder(@NonNull View itemView) {
            super(itemView);
            interviewerImageView = itemView.findViewById(R.id.candidateImageRating);
            ratingViewButton = itemView.findViewById(R.id.rateButtonRating);
            interviewerNameText = itemView.findViewById(R.id.candidateNameRating);
            interviewerIdText = itemView.findViewById(R.id.candidateIdRating);
            // Attached once per holder and called without a null check, so the constructor must be
            // given a non-null OnClickListener. The position is read at click time.
            ratingViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClickListener(v, getAdapterPosition());
                }
            });

        }
    }
}
