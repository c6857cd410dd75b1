/*
 * Registers an account from a user name and a password typed twice. doBtnAction checks the trimmed
 * inputs in order: name present, first character a letter, no "TV" prefix, password present, both
 * passwords equal. It stops at the first failure with a toast and focus on the offending field. On
 * success it stores the values in pendingUserName and pendingPassword and sends them through
 * RegisterClient behind a non-cancelable progress dialog. startLogin reuses those pending values
 * to start LoginService. Back, by key or by button, opens ValidatePhoneActivity.
 */
package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.client.RegisterClient;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

public class UserNameRegisterActivity extends UcsActivity
{
    /** 
     * 日志输出标识 
     */
    private static final String TAG = UserNameRegisterActivity.class.getSimpleName();
   
    private RegisterClient registerClient;
    
    private Handler handler;
    
    EditText userNameInput;
    
    private EditText passwordInput;
    
    private EditText confirmInput;
    
    TextView tipsView;
    
    CommonProgressDialog progressDialog;
    
    // 提交给服务器的用户名
    String pendingUserName;
    
    // 提交给服务器的密码
    String pendingPassword;
 
    
    /**
     * 注册成功后，使用注册的帐号启动登录服务
     */
    void startLogin()
    {
        // Relies on pendingUserName and pendingPassword having been set by the submit branch of
        // doBtnAction; it reuses the same progress dialog with a new message.
        this.progressDialog.setMessage(this.getString(R.string.reg_submit_progress_dialog));
        this.progressDialog.show();
        
        Intent intent = new Intent(this, LoginService.class);
        intent.putExtra("account", this.pendingUserName);
        intent.putExtra("pwd", this.pendingPassword);
        this.startService(intent);
    }
    
    public void doBtnAction(View view)
    {   
        switch (view.getId())
        {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.btn_submit:  
            	
            	// All three fields are trimmed, so "  abc " is checked and registered as "abc",
            	// and passwords lose leading and trailing spaces too.
            	String userName = userNameInput.getText().toString().trim();
            	String password01 = passwordInput.getText().toString().trim();
            	String password02 = confirmInput.getText().toString().trim();
            	
            	
            	if (TextUtils.isEmpty(userName))
                {
                    CommonUtil.showToast("请输入用户名");
                    userNameInput.requestFocus();
                    break;
                }
                // 首字符必须是字母
                String first = String.valueOf(userName.charAt(0));
                // Only an ASCII letter passes: "a1" is accepted, while "1a" and "_a" are rejected.
                if (!first.matches("[a-zA-Z]"))
                {
                    CommonUtil.showToast("用户名首字符必须是字母");
                    userNameInput.requestFocus();
                    break;
                }
                // 不能以TV开头
                if (userName.startsWith("TV"))
                {
                    // The prefix test is case-sensitive: "TVbox" is refused, while "tvbox" and
                    // "Tvbox" pass.
                    CommonUtil.showToast("用户名不能以\"TV\"开头");
                    userNameInput.requestFocus();
                    break;
                }
                
                // 检测密码是否为空
                if (TextUtils.isEmpty(password01))
                {
                    CommonUtil.showToast(this.getString(R.string.reg_password_null));
                    passwordInput.requestFocus();
                    break;
                }
                
                // 检查确认密码是否一致
                if (!password01.equals(password02))
                {
                    CommonUtil.showToast(this.getString(R.string.reg_password_conform_error));
                    // The comparison runs after trimming, so "abc" and "abc " count as equal.
                    confirmInput.requestFocus();
                    break;
                }
                
                // 提交注册请求
                this.pendingUserName = userName;
                this.pendingPassword = password01;
                
                this.progressDialog.setMessage(this.getString(R.string.register_tip));
                this.progressDialog.show();
                
                // The registration result comes back through the handler given to registerClient
                // in onCreate. Until something dismisses the dialog, it stays up and the user
                // cannot cancel it.
                this.registerClient.register(pendingUserName, pendingPassword);
                
                break;
            default:
                break;
        }
    }
    

    private void goBack()
    {
        Intent intent = new Intent(this, ValidatePhoneActivity.class);
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onBackPressed()
    {
        // Clicks the back button programmatically, so the back key runs that button's click
        // handling instead of the default finish.
        findViewById(R.id.btn_back).performClick();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {        
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.activity_user_name_register);
        
        // 初始化控件
        this.handler = new RegisterHandler(this);
        this.registerClient = new RegisterClient(UserNameRegisterActivity.class.getName(),
                this.handler);
        
        // 创建对话框
        progressDialog = CommonUtil.createProgressDialog(this, "");
        // Not cancelable, so the user cannot dismiss it with the back key while a request is
        // pending.
        progressDialog.setCancelable(false);
        
        userNameInput = (EditText)this.findViewById(R.id.reg_user_name);
        passwordInput = (EditText)this.findViewById(R.id.reg_password01);
        confirmInput = (EditText)this.findViewById(R.id.reg_password02);
        tipsView = (TextView)this.findViewById(R.id.tips_text);     
        
        // 使用自定义的输入过滤器，过滤用户名字和密码的输入
        userNameInput.setFilters(new InputFilter[] {
                new NameInputFilter(this), new InputFilter.LengthFilter(20)});
        // The name field is limited by NameInputFilter and a 20-character length filter. Both
        // password fields share the common password filter and a 16-character limit.
        passwordInput.setFilters(new InputFilter[] {
                CommonUtil.getPasswordFilter(), new InputFilter.LengthFilter(16)});
        confirmInput.setFilters(new InputFilter[] {
                CommonUtil.getPasswordFilter(), new InputFilter.LengthFilter(16)});

        // 当输入框获得焦点时，给出相应提示信息
        userNameInput.setOnFocusChangeListener(new UserNameFocusListener(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        // Each field gets its own focus listener for its tip. The delayed task posted next through
        // the same handler runs 200 ms later, after this setup has finished.
        confirmInput.setOnFocusChangeListener(new ConfirmFocusListener(this));
        
        // 初始化显示
        handler.postDelayed(new DelayedFocusTask(this), 200);    
    }
    
    @Override
    protected void onDestroy()
    {
        // Releases the register client before the activity is torn down.
        this.registerClient.release();
        super.onDestroy();
    }
}
