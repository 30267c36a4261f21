/*
 * Maps the pdf_item layout to PdfItemBindingImpl for the data binding runtime, and maps its root
 * tag and binding variable id back to the layout id and the variable name. Any other layout, tag
 * or id gets null or 0.
 */
package com.oblero.oculus_hris;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oblero.oculus_hris.databinding.PdfItemBindingImpl;

/**
 * The app's layout-to-binding mapper (what the data binding compiler would generate): pdf_item is the
 * one data-bound layout, its root tagged "layout/pdf_item_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The layout id and the root tag must both match, so a pdf_item view without that tag
        // yields null.
        if (layoutId == R.layout.pdf_item && "layout/pdf_item_0".equals(view.getTag())) {
            return new PdfItemBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/pdf_item_0".equals(tag) ? R.layout.pdf_item : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // BR id 1 is the pdfItem variable, and any other id returns null.
        return id == 1 ? "pdfItem" : null;
    }
}
