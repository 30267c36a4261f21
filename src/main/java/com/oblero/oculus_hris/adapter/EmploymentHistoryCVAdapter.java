/*
 * Lists a candidate's past jobs, one row of fixed fields per entry in the given list. Each field
 * shows the trimmed value, or "N/A" when the value is an empty string. A divider line separates
 * the rows, except after the last one.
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
import com.oblero.oculus_hris.model.CandidateEmployment;

import java.util.List;

public class EmploymentHistoryCVAdapter extends RecyclerView.Adapter<EmploymentHistoryCVAdapter.EmploymentViewHolder>{
    private List<CandidateEmployment> employmentList;
    private Context context;


    public EmploymentHistoryCVAdapter(Context context, List<CandidateEmployment> employmentList){
        this.context=context;
        this.employmentList=employmentList;
    }


    @NonNull
    @Override
    public EmploymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, so the row takes that
        // context's theme.
        LayoutInflater inflater= LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.employment_table_item_row, parent,false);
        return new EmploymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmploymentViewHolder holder, int position) {
        CandidateEmployment employment= employmentList.get(position);
        // Both branches set the divider because holders are recycled; a holder that drew the final
        // row would otherwise keep its divider hidden when reused higher up. With three entries,
        // positions 0 and 1 show the line and position 2 hides it.
        if(position==employmentList.size()-1){
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // The empty check runs before trimming. So "  Engineer " shows "Engineer", "" shows "N/A",
        // and a value of only spaces shows blank. The same rule applies to each field below.
        holder.positionText.setText(employment.getDesignation().equals("") ?"N/A":employment.getDesignation().trim());
        holder.companyText.setText(employment.getCompanyName().equals("") ?"N/A":employment.getCompanyName().trim());
        holder.companyBusinessText.setText(employment.getCompanyBusiness().equals("") ?"N/A":employment.getCompanyBusiness().trim());
        holder.departmentText.setText(employment.getDepartmentName().equals("") ?"N/A":employment.getDepartmentName().trim());
        holder.fromDateText.setText(employment.getFromDate().equals("") ?"N/A":employment.getFromDate().trim());
        holder.toDateText.setText(employment.getToDate().equals("") ?"N/A":employment.getToDate().trim());
        holder.experienceText.setText(employment.getExperienceYear().equals("") ?"N/A":employment.getExperienceYear().trim());
        holder.jobDescriptionText.setText(employment.getJobDescription().equals("") ?"N/A":employment.getJobDescription().trim());
    }

    @Override
    public int getItemCount() {
        return employmentList.size();
    }

    class EmploymentViewHolder extends RecyclerView.ViewHolder {
        TextView positionText,companyText,companyBusinessText,departmentText,fromDateText,toDateText,experienceText,jobDescriptionText;
        View line;
        public EmploymentViewHolder(View itemView) {
            super(itemView);
            line=itemView.findViewById(R.id.employmentBottomLineView);
            positionText=itemView.findViewById(R.id.positionText);
            companyText=itemView.findViewById(R.id.companyText);
            companyBusinessText=itemView.findViewById(R.id.companyBusinessText);
            departmentText=itemView.findViewById(R.id.departmentText);
            fromDateText=itemView.findViewById(R.id.fromDateText);
            toDateText=itemView.findViewById(R.id.toDateText);
            experienceText=itemView.findViewById(R.id.experienceText);
            jobDescriptionText=itemView.findViewById(R.id.jobDescriptionText);
        }
    }
}
