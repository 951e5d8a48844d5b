/*
 * Holds the one prompt TextView of a popup list row.
 */
package com.valdanix.common.view.pop;

import android.widget.TextView;

class ViewHolderString {
    TextView tv_prompt;
}
