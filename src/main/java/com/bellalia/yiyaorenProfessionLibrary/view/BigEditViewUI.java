/*
 * Base edit screen: onCreate sets the big-edit layout, looks up the title, text box, counter and
 * two buttons into protected fields, and routes the back button to this activity's own click
 * handling. Subclasses fill the title and text, keep the counter current and attach what the two
 * buttons do, so they must call super.onCreate first to have the fields set.
 */
package com.bellalia.yiyaorenProfessionLibrary.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;
import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;

/**
 * Screen with a title, a large text box and a counter of characters left; subclasses fill the
 * title and decide what the buttons do.
 */
public class BigEditViewUI extends PlBaseActivity {

    /**
     * title and text are not read here; they are left for subclasses to show and edit.
     */
    protected String title;
    protected String text;
    protected TextView ui_my_introduce_title;
    protected EditText ui_my_introduce_editText;
    protected TextView ui_my_introduce_zishu;
    protected Button ui_my_introduce_button_ok;
    protected Button ui_my_introduce_button_sumbit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_pl_big_edit_ui);
        ui_my_introduce_title = (TextView) findViewById(R.id.ui_my_introduce_title);
        ui_my_introduce_editText = (EditText) findViewById(R.id.ui_my_introduce_editText);
        ui_my_introduce_zishu = (TextView) findViewById(R.id.ui_my_introduce_zishu);
        ui_my_introduce_button_ok = (Button) findViewById(R.id.ui_my_introduce_button_ok);
        ui_my_introduce_button_sumbit = (Button) findViewById(R.id.ui_my_introduce_button_sumbit);
        // Passing this needs PlBaseActivity to be a View.OnClickListener; which click closes the
        // screen is decided there or in a subclass.
        findViewById(R.id.back_step_btn).setOnClickListener(this);
    }
}
