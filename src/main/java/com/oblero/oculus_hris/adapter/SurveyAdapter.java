/*
 * Shows SurveyList items as rows inflated from survey_list_row, with one title and one description
 * text per row. The adapter keeps the caller's list reference instead of a copy, so the row count
 * and contents follow that list, but changes appear only after the usual notify calls. The view
 * holder handles taps and passes the tapped view and its current adapter position to the
 * OnClickListener supplied at construction.
 */
package com.oblero.oculus_hris.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.SurveyList;

import java.util.List;

/**
 * The pending surveys (title and description); a tap is reported with the row position.
 */
public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder> {

    private Context context;
    private List<SurveyList> surveyList;
    private OnClickListener clickListener;

    public SurveyAdapter(Context context, List<SurveyList> surveyList, OnClickListener clickListener) {
        this.context = context;
        this.surveyList = surveyList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public SurveyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row XML's layout params apply while
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.survey_list_row, parent, false);
        return new SurveyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SurveyViewHolder holder, int position) {
        // RecyclerView passes only positions from 0 to getItemCount() - 1, so this get stays
        // within the list as long as the list was not changed without a notify.
        SurveyList survey = surveyList.get(position);
        holder.titleText.setText(survey.getSurveyTitle());
        holder.descriptionText.setText(survey.getSurveyDescription());
    }

    @Override
    public int getItemCount() {
        return surveyList.size();
    }

    class SurveyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, descriptionText;

        SurveyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.survey_row_title);
            descriptionText = itemView.findViewById(R.id.survey_row_description);
            itemView.setOnClickListener(v -> {
                // A row that is being removed, or is not laid out yet, reports NO_POSITION, and
                // such taps are dropped rather than reported as -1. The position is read at tap
                // time, not bind time, so it is still correct after items are inserted or moved.
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    clickListener.onItemClickListener(v, getAdapterPosition());
            });
        }
    }
}
