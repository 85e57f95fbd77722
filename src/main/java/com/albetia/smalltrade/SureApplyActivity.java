/*
 * Asks the user to re-enter the login password. Confirm hashes the trimmed input with
 * UserInfoUtils.pwdHash and compares it with the stored "login_pwd". Only on a match does it open
 * ApplyForBalanceActivity and finish this screen.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提现 -- 确认身份
 */

public class SureApplyActivity extends BaseActivity implements View.OnClickListener
{
	private EditText pwdEditText ;
	private TextView sureTextView;
	@Override
    protected void initView()
    {
		View view = View.inflate(context, R.layout.activity_sure_apply, null);
		pwdEditText = getView(view, R.id.et_log_pwd);
		sureTextView = getView(view, R.id.tv_sure);
		addViewToContainer(view);
    }

	@Override
	protected void initValues()
	{
		titleBaseTextView.setText(R.string.sure_apply);
	}

	@Override
	protected void initListeners()
	{
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.tv_sure:
			if (checkInfo()) {
				Intent intent = new Intent(context, ApplyForBalanceActivity.class);
				startActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Checks run in order and show at most one toast. An empty or whitespace-only input asks for a
	 * password, a hash mismatch shows the wrong-password message, and only a match returns true.
	 */
	public boolean checkInfo()
	{
		boolean flag=false;
		String pwd=UserInfoUtils.getUserInfo(context, "login_pwd");
		
	if(TextUtils.isEmpty(this.pwdEditText.getText().toString().trim()))
	{
		showToast(R.string.input_pwd);
	}
	else if(!UserInfoUtils.pwdHash(pwdEditText.getText().toString().trim()).equals(pwd))
	{
		showToast(R.string.error_name_pwd);
	}
	else {
		flag=true;
	}
		
		return flag;
	}
	
	
	// 手机号正则验证
	public boolean isMobileNO(String mobiles)
	{
		// Matches exactly 11 digits that start with 1. A 10-digit string, or one starting with any
		// other digit, returns false.
		Pattern p = Pattern.compile("^1[0-9]{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
