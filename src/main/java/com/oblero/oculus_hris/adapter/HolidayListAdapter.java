/*
 * Shows holidays as rows, one per list entry, each with a labelled description and a date
 * reformatted by Util.replaceAndParseDateToddMMyyyy.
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
import com.oblero.oculus_hris.model.Holiday;
import com.oblero.oculus_hris.utils.Util;

import java.util.ArrayList;

/**
 * Processes the holiday information to enlist the holidays.
 */
public class HolidayListAdapter extends RecyclerView.Adapter<HolidayListAdapter.HolidayListViewHolder> {
    private ArrayList<Holiday> holidayList;
    private Context context;

    /**
     * Constructor of Holiday Information in the passed arguments.
     * @param holidayList
     * @param context
     */
    public HolidayListAdapter(ArrayList<Holiday> holidayList, Context context) {
        this.holidayList = holidayList;
        this.context = context;
    }


    @NonNull
    @Override
    public HolidayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context with attachToRoot false, since RecyclerView adds the
        // row itself.
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_list_row,parent,false);
        return new HolidayListViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull HolidayListViewHolder holder, int position) {
        Holiday holiday=holidayList.get(position);
        holder.description.setText("Description: "+holiday.getDescription());
        holder.date.setText("Date: "+ Util.replaceAndParseDateToddMMyyyy(holiday.getHolidayDate()));
        // Marks the holder as not recyclable. Once it scrolls away, RecyclerView discards it
        // instead of reusing it, so each row that later comes into view costs a fresh inflation.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return holidayList.size();
    }
    class HolidayListViewHolder extends RecyclerView.ViewHolder {
        private TextView description,date;
        HolidayListViewHolder(View itemView) {
            super(itemView);
            description=itemView.findViewById(R.id.textview_desc);
            date=itemView.findViewById(R.id.textview_date_holiday);
        }
    }
}
