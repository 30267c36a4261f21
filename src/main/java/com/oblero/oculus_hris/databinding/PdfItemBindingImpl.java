/*
 * Copies the file name and file size of the bound FileModel into the two text views of a pdf_item
 * card. The constructor collects the layout's four views and schedules a first bind. setPdfItem
 * and invalidateAll set bits in mDirtyFlags and request a rebind; executeBindings later takes and
 * clears those bits and rewrites both texts when either bit is set. After construction, every read
 * and write of mDirtyFlags happens inside synchronized(this).
 */
package com.oblero.oculus_hris.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oblero.oculus_hris.R;

public class PdfItemBindingImpl extends PdfItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only pdfIcon is looked up by id, into slot 3; mapBindings fills slots 0 to 2 (root card
        // and the two text views) from the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pdfIcon, 3);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public PdfItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the size of the returned array, one slot per view, indexed 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PdfItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // The binding tags served only to locate the views, so they are cleared here.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Runs even when no item has been set yet, so the first pass writes null texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with the invalidate bit 0x2; executeBindings tests the
                // mask 0x3, so 0x2 alone still rewrites both texts.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the pdfItem variable; any other id returns false so the caller knows the value
        // was not taken, and a value of the wrong type fails at the cast.
        if (1 == variableId) {
            setPdfItem((com.oblero.oculus_hris.model.FileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPdfItem(@Nullable com.oblero.oculus_hris.model.FileModel PdfItem) {
        this.mPdfItem = PdfItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 1 are told before the rebind is requested, and the rebind reads
        // mPdfItem, which was stored first.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and cleared in one locked step, so a setPdfItem during binding sets
            // fresh bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String pdfItemFileName = null;
        com.oblero.oculus_hris.model.FileModel pdfItem = mPdfItem;
        java.lang.String pdfItemFileSize = null;

        // For example, after setPdfItem the flags are 0x1, and 0x1 & 0x3 is nonzero, so both
        // getters are read.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves both strings null, and both text views then receive null
                // text.
                if (pdfItem != null) {
                    // read pdfItem.fileName
                    pdfItemFileName = pdfItem.getFileName();
                    // read pdfItem.fileSize
                    pdfItemFileSize = pdfItem.getFileSize();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, pdfItemFileName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, pdfItemFileSize);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pdfItem
        flag 1 (0x2L): null
    flag mapping end*/
}
