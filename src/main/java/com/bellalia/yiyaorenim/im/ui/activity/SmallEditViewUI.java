/*
 * Opened through openUI with a length cap, a title, a starting text and a line count. The screen
 * edits the text with a live "typed/max" counter and returns the trimmed text under KEY_TEXT with
 * RESULT_OK. Leaving by back finishes without setResult, so the caller gets RESULT_CANCELED and no
 * data.
 */
package com.bellalia.yiyaorenim.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.yiyaorenim.R;

/**
 * Edits one short text (e.g. a group name) of at most maxLength characters; saving returns it as
 * "key_text", leaving returns nothing.
 */
public class SmallEditViewUI extends BellaLiaBaseActivity {

    /**
     * Public so the caller can read the result from onActivityResult with the same key.
     */
    public static final String KEY_TEXT = "key_text";
    private static final String KEY_MAX = "key_max";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_LINES = "key_lines";

    /**
     * The caller's onActivityResult receives the answer under requestCode.
     */
    public static void openUI(Activity activity, int maxLength, String title, String text, int lines, int requestCode) {
        Intent intent = new Intent(activity, SmallEditViewUI.class);
        intent.putExtra(KEY_MAX, maxLength);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TEXT, text);
        intent.putExtra(KEY_LINES, lines);
        activity.startActivityForResult(intent, requestCode);
    }

    private EditText etText;
    private TextView tvCount;
    private int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_im_small_edit_ui);
        // 16 characters when the caller passed no cap.
        maxLength = getIntent().getIntExtra(KEY_MAX, 16);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(KEY_TITLE));
        etText = (EditText) findViewById(R.id.et_text);
        tvCount = (TextView) findViewById(R.id.tv_count);
        // LengthFilter stops typing or pasting past maxLength.
        etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // A lines value below 1 is raised to 1.
        etText.setMaxLines(Math.max(1, getIntent().getIntExtra(KEY_LINES, 1)));
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the counter in step with every edit, including paste and delete.
                refreshCount();
            }
        });
        String text = getIntent().getStringExtra(KEY_TEXT);
        if (!TextUtils.isEmpty(text)) {
            // A starting text longer than the cap is cut to maxLength characters; with a cap of
            // 16, a 20-character name keeps its first 16.
            etText.setText(text.length() > maxLength ? text.substring(0, maxLength) : text);
            // Puts the cursor after the last character.
            etText.setSelection(etText.getText().length());
        }
        // Also shows "0/16"-style counts when no starting text was given.
        refreshCount();
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            Intent data = new Intent();
            // Trimmed, so the result may be empty; the caller has to reject an empty value itself.
            data.putExtra(KEY_TEXT, etText.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void refreshCount() {
        // Counts UTF-16 characters, as LengthFilter does. For example, 5 typed with a cap of 16
        // shows "5/16".
        tvCount.setText(etText.getText().length() + "/" + maxLength);
    }
}
