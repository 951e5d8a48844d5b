/*
 * Supplies the image preview layout to CnBaseActivity through getContentViewById; its onCreate
 * only defers to the base class.
 */
package com.wg.viewandutils.ImageView;

import android.os.Bundle;

import com.valdanix.common.base.CnBaseActivity;
import com.wg.viewandutils.R;

/**
 * 图片预览
 */
public class ImagePreViewActivity extends CnBaseActivity {

    @Override
    public int getContentViewById()
    {
        return R.layout.activity_image_pre_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
