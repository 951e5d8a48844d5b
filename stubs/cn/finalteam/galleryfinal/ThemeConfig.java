/*
 * Stand-in for GalleryFinal's ThemeConfig (cn.finalteam.galleryfinal, not served by any registry):
 * the picker's colours and icons as the app sets them. The stand-in picker shows no screen of its own.
 */
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    private int titleBarBgColor;
    private int titleBarTextColor;
    private int titleBarIconColor;
    private int iconBack;
    private int iconFolderArrow;

    public static class Builder {
        private final ThemeConfig config = new ThemeConfig();

        public Builder setTitleBarBgColor(int color) {
            config.titleBarBgColor = color;
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            config.titleBarTextColor = color;
            return this;
        }

        public Builder setTitleBarIconColor(int color) {
            config.titleBarIconColor = color;
            return this;
        }

        public Builder setIconBack(int resId) {
            config.iconBack = resId;
            return this;
        }

        public Builder setIconFolderArrow(int resId) {
            config.iconFolderArrow = resId;
            return this;
        }

        public ThemeConfig build() {
            return config;
        }
    }
}
