package iap;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.pririlia.area.fenrorio.free.release.R;

import ui.BaseActivity;
import view.ThemeWrapper;

public class ToastUtils {

    // A titleResId of 0 shows the dialog without a title.
    private static void showDialog(BaseActivity activity, int titleResId, int messageResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Log.v("ASG.Log", "IAP Showing DialogBox: " + messageResId );
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ThemeWrapper(activity, R.style.MyDialogStyle));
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
}
