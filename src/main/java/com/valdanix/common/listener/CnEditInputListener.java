package com.valdanix.common.listener;

import android.text.TextWatcher;

/**
 * @ClassName: CnEditInputListener
 * @Module name: 输入框监听，只需实现 afterTextChanged
 */
public abstract class CnEditInputListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
