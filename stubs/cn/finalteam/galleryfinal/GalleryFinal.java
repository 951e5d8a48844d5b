/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal, not served by any registry), the photo
 * picker. A pick hands back the newest pictures found in the device's public Pictures and DCIM
 * folders (at most the count asked for), cropped first when the FunctionConfig forces a crop.
 * A crop scales and centre-crops the picture to the asked size and writes it to a new JPEG file.
 * Results come through the caller's callback on the main thread, after the call returns.
 */
package cn.finalteam.galleryfinal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.valdanix.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryFinal {

    private static CoreConfig sCoreConfig;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHandlerFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    private static FunctionConfig defaultFunctionConfig() {
        FunctionConfig config = sCoreConfig == null ? null : sCoreConfig.getFunctionConfig();
        return config != null ? config : new FunctionConfig.Builder().build();
    }

    public static void openGallerySingle(int requestCode, OnHandlerResultCallback callback) {
        openGallery(requestCode, 1, defaultFunctionConfig(), callback);
    }

    public static void openCrop(int requestCode, String photoPath, OnHandlerResultCallback callback) {
        openCrop(requestCode, defaultFunctionConfig(), photoPath, callback);
    }

    public static void openCrop(final int requestCode, final FunctionConfig config, final String photoPath,
                                final OnHandlerResultCallback callback) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                String path = crop(config, photoPath);
                if (path == null) {
                    callback.onHandlerFailure(requestCode, "图片裁剪失败");
                } else {
                    List<PhotoInfo> list = new ArrayList<>();
                    list.add(new PhotoInfo(path));
                    callback.onHandlerSuccess(requestCode, list);
                }
            }
        });
    }

    private static void openGallery(final int requestCode, final int maxSize, final FunctionConfig config,
                                    final OnHandlerResultCallback callback) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                List<File> images = findImages();
                if (images.isEmpty()) {
                    callback.onHandlerFailure(requestCode, "没有找到图片");
                    return;
                }
                List<PhotoInfo> list = new ArrayList<>();
                for (File file : images.subList(0, Math.min(maxSize, images.size()))) {
                    String path = file.getAbsolutePath();
                    if (config.isForceCrop()) {
                        path = crop(config, path);
                        if (path == null) {
                            callback.onHandlerFailure(requestCode, "图片裁剪失败");
                            return;
                        }
                    }
                    list.add(new PhotoInfo(path));
                }
                callback.onHandlerSuccess(requestCode, list);
            }
        });
    }

    /** The pictures of the public Pictures and DCIM folders, newest first. */
    private static List<File> findImages() {
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images, 3);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images, 3);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return images;
    }

    private static void collect(File dir, List<File> out, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth > 0) {
                    collect(file, out, depth - 1);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".bmp")) {
                out.add(file);
            }
        }
    }

    /**
     * Scales and centre-crops the picture to the config's size (a square of the shorter side when
     * no size is set and a square is asked; the whole picture otherwise) and writes it as a JPEG.
     * Returns the new file's path, or null when the picture cannot be read or written.
     */
    private static String crop(FunctionConfig config, String photoPath) {
        if (photoPath == null) {
            return null;
        }
        // read a power-of-two reduction that still covers the asked size
        int want = Math.max(config.getCropWidth(), config.getCropHeight());
        Bitmap source = want > 0 ? FileUtils.scaleImage(photoPath, want, want) : BitmapFactory.decodeFile(photoPath);
        if (source == null) {
            return null;
        }
        int sw = source.getWidth();
        int sh = source.getHeight();
        int tw = config.getCropWidth();
        int th = config.getCropHeight();
        if (tw <= 0 || th <= 0) {
            tw = config.isCropSquare() ? Math.min(sw, sh) : sw;
            th = config.isCropSquare() ? Math.min(sw, sh) : sh;
        }
        // the largest part of the source with the target's aspect ratio, centred
        float scale = Math.max(tw / (float) sw, th / (float) sh);
        int cw = Math.round(tw / scale);
        int ch = Math.round(th / scale);
        Rect src = new Rect((sw - cw) / 2, (sh - ch) / 2, (sw - cw) / 2 + cw, (sh - ch) / 2 + ch);
        Bitmap target = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        new Canvas(target).drawBitmap(source, src, new Rect(0, 0, tw, th), new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();

        File dir = cropDir(new File(photoPath).getParentFile());
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            return target.compress(Bitmap.CompressFormat.JPEG, 90, stream) ? out.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        } finally {
            target.recycle();
        }
    }

    /** The app's cache folder when GalleryFinal was initialised, else the picture's own folder. */
    private static File cropDir(File fallback) {
        if (sCoreConfig != null && sCoreConfig.getContext() != null) {
            File cache = sCoreConfig.getContext().getExternalCacheDir();
            File dir = new File(cache != null ? cache : sCoreConfig.getContext().getCacheDir(), "galleryfinal");
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        return fallback;
    }
}
