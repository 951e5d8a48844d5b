/*
 * Builds and shows a text input dialog with a title, a hint, preset text, a length cap and a live
 * character counter, then reports the result through a ButtomClick callback. The static show
 * method does everything in one pass. It fills the inflated view, attaches the counter watcher,
 * and creates and shows the AlertDialog. It installs the button listeners only after that.
 * Whichever way the dialog closes, the soft keyboard is hidden. hintInputMethod and
 * showInputMethod can also be called on their own for any view.
 */
package com.wg.viewandutils.CustomView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wg.viewandutils.R;

public class MyDialog {
    public ButtomClick mButtomClick;

    /**
     * Receives the dialog's result. confirm gets the current text and the dialog itself, so the
     * receiver decides whether to dismiss it.
     */
    public interface ButtomClick
    {
        void confirm(String text, AlertDialog dialog);

        void cancel();
    }

    /**
     * maxLength caps the input through a LengthFilter and is the counter's denominator.
     * mButtomClick may be null, and then neither button reports anything.
     */
    public static void show(final Context context, String title, String hint, String text, final int maxLength, final ButtomClick mButtomClick)
    {
        View dialog_view = LayoutInflater.from(context).
                inflate(R.layout.my_dialog_layout_prompt, null);

        TextView tv_title = (TextView) dialog_view.findViewById(R.id.cn_dialog_title_text);
        tv_title.setText(title);
        final TextView textSize = (TextView) dialog_view.findViewById(R.id.size);

        TextView btn_cancel = (TextView) dialog_view.findViewById(R.id.cn_btn_cancel);
        TextView btn_confirm = (TextView) dialog_view.findViewById(R.id.cn_btn_confirm);
        final EditText et_content = (EditText) dialog_view.findViewById(R.id.cn_et_content);
        et_content.clearFocus();
        et_content.setSelected(false);
        et_content.setHint(hint);
        et_content.setText(text);
        // The filter is installed after setText, so a preset text longer than maxLength is kept
        // whole; later typed or pasted text is capped.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the characters of the whole text: with maxLength 20 and "hello" typed it
                // shows "(5/20)", and an emptied field clears the counter. The watcher is added
                // after setText, so the preset text does not update the counter until the first
                // edit.
                if(s != null &&  s.toString().length() > 0)
                {
                    textSize.setText("(" + s.toString().length() + "/" + maxLength + ")");
                }else {
                    textSize.setText("");
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created but not shown yet, because requestWindowFeature only takes effect
        // before the dialog's content is installed.
        final AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setView(dialog_view);
        alertDialog.setCanceledOnTouchOutside(true);
        // A tap outside cancels the dialog, and cancelling also dismisses it, so both listeners
        // run in that case.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                hintInputMethod(et_content, context);
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
               hintInputMethod(et_content, context);
            }
        });

        // A failure to show is only logged, and the button listeners below are still attached to
        // the view.
        try {
            alertDialog.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintInputMethod(v, context);

                // The dialog stays open after confirm; closing it is left to the callback, through
                // the dialog it receives.
                if(mButtomClick != null)
                    mButtomClick.confirm(et_content.getText().toString(), alertDialog);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintInputMethod(v, context);
                // Dismissal happens only when a callback was passed. With a null callback, this
                // button just hides the keyboard.
                if(mButtomClick != null) {
                    mButtomClick.cancel();
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Hides the keyboard for the window of the given view. HIDE_NOT_ALWAYS leaves the keyboard up
     * if the user opened it explicitly. Does nothing when either argument is null.
     */
    public static void hintInputMethod(View edit, Context mContext)
    {
        if((edit != null)&&(mContext != null)) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Requests the keyboard for the given view with SHOW_IMPLICIT, an implicit request the system
     * may decline. Null arguments make it a no-op.
     */
    public static void showInputMethod(View edit, Context mContext) {
        if ((edit != null) && (mContext != null)) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
