/*
 * Shows billing messages to the user, either as a dialog with only an OK button or as a toast.
 * Both dialog variants go through one private builder: the error variant adds the error title, and
 * the message variant passes 0 to show no title.
 */
package iap;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pririlia.area.fenrorio.free.release.R;

import base.BaseActivity;
import android.view.ContextThemeWrapper;

public class ToastUtils {

    // A titleResId of 0 shows the dialog without a title.
    private static void showDialog(BaseActivity activity, int titleResId, int messageResId) {
        // A null or finishing activity gets no dialog, so no window is attached to a screen that
        // is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Log.v("ASG.Log", "IAP Showing DialogBox: " + messageResId );
        // The wrapper applies MyDialogStyle to the dialog without changing the activity's own
        // theme.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyDialogStyle));
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        builder.setMessage(messageResId)
                .setPositiveButton(R.string.fwk_button_ok, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showErrorDialog(BaseActivity activity, int messageResId) {
        showDialog(activity, R.string.fwk_error_title, messageResId);
    }

    public static void showMessageDialog(BaseActivity activity, int messageResId) {
        showDialog(activity, 0, messageResId);
    }

    /**
     * Unlike the dialogs, toasts do not check whether the activity is finishing.
     */
    public static void showShortToast(BaseActivity activity, int messageResId) {
        Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(BaseActivity activity, int messageResId) {
        Toast.makeText(activity, messageResId, Toast.LENGTH_LONG).show();
    }
}
