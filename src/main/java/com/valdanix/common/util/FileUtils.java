package com.valdanix.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类，文件存放在SD卡的应用目录(应用编码)下
 */
public class FileUtils {

    private static String appCode = "valdanix";

    public static void setAppCode(String code) {
        appCode = code;
    }

    public static boolean isSDCARDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 应用目录下的子目录，不存在时创建 */
    private static String getDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), appCode + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** 下载文件目录 */
    public static String getFileDir() {
        return getDir("file");
    }

    /** 图片目录 */
    public static String getImgDir() {
        return getDir("img");
    }

    /** 音视频目录 */
    public static String getVideoDir() {
        return getDir("video");
    }

    /** 日志目录 */
    public static String getLogDir() {
        return getDir("log");
    }

    public static String getFileNameByPath(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /** 文件内容的Base64字符串，读取失败返回空串 */
    public static String getImageBase64Str(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return Base64.encodeToString(IOUtil.readBytes(in), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** 按2的倍数缩小读取图片，宽高不小于指定值 */
    public static Bitmap scaleImage(String path, int height, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outHeight / (sampleSize * 2) >= height && options.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 缩小图片并保存为图片目录下的jpg文件，返回保存路径，失败返回空串 */
    public static String saveImage(Context context, String path) {
        Bitmap bitmap = scaleImage(path, 1280, 1280);
        if (bitmap == null) {
            return "";
        }
        String picPath = getImgDir() + File.separator + UUIDGenerator.getUUID() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(picPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return picPath;
        } catch (IOException e) {
            return "";
        } finally {
            bitmap.recycle();
        }
    }

    /** 打开文件(安装包) */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String type = file.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "*/*";
        // A content uri of the manifest's FileProvider: from Android 7 a file uri may not leave the app.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type);
        context.startActivity(intent);
    }
}
