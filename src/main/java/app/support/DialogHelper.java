package app.support;

import android.content.DialogInterface;

import com.pririlia.area.fenrorio.free.release.R;

import base.BaseActivity;
import theme.ThemedContext;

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
                    new androidx.appcompat.app.AlertDialog.Builder(new ThemedContext(activity, R.style.MyDialogStyle))
                            .d(allowTouchOutsideToCancel);

            if (title != 0) {
                adb.o(title);
                if (message != 0) {
                    adb.f(message);
                }
            }
            adb.h(icon);

            if (positiveBtnText != 0) {
                adb.k(positiveBtnText, positiveBtnAction);
            }
            if (negativeBtnText != 0) {
                adb.j(negativeBtnText, negativeBtnAction);
            }
            adb.m(neutralBtnText, neutralBtnAction);

            androidx.appcompat.app.AlertDialog dialog = adb.a();
            dialog.show();
        }
    }
}
