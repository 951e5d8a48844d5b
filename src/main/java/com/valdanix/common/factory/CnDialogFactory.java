package com.valdanix.common.factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.valdanix.common.view.dialog.OnDialogClickListener;

/**
 * 程 序 ID: CnDialogFactory
 * 功能描述: 常用对话框。创建后即显示，返回对话框；listener 可为 null。
 */
public class CnDialogFactory {

    /**
     * 提示 + 确定、取消
     */
    public static AlertDialog createSimpleDialog(Context context, String message, OnDialogClickListener listener) {
        return createCommonDialog(context, "提示", "确定", "取消", message, listener);
    }

    /**
     * 提示 + 确定
     */
    public static AlertDialog createSimpleConfirmDialog(Context context, String message, OnDialogClickListener listener) {
        return createCommonDialog(context, "提示", "确定", null, message, listener);
    }

    /**
     * 标题、确定与取消文字、内容；cancelText 为空时没有取消按钮
     */
    public static AlertDialog createCommonDialog(Context context, String title, String confirmText, String cancelText,
                                                 String message, OnDialogClickListener listener) {
        return show(builder(context, title, confirmText, cancelText, null, listener).setMessage(message), listener);
    }

    /**
     * 自定义内容；confirmText 为空时没有按钮
     */
    public static AlertDialog createCustomDialog(Context context, String title, String confirmText, View view,
                                                 OnDialogClickListener listener) {
        return show(builder(context, title, confirmText, null, null, listener).setView(view), listener);
    }

    /**
     * 输入框对话框，确定时把输入内容交给 onConfirmClick
     *
     * @param message   输入框上方的说明
     * @param hint      输入框提示
     * @param text      输入框初始内容
     * @param maxLength 最大长度
     * @param title     标题，为空时没有
     * @param inputType 输入类型，0 为普通文本
     * @param lines     行数，0 为单行
     */
    public static AlertDialog createEditDialog(Context context, String message, String confirmText, String cancelText,
                                               String hint, String text, int maxLength, String title, int inputType,
                                               int lines, OnDialogClickListener listener) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        if (lines > 0) {
            editText.setSingleLine(false);
            editText.setLines(lines);
        } else {
            editText.setSingleLine(true);
        }
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        AlertDialog.Builder builder = builder(context, title, confirmText, cancelText, editText, listener);
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }
        return show(builder.setView(editText), listener);
    }

    private static AlertDialog.Builder builder(Context context, String title, String confirmText, String cancelText,
                                               final EditText editText, final OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        if (confirmText != null && confirmText.length() > 0) {
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onConfirmClick(editText == null ? "" : editText.getText().toString());
                    }
                }
            });
        }
        if (cancelText != null && cancelText.length() > 0) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                }
            });
        }
        return builder;
    }

    private static AlertDialog show(AlertDialog.Builder builder, final OnDialogClickListener listener) {
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelListener();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
