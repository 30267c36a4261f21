/*
 * Shows a list of employee rows that swipe open to reveal call, SMS, WhatsApp and email actions.
 * Each row uses one of two layouts, picked by the type passed at construction. onBindViewHolder
 * fills a row from its list item, hides actions whose contact data is blank, and loads the
 * employee photo from the server with Glide. Taps go with the row's adapter position to a
 * SubEmpListAdapterListener, which looks the item up in the same list. One shared ViewBinderHelper
 * holds every row's swipe state, and saveStates and restoreStates carry it across a Bundle.
 */
package com.oblero.oculus_hris.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;
import com.oblero.oculus_hris.model.EmployeeProfileInformation;

import java.util.ArrayList;

/**
 * Enlists the subordinate employee information.
 */
public class EmployeeListAdapter extends RecyclerView.Adapter<EmployeeListAdapter.SubEmpInfoViewHolder> {

    private Context context;
    private SubEmpListAdapterListener onClickListener;
    private ArrayList<EmployeeProfileInformation> subEmpList;
    /**
     * One helper serves all rows and is keyed by employee ID, so a recycled holder opens or closes
     * to match the employee it now shows, not the one it showed before.
     */
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * The constructor always overwrites this default. It never changes afterwards, so every holder
     * is bound through the same branch.
     */
    private int type = AppGlobals.SEARCH_LIST;

    /**
     * Acquires the subordinate employee information and the attributes of the subordinate employee.
     * @param subEmpList
     * @param context
     * @param onClickListener
     * @param type
     */
    public EmployeeListAdapter(ArrayList<EmployeeProfileInformation> subEmpList, Context context, int type, SubEmpListAdapterListener onClickListener) {
        this.subEmpList = subEmpList;
        this.context = context;
        this.type = type;
        this.onClickListener = onClickListener;
    }

    /**
     * Inflates the subordinate employee row layout.
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public SubEmpInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_emp_list_row, parent, false);
        return new SubEmpInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubEmpInfoViewHolder holder, final int position) {
        EmployeeProfileInformation employeeProfileInformation = subEmpList.get(position);
        // The employee ID is the swipe key, so each row keeps its own open or closed state.
        viewBinderHelper.bind(holder.swipeRevealLayout, employeeProfileInformation.getEmployeeId());

        // Visibility is set in both branches because holders are reused; otherwise a row that hid
        // its phone actions for one employee would keep them hidden for the next. A null or empty
        // number hides all three phone-based actions together.
        if (subEmpList.get(position).getContactNo() == null || subEmpList.get(position).getContactNo().equals("")) {
            holder.callLayout.setVisibility(View.GONE);
            holder.smsLayout.setVisibility(View.GONE);
            holder.whatsappLayout.setVisibility(View.GONE);
        } else {
            holder.callLayout.setVisibility(View.VISIBLE);
            holder.smsLayout.setVisibility(View.VISIBLE);
            holder.whatsappLayout.setVisibility(View.VISIBLE);
        }
        // Only an exactly empty string hides the email action; a value made of spaces still shows
        // it.
        if (subEmpList.get(position).getOfficialEmail().equals("")) {
            holder.emailLayout.setVisibility(View.GONE);
        } else {
            holder.emailLayout.setVisibility(View.VISIBLE);
        }
        // Search rows show only the bare name and designation and hide the ID and mobile fields.
        // Subordinate rows add "Name:", "Designation:", "ID:" and "Mobile No:" labels. Any other
        // type value leaves these views as inflated.
        if(type==AppGlobals.SEARCH_LIST){
            holder.nameText.setText(employeeProfileInformation.getEmployeeName());
            holder.desigText.setText(employeeProfileInformation.getDesignation());
            holder.idText.setVisibility(View.GONE);
            holder.contactNoText.setVisibility(View.GONE);
            // The 150 by 150 size is in pixels, not dp, so the photo's size on screen changes with
            // screen density.
            holder.profileImageView.setLayoutParams(new LinearLayout.LayoutParams(150,150));
        }else if(type==AppGlobals.SUBORDINATE_LIST){
            holder.nameText.setText("Name: " + employeeProfileInformation.getEmployeeName());
            holder.desigText.setText("Designation: " + employeeProfileInformation.getDesignation());
            holder.idText.setText("ID: " + employeeProfileInformation.getEmployeeId());
            // A null number still prints the bare "Mobile No: " label instead of the text "null"
            // that concatenation would give. An empty number prints the same label with nothing
            // after it.
            if (employeeProfileInformation.getContactNo() != null) {
                holder.contactNoText.setText("Mobile No: " + employeeProfileInformation.getContactNo());
            }else{
                holder.contactNoText.setText("Mobile No: ");
            }
        }

        // The same drawable shows while loading and when the request fails. Loading into the view
        // cancels any request left over from the holder's earlier row, so a recycled row does not
        // show the previous employee's photo.
        Glide.with(context)
                .load(Util.getBaseUrl(context) + "api/Employee/ProfilePhoto?empId="+employeeProfileInformation.getEmployeeId())
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(holder.profileImageView);
    }

    @Override
    public int getItemCount() {
        return subEmpList.size();
    }

    /**
     * Views the profile information of the subordinate employee.
     */
    class SubEmpInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, idText, desigText, contactNoText;
        private RelativeLayout callLayout, emailLayout, smsLayout, whatsappLayout;
        private ImageView profileImageView, callImage, emailImage, messageImage, whatsappImage;
        private SwipeRevealLayout swipeRevealLayout;
        private LinearLayout detailsLayout;

        SubEmpInfoViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.sub_employee_name_row);
            idText = itemView.findViewById(R.id.sub_employee_id_row);
            desigText = itemView.findViewById(R.id.sub_employee_desig_row);
            contactNoText = itemView.findViewById(R.id.sub_employee_contactno_row);
            profileImageView = itemView.findViewById(R.id.sub_employee_information_employeeImage_row);
            callImage = itemView.findViewById(R.id.callImage);
            emailImage = itemView.findViewById(R.id.emailImage);
            messageImage = itemView.findViewById(R.id.smsImage);
            whatsappImage = itemView.findViewById(R.id.whatsappImage);
            callLayout = itemView.findViewById(R.id.callLayout);
            emailLayout = itemView.findViewById(R.id.emailLayout);
            smsLayout = itemView.findViewById(R.id.smsLayout);
            whatsappLayout = itemView.findViewById(R.id.whatsappLayout);
            swipeRevealLayout=itemView.findViewById(R.id.swipeRevealLayout);
            detailsLayout=itemView.findViewById(R.id.detailsLayout);

            // Listeners are attached once per holder and called without a null check.
            // getAdapterPosition() is read at click time, so it gives the row's current position,
            // or RecyclerView.NO_POSITION (-1) while the item is being removed.
            detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.detailsLayoutViewOnClick(view, getAdapterPosition());
                }
            });
            callImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.callIconViewOnClick(view, getAdapterPosition());
                }
            });
            emailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.mailIconViewOnClick(view, getAdapterPosition());
                }
            });
            messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.messageIconViewOnClick(view, getAdapterPosition());
                }
            });
            whatsappImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.whatsappIconViewOnClick(view, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Each callback gets the tapped view and the adapter position, which indexes the list given to
     * the constructor.
     */
    public interface SubEmpListAdapterListener {

        void detailsLayoutViewOnClick(View v, int position);
        void callIconViewOnClick(View v, int position);
        void mailIconViewOnClick(View v, int position);
        void messageIconViewOnClick(View v, int position);
        void whatsappIconViewOnClick(View v, int position);
    }
    /**
     * Call this from the host's onSaveInstanceState and pass the same Bundle to restoreStates, so
     * rows left swiped open stay open after recreation.
     */
    public void saveStates(Bundle outState) {
        viewBinderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        viewBinderHelper.restoreStates(inState);
    }
}
