/*
 * Static helpers for alerts, one progress dialog and one reused toast. isAlertShow is shared by
 * every caller: the simple alert overloads check and set it, then clear it on OK, on dismiss, or
 * when showing fails, so only one of them is open at a time. The overloads that take button
 * listeners skip that check, but their dismiss listener still clears the flag. pgd and toast each
 * hold a single instance that later calls reuse.
 */
package ralnevo.tool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.widget.Toast;

import com.ralnevo.thepizzacompany.R;

@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class Dialog {
    /**
     * Last progress dialog shown. It is kept after dismissal, and a new one replaces it once the
     * old one is no longer showing.
     */
    private static ProgressDialog pgd;

    /**
     * Created by the first showToast call with that call's context and duration. Later calls
     * change only its text and gravity.
     */
    private static Toast toast;
    private static boolean isAlertShow; // alert can be appear only one

    /**
     * Uses an empty title and goes through the guarded alert, so it is dropped while another
     * guarded alert is open.
     */
    public static void alertInternetRequire(Context cnt) {
        String message = cnt.getString(R.string.require_internet);
        alert(cnt, "", message);
    }

    public static void alert(String message, Context cnt) {
        alert(cnt, "", message);
    }
    public static void alert(String message, Context cnt, boolean cancelable) {
        alert(cnt, "", message, cancelable);
    }
    public static void alert(Context cnt, int resIdTitle, int resIdMessage) {
        alert(cnt, cnt.getString(resIdTitle), cnt.getString(resIdMessage));
    }
    public static void alert(Context cnt, int resIdTitle, int resIdMessage, boolean cancelable) {
        alert(cnt, cnt.getString(resIdTitle), cnt.getString(resIdMessage), cancelable);
    }

    /**
     * While isAlertShow is set, the call returns without showing anything and the message is lost.
     * The flag is set before building the dialog so that nested calls are blocked as well.
     */
    public static void alert(Context cnt, String title, String message, boolean cancelable) {
        if (!isAlertShow) {
            isAlertShow = true;
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(cnt);
            alt_bld.setTitle(title);
            try {
                // The dismiss listener clears the flag when the dialog closes without OK, for
                // example by back press when it is cancelable.
                alt_bld.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isAlertShow = false;
                    }
                });
            } catch (NoSuchMethodError e) {
                // listener setter may be missing on older platforms
            }

            alt_bld.setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(cnt.getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    // The dialog also dismisses after the click, so the dismiss
                                    // listener clears the flag a second time, which has no further
                                    // effect.
                                    isAlertShow = false;
                                }// end onCLick OK
                            });

            try {
                AlertDialog alert = alt_bld.create();
                alert.show();
            } catch ( Exception e) {
                e.printStackTrace();
                // Resetting the flag after a failed create or show keeps later alerts from being
                // blocked forever.
                isAlertShow = false;
            }
        }
    }

    /**
     * Same guarded flow as the overload above, but the dialog is always cancelable.
     */
    public static void alert(Context cnt, String title, String message) {
        if (!isAlertShow) {
            isAlertShow = true;
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(cnt);
            alt_bld.setTitle(title);
            try {
                alt_bld.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isAlertShow = false;
                    }
                });
            } catch (NoSuchMethodError e) {
                // listener setter may be missing on older platforms
            }

            alt_bld.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(cnt.getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    isAlertShow = false;
                                }// end onCLick OK
                            });

            try {
                AlertDialog alert = alt_bld.create();
                alert.show();
            } catch ( Exception e) {
                e.printStackTrace();
                isAlertShow = false;
            }
        }
    }

    /**
     * Forwards with an empty title and cancelable set to false.
     */
    public static void alert(Context cnt, String message,
            DialogInterface.OnClickListener onClick_btnOk, String captionOk,
            DialogInterface.OnClickListener onClick_btnCancel,
            String captionCancel) {
        alert(cnt, "", message, onClick_btnOk, captionOk, onClick_btnCancel,
                captionCancel, false);
    }
    public static void alert(Context cnt, String message,
                             DialogInterface.OnClickListener onClick_btnOk, String captionOk,
                             DialogInterface.OnClickListener onClick_btnCancel,
                             String captionCancel, boolean cancelable) {
        alert(cnt, "", message, onClick_btnOk, captionOk, onClick_btnCancel,
                captionCancel, cancelable);
    }
    public static void alert(Context cnt, String message,
            DialogInterface.OnClickListener onClick_btnOk, String captionOk) {
        alert(cnt, "", message, onClick_btnOk, captionOk);
    }

    public static void alert(Context cnt, String message,
            DialogInterface.OnClickListener onClick_btnOk, String captionOk, boolean cancalable ) {
        // A null cancel listener means the dialog has no negative button.
        alert(cnt, "", message, onClick_btnOk, captionOk, null, null, cancalable);
    }

    /**
     * Not cancelable, with only the positive button.
     */
    public static void alert(Context cnt, String title, String message,
                             DialogInterface.OnClickListener onClick_btnOk, String captionOk) {
        alert(cnt, title, message, onClick_btnOk, captionOk, null, null , false);
    }

    /**
     * This overload ignores isAlertShow, so it can stack on top of another alert. The message goes
     * through Html.fromHtml, so tags such as <b> are rendered and a literal < must be escaped.
     */
    public static void alert(Context cnt, String title, String message,
            DialogInterface.OnClickListener onClick_btnOk, String captionOk,
            DialogInterface.OnClickListener onClick_btnCancel,
            String captionCancel, boolean cancelable) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(cnt);
        alt_bld.setTitle(title);
        try {
            alt_bld.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isAlertShow = false;
                }
            });
        } catch (NoSuchMethodError e) {
            // listener setter may be missing on older platforms
        }

        alt_bld.setMessage(Html.fromHtml(message))
                .setCancelable(cancelable)
                .setPositiveButton(captionOk, onClick_btnOk);
        // The negative button is added only when a listener is given; a caption without a listener
        // shows nothing.
        if (onClick_btnCancel != null) {
            alt_bld.setNegativeButton(captionCancel, onClick_btnCancel);
        }
        // Exceptions from create or show are swallowed. The flag is unaffected because this
        // overload never set it.
        try {
            AlertDialog alert = alt_bld.create();
            alert.show();
        } catch (Exception e) {

        }
    }

    /**
     * Indeterminate spinner with the loading string; it cannot be canceled by the user.
     */
    public static boolean showProgressDialogLoading(Context cnt) {
        return showProgressDialog(cnt.getString(R.string.loading), cnt, false);
    }

    public static boolean showProgressDialog(String text, Context cnt) {
        return showProgressDialog(text, cnt, false);
    }

    /**
     * Returns false only when a dialog is already showing, so callers can tell their request did
     * not open a new one. cancle controls whether back press closes the dialog.
     */
    public static boolean showProgressDialog(String text, Context cnt, boolean cancle) {
        boolean shown = true;
        if (pgd == null) {
            try {
                pgd = ProgressDialog.show(cnt, "", text, true, cancle);
            } catch (Exception e) {
                
            }// end catch Exception
        } else {
            // A previous dialog that was dismissed or canceled is replaced by a fresh one.
            if (pgd.isShowing() == false) {
                pgd = ProgressDialog.show(cnt, "", text, true, cancle);
            } else {
                shown = false;
            } // end if dialog is showing
        }
        return shown;
    }// end showProgessDialog

    public static void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is already closed. pgd stays set, so the next
        // show creates a new dialog.
        if (pgd != null && pgd.isShowing()) {
            try {
                pgd.dismiss();
            } catch (Exception e) {
              
            }
        } // end if, has progress dialog and showing
    }// end dismissProgressDialog

    /**
     * Shows the message centered with the default short duration.
     */
    public static void showToast(Context context, String mesasse){
        showToast(context, mesasse, Gravity.CENTER);
    }
    public static void showToast(Context context, String mesasse,int gravityPosition, int duration) {
        if(toast == null) {
            // The duration is used only here, on first creation. Later calls keep the first
            // duration.
            toast = Toast.makeText(context, mesasse, duration);
        }
        else{
            toast.setText(mesasse);
        }
        // Gravity is applied again on every call with zero offsets, so each call's position wins.
        toast.setGravity(gravityPosition, 0, 0);
        toast.show();
    }
    /**
     * Same as the four-argument overload with LENGTH_SHORT. LENGTH_SHORT matters only if this call
     * creates the toast.
     */
    public static void showToast(Context context, String mesasse,int gravityPosition) {
        int duration = Toast.LENGTH_SHORT;
        if(toast == null) {
            toast = Toast.makeText(context, mesasse, duration);
        }
        else{
            toast.setText(mesasse);
        }
        toast.setGravity(gravityPosition, 0, 0);
        toast.show();
    }
}
