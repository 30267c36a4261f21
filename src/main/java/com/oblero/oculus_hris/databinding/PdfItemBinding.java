/*
 * Base binding for the pdf_item layout: it holds the icon view and the FileModel shown in the row.
 * Its static factories either inflate R.layout.pdf_item or bind an existing view. Each overload
 * without a component passes DataBindingUtil's default component to the overload that takes one.
 * Storing a new item is left to the subclass's setPdfItem, and getPdfItem returns whatever that
 * setter last stored.
 */
package com.oblero.oculus_hris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.model.FileModel;

public abstract class PdfItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pdfIcon;

  @Bindable
  protected FileModel mPdfItem;

  protected PdfItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pdfIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pdfIcon = pdfIcon;
  }

  public abstract void setPdfItem(@Nullable FileModel pdfItem);

  @Nullable
  public FileModel getPdfItem() {
    return mPdfItem;
  }

  @NonNull
  public static PdfItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PdfItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only to build layout params and the caller adds the
    // view itself.
    return ViewDataBinding.<PdfItemBinding>inflateInternal(inflater, R.layout.pdf_item, root, attachToRoot, component);
  }

  @NonNull
  public static PdfItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PdfItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false means the returned root has no layout params from a parent until it
    // is added somewhere.
    return ViewDataBinding.<PdfItemBinding>inflateInternal(inflater, R.layout.pdf_item, null, false, component);
  }

  public static PdfItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PdfItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from pdf_item; the cast assumes the view belongs to that
    // layout.
    return (PdfItemBinding)bind(component, view, R.layout.pdf_item);
  }
}
