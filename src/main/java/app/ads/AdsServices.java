package app.ads;

import app.adsutil.ViewUtils;

/**
 * The ads code's shared services: the view utilities and the runtime that keeps the ads settings.
 */
public final class AdsServices
{
    /**
     * One instance for the whole process. getRuntime() always returns it, so every caller shares
     * the same settings.
     */
    private static final AdsServices RUNTIME = new AdsServices();
    private static final ViewUtils VIEW_UTILS = new ViewUtils();
    private final Settings settings = new Settings();

    public static ViewUtils getViewUtils()
    {
        return VIEW_UTILS;
    }

    public static AdsServices getRuntime()
    {
        return RUNTIME;
    }

    public Settings getSettings()
    {
        return settings;
    }

    // The settings the ads server sent for this app, kept in memory.
    public static final class Settings
    {
        /**
         * Stored as given and never parsed here. It is null until setAppSettingsJson is first
         * called.
         */
        private String appSettingsJson;

        public void setAppSettingsJson(String json)
        {
            appSettingsJson = json;
        }
    }
}
