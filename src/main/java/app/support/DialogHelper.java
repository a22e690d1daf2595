package app.support;

import android.content.DialogInterface;

import com.pririlia.area.fenrorio.free.release.R;

import base.BaseActivity;
import androidx.appcompat.view.ContextThemeWrapper;

public class DialogHelper {
    public static void showDialog(BaseActivity activity, int title, int message, int icon,
                                  int positiveBtnText, int negativeBtnText,
                                  int neutralBtnText,
                                  DialogInterface.OnClickListener positiveBtnAction,
                                  DialogInterface.OnClickListener negativeBtnAction,
                                  DialogInterface.OnClickListener neutralBtnAction,
                                  boolean allowTouchOutsideToCancel) {
        if (activity != null && !activity.isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder adb =
                    new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogStyle))
                            .setCancelable(allowTouchOutsideToCancel);

            if (title != 0) {
                adb.setTitle(title);
                if (message != 0) {
                    adb.setIcon(message);
                }
            }
            adb.setMessage(icon);

            if (positiveBtnText != 0) {
                adb.setPositiveButton(positiveBtnText, positiveBtnAction);
            }
            if (negativeBtnText != 0) {
                adb.setNegativeButton(negativeBtnText, negativeBtnAction);
            }
            adb.setNeutralButton(neutralBtnText, neutralBtnAction);

            androidx.appcompat.app.AlertDialog dialog = adb.create();
            dialog.show();
        }
    }
}
