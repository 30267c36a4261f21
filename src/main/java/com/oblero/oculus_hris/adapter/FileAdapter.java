/*
 * Binds a list of file items to data-bound rows and reports row taps to an optional listener. The
 * list and the listener come through setters after construction, so the adapter can be attached
 * before any data exists.
 */
package com.oblero.oculus_hris.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.databinding.PdfItemBinding;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.FileModel;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    private Context context;
    private List<FileModel> pdfList;
    private OnClickListener onItemClickListener;

    public FileAdapter(Context context){
        this.context=context;
    }

    /**
     * Only stores the reference. RecyclerView redraws only after the caller notifies the adapter,
     * or if the list is set before attaching.
     */
    public void setPdfList(List<FileModel> pdfList) {
        this.pdfList = pdfList;
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(context);
        PdfItemBinding itemBinding= DataBindingUtil.inflate(inflater, R.layout.pdf_item,parent,false);
        return new FileViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, final int position) {
        holder.setItemBinding(pdfList.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        // Gives zero rows until setPdfList is called, so RecyclerView can ask for the count before
        // data arrives.
        if(pdfList==null){
            return 0;
        }
        return pdfList.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder{
        PdfItemBinding itemBinding;

        public FileViewHolder(@NonNull PdfItemBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding=itemBinding;
        }

        public void setItemBinding(FileModel pdfModel, OnClickListener clickListener) {
            itemBinding.setPdfItem(pdfModel);
            // Forces the binding now instead of on the next frame, so a recycled row is measured
            // with this item's data rather than the previous item's.
            itemBinding.executePendingBindings();
            // Each bind replaces the old click handler with a new one. Taps are ignored while no
            // listener is set, and the position is read at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null){
                        clickListener.onItemClickListener(v,getAdapterPosition());
                    }
                }
            });
        }
    }
}
