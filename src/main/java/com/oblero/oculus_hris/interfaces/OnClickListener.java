package com.oblero.oculus_hris.interfaces;

import android.view.View;

/**
 * The app's own row tap callback (not View.OnClickListener): the tapped view and the row's
 * adapter position.
 */
public interface OnClickListener {

    void onItemClickListener(View view, int position);
}
