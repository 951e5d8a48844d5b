/*
 * Shows the logged-in user's name, department, phone and gender from shared preferences, and lets
 * the user replace their avatar. Tapping the head row opens a single-image gallery picker. The
 * chosen image is copied, cropped to 64x64, scaled and re-encoded as a JPEG, then uploaded as
 * base64. When the server accepts it, the returned photo id is saved to preferences, pushed to the
 * RongIM user cache and the local Node table, and the avatar is reloaded. onActivityResult sends
 * camera (request 1) and media-picker (request 2) results through the same upload path.
 */
package com.valdanix.personnel_standards.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.valdanix.app.RequestUrlConfig;
import com.valdanix.com.base.BaseActivity;
import com.valdanix.common.other.gallery.GalleryManager;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DensityUtils;
import com.valdanix.common.util.FileUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.UUIDGenerator;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.BitmapUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.entity.personnel.PersonalGenderMenu;
import com.valdanix.personnel_standards.R;
import com.valdanix.util.SharePreferUtil;
import com.wg.viewandutils.treeNode.Node;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PersonalDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;


    @ViewInject(R.id.tv_user_dept)
    private TextView tv_user_dept;


    @ViewInject(R.id.tv_user_phone)
    private TextView tv_user_phone;


    @ViewInject(R.id.tv_gender_name)
    private TextView tv_gender_name;


    @ViewInject(R.id.tv_head)
    private TextView tv_head;

    //用于保存调用相机拍照后所生成的文件
    private File mSdcardTempFile = new File(FileUtils.getImgDir()+ "/upload.jpg");


    @Override
    public int getContentViewById() {
        return R.layout.activity_personal_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtil.inject(this);
        mActionBar.setTitle("个人信息");

        initView();
    }


    private void initView() {
        
        String userName = ConvertUtil.convertDefaultString(SharePreferUtil.getUserName(mContext));
        tv_user_name.setText(userName);
        tv_user_dept.setText(ConvertUtil.convertDefaultString(SharePreferUtil.getDeptName(mContext)));
        tv_user_phone.setText(ConvertUtil.convertDefaultString(SharePreferUtil.getUserPhone(mContext)));
        tv_gender_name.setText(PersonalGenderMenu.getGender(SharePreferUtil.getGender(mContext)));
        // Until an image loads, the avatar is a text badge of the last two characters of the name,
        // e.g. "张三丰" gives "三丰"; a name of two or fewer characters is shown whole.
        tv_head.setText(userName.length()>2?userName.substring(userName.length()-2,userName.length()):userName);
        tv_head.setVisibility(View.VISIBLE);
        iv_head.setVisibility(View.GONE);
        
        initUserHeadImg();
    }

    /**
     * 初始化用户头像
     */
    private void initUserHeadImg(){

        String url = SharePreferUtil.getUserHeadImg(mContext);

        // The text badge is swapped for the image only when a head-image id is stored; otherwise
        // the badge set by initView stays.
        if(!StringUtils.isEmpty(url)){

            tv_head.setVisibility(View.GONE);
            iv_head.setVisibility(View.VISIBLE);

            VorLog.i("头像图片地址:"+RequestUrlConfig.getWebImageUrl(url));

            // The stored value is turned into a full URL by getWebImageUrl and drawn
            // centre-cropped and circular.
            BitmapUtils.display(iv_head,RequestUrlConfig.getWebImageUrl(url),BitmapUtils.optionsBuilder.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setCircular(true).build());
        }
    }

    @Event({R.id.rl_head_layout})
    private void onClick(final View view) {
        switch (view.getId()) {
            case R.id.rl_head_layout:

                selectPhotoImg();

                break;
        }
    }


    /**
     * 图片选择
     */
    private void selectPhotoImg() {

        // The chain is: pick, copy with saveImage, crop to 64x64, processImage, upload. Each
        // failure callback shows the library's message and stops the chain.
        GalleryFinal.openGallerySingle(0, new GalleryFinal.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {


                String filePath = FileUtils.saveImage(mContext,resultList.get(0).getPhotoPath());


                 // An empty path from saveImage means the copy failed, so cropping is never
                 // started.
                 if(StringUtils.isEmptyWithNull(filePath)){
                     showToast("图片处理失败");
                 }else{
                     if (resultList != null && resultList.size() > 0) {
                         GalleryManager.openCrop(0, GalleryManager.getCropFunctionConfig(mContext, 64, 64), filePath, new GalleryFinal.OnHandlerResultCallback() {
                             @Override
                             public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                 if (resultList != null && resultList.size() > 0) {

                                     // processImage writes a new scaled JPEG, and its path, not
                                     // the crop output, is what gets uploaded.
                                     String imagePath = processImage(resultList.get(0).getPhotoPath());

                                     if(StringUtils.isEmpty(resultList.get(0).getPhotoPath())){
                                         showToast("图片拍照失败！");
                                     }else{
                                         reqUploadUserHead(imagePath);
                                     }
                                 }
                             }

                             @Override
                             public void onHandlerFailure(int requestCode, String errorMsg) {
                                 showToast(errorMsg);
                             }
                         });
                     } else {
                         showToast("未选择图片");
                     }
                 }
            }

            @Override
            public void onHandlerFailure(int requestCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * The photo is written straight into mSdcardTempFile. Request code 1 is the code
     * onActivityResult treats as a camera result.
     */
    protected void startTakePicture() {

        if (FileUtils.isSDCARDMounted()) {

            //指定调用相机拍照后的照片存储路径
            Uri uri = Uri.fromFile(mSdcardTempFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            camera.putExtra("android.intent.extra.videoQuality", 0);
            startActivityForResult(camera, 1);

        } else {
            showToast("请插入sd卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results end here, before any file is read.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 如果是直接从相册获取
            case 2:

                // Request 2 carries the picked image's URI in the result intent, so it must be
                // resolved to a file path before copying.
                Uri imageFileUri = data.getData();
                String filePath = getPicPathFromUri(imageFileUri, this);
                String fileName = FileUtils.saveImage(mContext, filePath);

                if (StringUtils.isEmpty(fileName)) {
                    showToast("图片拍照失败！");
                } else {
                    reqUploadUserHead(fileName);
                }

                break;
            // 如果是调用相机拍照时
            case 1:

                // The camera wrote to mSdcardTempFile, so that file is copied with saveImage and
                // the copy is uploaded.
                String filePath1 = FileUtils.saveImage(mContext, mSdcardTempFile.getAbsolutePath());

                if (StringUtils.isEmpty(filePath1)) {
                    showToast("图片拍照失败！");
                } else {
                    reqUploadUserHead(filePath1);
                }


                break;
        }
    }


    /**
     * 根据URI获取图片路径
     *
     * @param uri         图片的URI
     * @param mcontactext 用于查询的Activity
     * @return 返回的结果是具体文件的路径
     */
    public static String getPicPathFromUri(Uri uri, Activity mcontactext) {
        // A plain path, e.g. from a file URI, is returned unchanged. Only media-store URIs, whose
        // path starts with /external, are queried for the DATA column of the first row.
        String value = uri.getPath();
        // 以 /external 开头的是媒体库的Uri，需要查询才能得到文件的真实路径
        if (value.startsWith("/external")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = mcontactext.managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            value = cursor.getString(column_index);
        }
        return value;
    }


    /**
     * 上传图片
     *
     * @param fileName
     */
    private void reqUploadUserHead(String fileName) {

        // Only the last path segment is sent as the name, e.g. "/img/a/x.jpg" gives "x.jpg", while
        // the body travels as a base64 string.
        String imageBase64 = FileUtils.getImageBase64Str(fileName);
        String[] file = fileName.split(File.separator);


        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getUserId(mContext));
        params.put("fileName", file[file.length - 1]);
        params.put("imgStr", imageBase64);

        HttpUtil.post(RequestUrlConfig.UPLOAD_USER_HEAD_URL, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                String localStaffId = SharePreferUtil.getStaffId(PersonalDetailActivity.this);
                String localUserName = SharePreferUtil.getUserName(PersonalDetailActivity.this);
                // The response's "data" field is the new photo id. The same id is used for
                // preferences, RongIM and the Node row, so all three stay in step.
                String photoId = jsonObject.optString("data");
                
                SharePreferUtil.saveUserHeadImg(mContext,photoId);

                //初始化融云头像
                try {
                    // RongIM user info is keyed by staff id. Refreshing the cache and the current
                    // user makes chat views pick up the new avatar.
                    UserInfo info = new UserInfo(localStaffId, localUserName, Uri.parse(RequestUrlConfig.getWebImageUrl(photoId)));
                    RongIM.getInstance().refreshUserInfoCache(info);
                    RongIM.getInstance().setCurrentUserInfo(info);
                    //修改node数据
                    mDbManager.update(Node.class, WhereBuilder.b("id", "=", localStaffId), new KeyValue("photoId", photoId));
                } catch (DbException e) {
                    // A database failure is only logged. The result is still set and the avatar
                    // still reloaded, because preferences already hold the new id.
                    e.printStackTrace();
                }

                // RESULT_OK tells the screen that opened this one that the avatar changed.
                setResult(RESULT_OK);

                initUserHeadImg();
            }

            @Override
            public void onFailed(int code, String error) {
                showToast(error);
            }
        });
    }


    /**
     * @param filepath 图片路径
     * @Descrip 缩放图片并保存为jpg文件，返回保存路径，失败时返回空串
     */
    private String processImage(String filepath) {
        // Both sides are 64dp and are converted to pixels for the device, e.g. 128px at density 2.
        int height = 64; // 默认图片高度
        int width = 64; // 默认图片宽度

        Bitmap bitmap = FileUtils.scaleImage(filepath, DensityUtils.dp2px(mContext, height), DensityUtils.dp2px(mContext, width));

        String uuid = UUIDGenerator.getUUID();

        // A random UUID file name means each processed image gets a new file instead of
        // overwriting an earlier one.
        String picPath = FileUtils.getImgDir() + "/" + uuid + ".jpg";

        File file = new File(picPath);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 70 keeps the upload small.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
                out.flush();
                out.close();
            }

            // The bitmap is also added to the system image store under the UUID as its title, and
            // only then recycled.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, uuid, "");

            bitmap.recycle();

            return picPath;

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        // An empty string signals failure to the caller.
        return "";
    }
}
