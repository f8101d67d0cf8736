/*
 * Change-password screen with old and new password fields, whose submit button is enabled only
 * while both fields are non-empty, rechecked after every edit of either. Submitting validates the
 * fields in order, focusing the offending field and showing a toast at the first failure, and then
 * shows the progress dialog held in mDialog.
 */
package com.bellalia.yiyaoren.login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.yiyaoren.login.R;

public class ModifyPasswordActivity extends BaseActivity
{
	private static final String TAG = ModifyPasswordActivity.class
			.getSimpleName();
	private EditText mOldPwdView;
	private EditText mNewPwdView;
	private Button mSubmitBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_modify_pwd);
		
		intView();
		setListener();
	}
	
	private void intView()
	{
		mOldPwdView = findViewById(R.id.modifyPwdActivity_oldPwd);
		mNewPwdView = findViewById(R.id.modifyPwdActivity_newPwd);
		mSubmitBtn = findViewById(R.id.modifyPwdActivity_submit);
		
		mOldPwdView.setHint("请输入旧密码");
		mNewPwdView.setHint("请输入新密码");
	}

	private void setListener()
	{
		mSubmitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSubmitBtnClicked();
			}
		});
		
		mOldPwdView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				checkPassword();
			}
		});
		
		mNewPwdView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				checkPassword();
			}
		});
	}
	
	/**
	 * Shared by both watchers, so the button always reflects the latest contents of the two
	 * fields.
	 */
	private void checkPassword()
	{
		String oldPwd = mOldPwdView.getText().toString();
		String newPwd = mNewPwdView.getText().toString();
		
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd))
		{
			mSubmitBtn.setEnabled(false);
		}
		else
		{
			mSubmitBtn.setEnabled(true);
		}
	}

	public void onLeftClick(View v)
	{
		finish();
	}

	/**
	 * Checks run in the order old empty, new empty, new format, and each returns at its first
	 * failure, so only one toast appears; only the new password is checked with
	 * StringUtils.isPassWord.
	 */
	private void onSubmitBtnClicked()
	{
		String oldPwd = mOldPwdView.getText().toString();
		String newPwd = mNewPwdView.getText().toString();
		
		if (TextUtils.isEmpty(oldPwd))
		{
			mOldPwdView.requestFocus();
			ToastUtil.showToast(this, "请输入旧密码");
			return;
		}
		
		if (TextUtils.isEmpty(newPwd))
		{
			mNewPwdView.requestFocus();
			ToastUtil.showToast(this, "请输入新密码");
			return;
		}
		
		if (!StringUtils.isPassWord(newPwd))
		{
			mNewPwdView.requestFocus();
			ToastUtil.showToast(this, R.string.wrong_password);
			return;
		}
		
		// mDialog is not declared in this class and comes from the superclass.
		ProgressDialogUtil.show(mDialog);
	}
}
