/*
 * Lets the user edit one short piece of text and hands it back to the caller. jump starts the
 * screen for a result, passing a title, a hint, the current text and a length limit as extras, and
 * initData applies them. A text watcher toggles the save button. Pressing save returns the trimmed
 * text under the content key with RESULT_OK.
 */
package com.bellalia.microschool.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.microschool.R;

public class MicroModifyNameActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleText;
	private EditText mNameEdit;
	private Button mSaveBtn;
	private String mOriginalName;

	/**
	 * Callers read the edited value in onActivityResult from the content extra, matched by
	 * requestCode.
	 */
	public static void jump(Activity activity, String titleText, String editHint, String editText, int maxEditTextLength, int requestCode) {
		Intent intent = new Intent(activity, MicroModifyNameActivity.class);
		intent.putExtra("title", titleText);
		intent.putExtra("hint", editHint);
		intent.putExtra("content", editText);
		intent.putExtra("maxLength", maxEditTextLength);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mirco_modify_name);
        initView();
        initData();
        // The watcher is added after initData sets the starting text, so setText does not toggle
        // the button; its first state comes from the layout until the user types.
        setListener();
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.title);
		mNameEdit = (EditText) findViewById(R.id.editText);
		mSaveBtn = (Button) findViewById(R.id.save_btn);
	}

	private void initData() {
		Intent intent = getIntent();
        mTitleText.setText(intent.getStringExtra("title"));
        mNameEdit.setHint(intent.getStringExtra("hint"));
        // Falls back to 20 characters when the caller supplied no maxLength.
        int maxLength = intent.getIntExtra("maxLength", 20);
        mNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)}); //名字长度
        mOriginalName = intent.getStringExtra("content");
        mNameEdit.setText(mOriginalName);
        if (!TextUtils.isEmpty(mOriginalName)) {
        	// Puts the cursor after the existing text so that typing appends to it.
        	mNameEdit.setSelection(mNameEdit.length());
		}
	}

	private void setListener() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String newName = s.toString();
				// Saving is disabled for empty, all-whitespace or unchanged text. The comparison
				// uses the untrimmed text, so with an original of "Tom", typing "Tom " enables
				// saving, and the trimmed result returned is "Tom".
				if (TextUtils.isEmpty(newName) || newName.trim().isEmpty() || newName.equals(mOriginalName)) {
					mSaveBtn.setEnabled(false);
				} else {
					mSaveBtn.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			// Leaves without setResult, so the caller receives RESULT_CANCELED and no data.
			onBackPressed();
		} else if (id == R.id.save_btn) {
			String modifyName = mNameEdit.getText().toString().trim();
			if (checkEditLegal(modifyName)) {
				Intent intent = new Intent();
				intent.putExtra("content", modifyName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Hook for subclasses to reject a value; returning false keeps the screen open with no result.
	 * Here every value passes.
	 */
	protected boolean checkEditLegal(String edit) {
		return true;
	}

}
