/*
 * Base fragment whose onCreate builds a progress dialog that touches outside cannot close, exposed
 * as public mDialog.
 */
package com.bellalia.wwhappy.ui;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.bellalia.common.BellaliaBaseFragment;
import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

public class WWHappyBaseFragment extends BellaliaBaseFragment {

    public ProgressDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so subclasses can use mDialog from later callbacks.
        initProgressDialog();
    }

    private void initProgressDialog(){
        mDialog = new BellaliaProgressDialog(getActivity());
        mDialog.setCanceledOnTouchOutside(false);
    }
}
