package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.ParcelWriter;
import app.safeparcel.SafeParcelBase;

public final class ConfigParcel extends SafeParcelBase {

    public static final Parcelable.Creator<ConfigParcel> CREATOR = new ConfigCreator();

    public final boolean enabled;
    public final boolean visible;
    public final String label;
    public final boolean clickable;
    public final float alpha;
    public final int position;
    public final boolean fullscreen;
    public final boolean cancelable;
    public final boolean autoRefresh;

    ConfigParcel(boolean enabled, boolean visible, String label, boolean clickable, float alpha, int position, boolean fullscreen, boolean cancelable, boolean visibility) {
        this.enabled = enabled;
        this.visible = visible;
        this.label = label;
        this.clickable = clickable;
        this.alpha = alpha;
        this.position = position;
        this.fullscreen = fullscreen;
        this.cancelable = cancelable;
        this.autoRefresh = visibility;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeBoolean(out, 2, enabled);
        ParcelWriter.writeBoolean(out, 3, visible);
        ParcelWriter.writeString(out, 4, label, false);
        ParcelWriter.writeBoolean(out, 5, clickable);
        ParcelWriter.writeFloat(out, 6, alpha);
        ParcelWriter.writeInt(out, 7, position);
        boolean fs = fullscreen;
        ParcelWriter.writeBoolean(out, 8, fs);
        boolean can = cancelable;
        ParcelWriter.writeBoolean(out, 9, can);
        boolean vis = autoRefresh;
        ParcelWriter.writeBoolean(out, 10, vis);
        ParcelWriter.finishObjectHeader(out, start);
    }

    public ConfigParcel(boolean enabled, boolean visible, boolean clickable, float alpha, int position, boolean fullscreen, boolean cancelable, boolean visibility) {
        this(enabled, visible, null, clickable, alpha, -1, fullscreen, cancelable, visibility);
    }
}
