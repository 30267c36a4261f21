/*
 * Binds a list of Rating objects to competency rows. The mode is fixed at construction: 1 makes
 * the row editable, and any other value makes it read-only. In mode 1 the holder wires a checkbox
 * and text listeners once, and they report edits by the row's current adapter position. The
 * holder's binding flag is set around each bind, so values the adapter writes in are not reported
 * back as user edits.
 */
package com.oblero.oculus_hris.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.model.Rating;

import java.util.List;

/**
 * One row per competency. Mode 1 (rating a candidate): the satisfactory check and the remarks are
 * editable and each change is reported with the row position. Mode 2 (a given rating): both are shown
 * read-only.
 */
public class RatingListAdapter extends RecyclerView.Adapter<RatingListAdapter.RatingViewHolder> {

    /**
     * Reports the satisfactory state as 1 for checked and 0 for unchecked, which matches
     * getIsSatisfactory's test against 1 when binding.
     */
    public interface onSatisfactoryCheckChanged {
        void onCheckChanged(int position, int satisfactoryValue);
    }

    public interface onRemarksTextChanged {
        /**
         * Called after every text change with the row's whole remarks text, not only the
         * characters that changed.
         */
        void onTextChanged(int position, String text);
    }

    private Context context;
    private int mode;
    private List<Rating> ratingList;
    private onSatisfactoryCheckChanged checkChangedListener;
    private onRemarksTextChanged remarksChangedListener;

    /**
     * Without listeners, mode 1 rows can still be edited, but nothing is reported, because both
     * callbacks are null-checked.
     */
    public RatingListAdapter(Context context, int mode, List<Rating> ratingList) {
        this.context = context;
        this.mode = mode;
        this.ratingList = ratingList;
    }

    public RatingListAdapter(Context context, int mode, List<Rating> ratingList,
                             onSatisfactoryCheckChanged checkChangedListener, onRemarksTextChanged remarksChangedListener) {
        this(context, mode, ratingList);
        this.checkChangedListener = checkChangedListener;
        this.remarksChangedListener = remarksChangedListener;
    }

    @NonNull
    @Override
    public RatingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rating_list_item, parent, false);
        return new RatingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RatingViewHolder holder, int position) {
        Rating rating = ratingList.get(position);
        holder.competencyNameText.setText(rating.getCompetencyName());
        // While binding is true, the listeners ignore setChecked and setText. Without the flag,
        // rebinding a recycled row would report the new row's stored values as edits at its
        // position.
        holder.binding = true;
        holder.satisfactoryCheck.setChecked(rating.getIsSatisfactory() == 1);
        // Mode 1 writes into the edit box. Other modes write into the read-only text, where a null
        // or empty remark shows "No remarks".
        if (mode == 1) {
            holder.remarksEdit.setText(rating.getRemarks());
        } else {
            String remarks = rating.getRemarks();
            holder.remarksText.setText(remarks == null || remarks.isEmpty() ? "No remarks" : remarks);
        }
        holder.binding = false;
    }

    @Override
    public int getItemCount() {
        return ratingList.size();
    }

    class RatingViewHolder extends RecyclerView.ViewHolder {
        private TextView competencyNameText, remarksText;
        private CheckBox satisfactoryCheck;
        private EditText remarksEdit;
        private boolean binding;

        RatingViewHolder(@NonNull View itemView) {
            super(itemView);
            competencyNameText = itemView.findViewById(R.id.rating_competency_name);
            satisfactoryCheck = itemView.findViewById(R.id.rating_satisfactory_check);
            remarksEdit = itemView.findViewById(R.id.rating_remarks_edit);
            remarksText = itemView.findViewById(R.id.rating_remarks_text);

            // The mode is read when the holder is created. Read-only holders get no listeners at
            // all, so the binding flag matters only in mode 1.
            if (mode != 1) {
                satisfactoryCheck.setEnabled(false);
                remarksEdit.setVisibility(View.GONE);
                remarksText.setVisibility(View.VISIBLE);
                return;
            }
            // The listeners are attached once per holder, so they look up getAdapterPosition when
            // an event fires rather than keeping the position from a bind.
            satisfactoryCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Events with NO_POSITION, for example during layout changes, are dropped.
                if (!binding && checkChangedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    checkChangedListener.onCheckChanged(getAdapterPosition(), isChecked ? 1 : 0);
            });
            remarksEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs once per keystroke and sends the full current text.
                    if (!binding && remarksChangedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        remarksChangedListener.onTextChanged(getAdapterPosition(), s.toString());
                }
            });
        }
    }
}
