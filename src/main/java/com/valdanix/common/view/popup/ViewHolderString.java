/*
 * Holds the prompt TextView of one CnPopupAdapter row.
 */
package com.valdanix.common.view.popup;

import android.widget.TextView;

class ViewHolderString {
    TextView tv_prompt;
}
