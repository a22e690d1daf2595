/*
 * Builds and shows a themed AlertDialog from resource ids. Passing 0 for the title, or for any
 * button label, leaves that part out.
 */
package app.support;

import android.content.DialogInterface;

import com.pririlia.area.fenrorio.free.release.R;

import base.BaseActivity;
import androidx.appcompat.view.ContextThemeWrapper;

public class DialogHelper {
    /**
     * Does nothing when the activity is null or finishing. The button listeners are passed through
     * unchanged, and a label of 0 also drops the listener that goes with it.
     */
    public static void showDialog(BaseActivity activity, int title, int icon, int message,
                                  int positiveBtnText, int negativeBtnText,
                                  int neutralBtnText,
                                  DialogInterface.OnClickListener positiveBtnAction,
                                  DialogInterface.OnClickListener negativeBtnAction,
                                  DialogInterface.OnClickListener neutralBtnAction,
                                  boolean allowTouchOutsideToCancel) {
        if (activity != null && !activity.isFinishing()) {
            // The ContextThemeWrapper applies MyDialogStyle. allowTouchOutsideToCancel is handed
            // to setCancelable, so it controls whether the dialog can be cancelled at all.
            androidx.appcompat.app.AlertDialog.Builder adb =
                    new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogStyle))
                            .setCancelable(allowTouchOutsideToCancel);

            if (title != 0) {
                adb.setTitle(title);
                // The icon is only set when there is a title. With title 0, any icon id is
                // ignored.
                if (icon != 0) {
                    adb.setIcon(icon);
                }
            }
            // The message is always set, with no zero check, unlike the title and buttons.
            adb.setMessage(message);

            if (positiveBtnText != 0) {
                adb.setPositiveButton(positiveBtnText, positiveBtnAction);
            }
            if (negativeBtnText != 0) {
                adb.setNegativeButton(negativeBtnText, negativeBtnAction);
            }
            if (neutralBtnText != 0) {
                adb.setNeutralButton(neutralBtnText, neutralBtnAction);
            }

            androidx.appcompat.app.AlertDialog dialog = adb.create();
            dialog.show();
        }
    }
}
