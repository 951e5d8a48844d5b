package com.valdanix.personnel_standards.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valdanix.personnel_standards.R;

/**
 * Asks for the reason a problem is sent back; the caller checks it and confirms.
 */
public class BackDialogFragment extends DialogFragment implements View.OnClickListener {

    private EditText et_reason;
    private DiaglogCallBack callBack;

    public static BackDialogFragment newInstance(DiaglogCallBack callBack) {
        BackDialogFragment dialog = new BackDialogFragment();
        dialog.callBack = callBack;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_revoke, container, false);
        et_reason = (EditText) view.findViewById(R.id.dialog_et_reason);
        view.findViewById(R.id.dialog_tv_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (callBack == null) {
            dismiss();
            return;
        }
        String content = et_reason.getText().toString();
        if (v.getId() == R.id.dialog_tv_cancel) {
            callBack.onCancel();
            dismiss();
        } else if (callBack.check(content)) {
            callBack.onConfirm(content);
            dismiss();
        }
    }

    public interface DiaglogCallBack {
        void onConfirm(String content);

        boolean check(String content);

        void onCancel();
    }
}
