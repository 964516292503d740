/*
 * Builds a confirmation dialog from the alert_confirm_dialog layout. The Builder setters only
 * record a title, a message, an optional image and up to two button texts with their listeners.
 * create() inflates the layout, fills it in and wires the buttons. The image view is touched only
 * when a non-zero resource id was given, and a button whose text was never set is hidden. A click
 * on a shown button calls its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE;
 * nothing here dismisses the dialog, so any dismissing is up to the listener.
 */
package com.pribedor.VisionC.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.VisionC.R;

/**
 * 确认对话框：标题、内容、可选图片、确定/取消按钮
 */
public class alertConfirmDialog extends Dialog {

    public alertConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Zero means no image: create() then leaves the image view as the layout defines it.
         */
        private int imageResId = 0;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public alertConfirmDialog create() {
            final alertConfirmDialog dialog = new alertConfirmDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.alert_confirm_dialog, null);
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.alert_title)).setText(title);
            ((TextView) layout.findViewById(R.id.alert_message)).setText(message);
            if (imageResId != 0) {
                ImageView image = layout.findViewById(R.id.alert_image);
                image.setImageResource(imageResId);
                image.setVisibility(View.VISIBLE);
            }
            setButton(dialog, layout.findViewById(R.id.alert_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, layout.findViewById(R.id.alert_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A null text hides the button with GONE and sets no click handler. A null listener leaves
         * the button shown, but clicking it does nothing.
         */
        private static void setButton(final Dialog dialog, TextView button, String text,
                                      final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which lets one listener shared by both buttons tell which of them fired.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
