/*
 * A dialog that asks for a revoke reason and passes any non-empty text to an onRevokeLinstener.
 * Cancel dismisses the dialog, but OK leaves it open, so closing it after a revoke is up to the
 * listener.
 */
package com.valdanix.personnel_standards.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.personnel_standards.R;

public class RevokeDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView btn_ok, btn_cancel;
    private EditText et_reason;
    private onRevokeLinstener onRevoke;

    /**
     * The listener is kept only in a field and not in the arguments. An instance recreated by the
     * framework therefore has no listener, and OK then does nothing.
     */
    public static RevokeDialogFragment newInstance(onRevokeLinstener onRevoke) {
        RevokeDialogFragment recordDetailDialog = new RevokeDialogFragment();
        recordDetailDialog.setOnRevoke(onRevoke);
        return recordDetailDialog;
    }

    public onRevokeLinstener getOnRevoke() {
        return onRevoke;
    }

    public void setOnRevoke(onRevokeLinstener onRevoke) {
        this.onRevoke = onRevoke;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The no-title request is made here, before the inflated content is attached to the
        // dialog's window.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_revoke, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        et_reason = (EditText) view.findViewById(R.id.dialog_et_reason);
        btn_ok = (TextView) view.findViewById(R.id.dialog_tv_ok);
        btn_cancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_tv_ok:
                String reason = et_reason.getText().toString();
                // An empty field shows a toast and keeps the dialog open. Whitespace-only text is
                // not empty by this check and is passed on.
                if (!TextUtils.isEmpty(reason)) {
                    if (onRevoke != null) {
                        onRevoke.revoke(reason);
                    }
                } else {
                    Toast.makeText(getActivity(), "请输入撤回理由", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_tv_cancel:
                dismiss();
                break;

            default:
                break;
        }

    }

    public interface onRevokeLinstener {
        void revoke(String reason);
    }

}
