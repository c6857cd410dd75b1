/*
 * A screen for editing one text value, whose kind comes from the "editType" extra and whose
 * starting text comes from "editMessage". onCreate picks the title, input filters and length cap
 * for that type and fills the box with the starting text cut to the same cap. On finish,
 * doBtnAction validates the trimmed text, requires a network for every type but 20, and hides the
 * keyboard. Unchanged text just closes the screen; changed text is written to
 * SessionManager.currentUser for types 10 to 13 and returned as "newMessage" with RESULT_OK.
 */
package com.talletia.ucs.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;

public class CardEditActivity extends UcsActivity
{
    private static final String TAG = CardEditActivity.class.getSimpleName();

    // 当前编辑类型
    private int mType;

    // 标题
    private TextView titleView;

    private EditText mEdit;

    private TextView mTextView;

    // 记录当前的修改信息
    private String mNewMessage;

    /**
     * Dispatches on the clicked view's id: finish validates and returns, cancel closes with no
     * result, any other id does nothing.
     */
    public void doBtnAction(View view)
    {
        InputMethodManager inputMethodManager;
        switch (view.getId())
        {
            case R.id.card_edit_finish:
                // Trimming makes whitespace-only input count as empty, so "   " for type 31 shows
                // a toast and stops here.
                mNewMessage = mEdit.getText().toString().trim();
                if (mType == 31 && mNewMessage.equals(""))
                {
                    Toast.makeText(this, "请输入群组名", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (mType == 10)
                {
                    if (mNewMessage.equals(""))
                    {
                        Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (! String.valueOf(mNewMessage.charAt(0)).matches("[a-zA-Z]"))
                    {
                        Toast.makeText(this, "用户名首字符必须是字母", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (mType == 12 && mNewMessage.equals(""))
                {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mType == 20)
                {
                    // 无需检测
                }
                else
                {
                    // Every type except 20 stops here when the network is unavailable, leaving the
                    // screen open.
                    if (! CommonUtil.checkNetworkAvailable(true))
                    {
                        return;
                    }
                }

                // 隐藏输入法
                inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The comparison is with the untouched extra, not the cut text: a 25-character
                // type 12 original shows as 20 characters, so confirming it unedited still counts
                // as a change.
                if (getIntent().getExtras().getString("editMessage").equals(mNewMessage))
                {
                    finish();
                }
                else
                {
                    // 修改用户信息
                    if (mType == 10)
                    {
                        SessionManager.currentUser.setRealName(mNewMessage);
                    }
                    else if (mType == 11)
                    {
                        SessionManager.currentUser.setSignature(mNewMessage);
                    }
                    else if (mType == 12)
                    {
                        SessionManager.currentUser.setUserName(mNewMessage);
                    }
                    else if (mType == 13)
                    {
                        SessionManager.currentUser.setCity(mNewMessage);
                    }

                    // 设置返回值
                    Intent intent = new Intent();
                    intent.putExtra("newMessage", mNewMessage);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.card_edit_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing "editType" reads as 0, which matches no branch below, so the box gets no
        // filter or title.
        Bundle bundle = getIntent().getExtras();
        mType = bundle.getInt("editType");
        setContentView(R.layout.activity_card_edit);

        titleView = (TextView)findViewById(R.id.card_edit_title);
        mEdit = (EditText)findViewById(R.id.card_edit_edit);
        mTextView = (TextView)findViewById(R.id.card_edit_note);
        if (mType == 10)
        {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(R.string.modify_username_note);
        }
        // 给修改框设置过滤器
        if (mType == 10)
        {
            // Only type 10 uses AlnumInputFilter; each length cap set here matches the cut applied
            // to the starting text below.
            mEdit.setFilters(new InputFilter[] {new AlnumInputFilter(this), new InputFilter.LengthFilter(20)});
            titleView.setText(getString(R.string.edit_username));
        }
        else if (mType == 11)
        {
            mEdit.setFilters(new InputFilter[] {CommonUtil.createInputFilter(), new InputFilter.LengthFilter(64)});
            // Types 11 and 32, the 64-character ones, also get a taller minimum height.
            mEdit.setMinHeight(getResources().getDimensionPixelSize(R.dimen.edit_card_note_min_height));
            titleView.setText(getString(R.string.per_signature));
        }
        else if (mType == 12)
        {
            mEdit.setFilters(new InputFilter[] {CommonUtil.createInputFilter(), new InputFilter.LengthFilter(20)});
            titleView.setText(getString(R.string.edit_nickname));
        }
        else if (mType == 13)
        {
            mEdit.setFilters(new InputFilter[] {CommonUtil.createInputFilter(), new InputFilter.LengthFilter(10)});
            titleView.setText(getString(R.string.edit_workplace));
        }
        else if (mType == 20)
        {
            mEdit.setFilters(new InputFilter[] {CommonUtil.createInputFilter(), new InputFilter.LengthFilter(20)});
            titleView.setText(getString(R.string.imuser_card_note_name));
        }
        else if (mType == 21)
        {
            mEdit.setFilters(new InputFilter[] {CommonUtil.createInputFilter(), new InputFilter.LengthFilter(20)});
            titleView.setText(getString(R.string.home_card_modify_title));
        }
        else if (mType == 31)
        {
            mEdit.setFilters(new InputFilter[] {CommonUtil.createInputFilter(), new InputFilter.LengthFilter(20)});
            titleView.setText(getString(R.string.home_name_modify_title));
        }
        else if (mType == 32)
        {
            mEdit.setFilters(new InputFilter[] {CommonUtil.createInputFilter(), new InputFilter.LengthFilter(64)});
            mEdit.setMinHeight(getResources().getDimensionPixelSize(R.dimen.edit_card_note_min_height));
            titleView.setText(getString(R.string.home_note_modify_title));
        }
        else if (mType == 33)
        {
            mEdit.setFilters(new InputFilter[] {CommonUtil.createInputFilter(), new InputFilter.LengthFilter(20)});
            titleView.setText(getString(R.string.home_card_modify_title));
        }

        // 设置当前正在修改信息的原始内容
        mNewMessage = bundle.getString("editMessage");
        if (mType == 11 || mType == 32)
        {
            if (mNewMessage.length() > 64)
            {
                mNewMessage = mNewMessage.substring(0, 64);
            }
        }
        else if (mType == 13)
        {
            if (mNewMessage.length() > 10)
            {
                mNewMessage = mNewMessage.substring(0, 10);
            }
        }
        else
        {// 其余均为20个字符限制
            // Reached by types 10, 12, 20, 21, 31 and 33, and by any other type.
            if (mNewMessage.length() > 20)
            {
                mNewMessage = mNewMessage.substring(0, 20);
            }
        }
        mEdit.setText(mNewMessage);
        mEdit.setSelection(mEdit.getText().length());
    }

    /**
     * 屏幕被触摸时，用来隐藏输入法
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Activity.onTouchEvent only sees touches no view consumed; with a focused view the
        // keyboard is hidden and that call's result is returned instead of the default handling.
        InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = getCurrentFocus();
        if (v == null)
            return super.onTouchEvent(event);
        else
            return mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
