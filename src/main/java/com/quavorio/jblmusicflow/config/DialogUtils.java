/*
 * Static helpers that show a modal AlertDialog with a title, a message, an info icon and one or
 * two buttons. Each button press dismisses the dialog and then calls a listener supplied by the
 * caller. The resource-id overloads look up their strings and delegate to the text overloads. The
 * listener type you pass decides whether the dialog gets one button or two. Any failure while
 * building or showing the dialog is printed and swallowed, so the caller gets neither a dialog nor
 * an exception.
 */
package com.quavorio.jblmusicflow.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavorio.jblmusicflow.R;

public class DialogUtils {
    /**
     * Callback for two-button dialogs: the positive button calls onPositiveClick and the negative
     * button calls onNegativeClick, each after the dialog is dismissed.
     */
    public interface DialogPosNavListener {
        void onPositiveClick();
        void onNegativeClick();
    }

    /**
     * Callback for the single-button dialog; it has no negative path because that dialog has only
     * the positive button.
     */
    public interface DialogPosListener {
        void onPositiveClick();
    }

    /**
     * Shows a one-button dialog whose label comes from the shared yes string resource. listener
     * must not be null, because the click handler calls it without a check and that call runs
     * outside this method's try block.
     */
    public static void show(final Context context, String title, CharSequence content,
                            final DialogPosListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setIcon(android.R.drawable.ic_menu_info_details);
            builder.setPositiveButton(R.string.bds3_no_network_dialog_btn_yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            listener.onPositiveClick();
                        }
                    });

            builder.create().setCanceledOnTouchOutside(false);
            // With cancelable set to false, the back key cannot close the dialog, so it ends only
            // through a button and that button's listener call.
            builder.setCancelable(false);
            builder.show();
        }catch (Exception e) {
            // Exceptions from the builder or from show, such as a bad window token when the
            // context's activity has finished, are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Two-button variant whose labels come from the yes and no string resources; listener must be
     * non-null for the same reason as in the one-button overload.
     */
    public static void show(final Context context, String title, CharSequence content,
                            final DialogPosNavListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setIcon(android.R.drawable.ic_menu_info_details);
            builder.setPositiveButton(R.string.bds3_no_network_dialog_btn_yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            listener.onPositiveClick();
                        }
                    });
            builder.setNegativeButton(R.string.bds3_no_network_dialog_btn_no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            listener.onNegativeClick();
                        }
                    });

            builder.create().setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the resource-labelled two-button overload, except that right becomes the positive
     * button text and left becomes the negative button text.
     */
    public static void show(final Context context, String title, String right,String left,
                            CharSequence content, final DialogPosNavListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setIcon(android.R.drawable.ic_menu_info_details);
            builder.setPositiveButton(right,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            listener.onPositiveClick();
                        }
                    });
            builder.setNegativeButton(left,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            listener.onNegativeClick();
                        }
                    });

            builder.create().setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getString throws if an id is missing, and it runs here before the delegate's try block, so
     * that exception reaches the caller.
     */
    public static void show(Context context, int titleId, int contentId, final DialogPosNavListener listener){
        DialogUtils.show(context,context.getResources().getString(titleId),
                context.getResources().getString(contentId),listener);
    }

    /**
     * The DialogPosListener parameter type makes this call resolve to the one-button text
     * overload.
     */
    public static void show(Context context, int titleId, int contentId, final DialogPosListener listener){
        DialogUtils.show(context,context.getResources().getString(titleId),
                context.getResources().getString(contentId),listener);
    }
}
