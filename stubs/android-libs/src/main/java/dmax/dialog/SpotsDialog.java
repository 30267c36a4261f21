/*
 * Stand-in for dmax.dialog.SpotsDialog (not served by any registry): a plain progress dialog, an
 * AlertDialog holding a spinning ProgressBar and a message, made with its Builder as the app does.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SpotsDialog extends AlertDialog {

    private final TextView messageView;

    private SpotsDialog(Context context, int theme, CharSequence message, boolean cancelable) {
        super(context, theme);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        // A spinning ProgressBar takes the place of the row of animated spots that the real
        // SpotsDialog shows.
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        messageView.setText(message);
        layout.addView(messageView);
        setView(layout);
        setCancelable(cancelable);
    }

    @Override
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public static class Builder {
        private Context context;
        private int theme;
        private String message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context, theme, message, cancelable);
        }
    }
}
