/*
 * Immutable value made of six boolean flags, a float, an int and an optional String label. It is
 * written to a Parcel in the SafeParcel format and read back by ConfigCreator through CREATOR.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConfigParcel extends AbstractSafeParcelable {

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

    /**
     * Package-private full constructor used by ConfigCreator; its argument order matches field ids
     * 2 to 10.
     */
    ConfigParcel(boolean enabled, boolean visible, String label, boolean clickable, float alpha, int position, boolean fullscreen, boolean cancelable, boolean autoRefresh) {
        this.enabled = enabled;
        this.visible = visible;
        this.label = label;
        this.clickable = clickable;
        this.alpha = alpha;
        this.position = position;
        this.fullscreen = fullscreen;
        this.cancelable = cancelable;
        this.autoRefresh = autoRefresh;
    }

    /**
     * Each field id and type must match its case in ConfigCreator.createFromParcel, or reading
     * breaks. Because writeNull is false, a null label is left out and reads back as null.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBoolean(out, 2, enabled);
        SafeParcelWriter.writeBoolean(out, 3, visible);
        SafeParcelWriter.writeString(out, 4, label, false);
        SafeParcelWriter.writeBoolean(out, 5, clickable);
        SafeParcelWriter.writeFloat(out, 6, alpha);
        SafeParcelWriter.writeInt(out, 7, position);
        SafeParcelWriter.writeBoolean(out, 8, fullscreen);
        SafeParcelWriter.writeBoolean(out, 9, cancelable);
        SafeParcelWriter.writeBoolean(out, 10, autoRefresh);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    /**
     * Public form without a label, so label stays null.
     */
    public ConfigParcel(boolean enabled, boolean visible, boolean clickable, float alpha, int position, boolean fullscreen, boolean cancelable, boolean autoRefresh) {
        this(enabled, visible, null, clickable, alpha, position, fullscreen, cancelable, autoRefresh);
    }
}
