/*
 * Stand-in for GalleryFinal's CoreConfig (cn.finalteam.galleryfinal, not served by any registry):
 * the context, image loader, theme and default FunctionConfig given to GalleryFinal.init.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    private Context context;
    private ImageLoader imageLoader;
    private ThemeConfig themeConfig;
    private FunctionConfig functionConfig;
    private boolean waterMarker;

    public Context getContext() {
        return context;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public static class Builder {
        private final CoreConfig config = new CoreConfig();

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            config.context = context.getApplicationContext();
            config.imageLoader = imageLoader;
            config.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            config.functionConfig = functionConfig;
            return this;
        }

        public Builder setWaterMarker(boolean waterMarker) {
            config.waterMarker = waterMarker;
            return this;
        }

        public CoreConfig build() {
            return config;
        }
    }
}
