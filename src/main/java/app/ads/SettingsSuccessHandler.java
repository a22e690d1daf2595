/*
 * Handles a JSON settings response: on success it stores appSettingsJson in the runtime settings.
 * In every case that returns normally, it passes the success flag to settingsStore.Q0 and hands
 * settingsStore.l() to callback.b.
 */
package app.ads;

import com.google.android.gms.internal.ads.a93;
import com.google.android.gms.internal.ads.ea3;
import com.google.android.gms.internal.ads.kt2;
import com.google.android.gms.internal.ads.u93;
import com.google.android.gms.internal.ads.ws2;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsSuccessHandler
    implements a93
{

    public final kt2 callback;
    public final ws2 settingsStore;

    @Override
    public final ea3 a(Object obj)
        throws JSONException
    {
        JSONObject jsonObject = (JSONObject)obj;
        // A missing isSuccessful counts as false. On success, a missing appSettingsJson throws
        // JSONException before Q0 or the callback runs.
        boolean isSuccessful = jsonObject.optBoolean("isSuccessful", false);
        if (isSuccessful)
        {
            String appSettings = jsonObject.getString("appSettingsJson");
            AdsServices.getRuntime().getSettings().setAppSettingsJson(appSettings);
        }
        settingsStore.Q0(isSuccessful);
        callback.b(settingsStore.l());
        return u93.h(null);
    }

    public SettingsSuccessHandler(kt2 callback, ws2 settingsStore)
    {
        this.callback = callback;
        this.settingsStore = settingsStore;
    }
}
