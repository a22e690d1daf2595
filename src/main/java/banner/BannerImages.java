package banner;

public class BannerImages {
    // Drawable names of the house banners; entry 0 is the offline banner
    public static final String[][] bannerDrawables = {{"banner_offline"}, {"banner_other_games"}};
}
