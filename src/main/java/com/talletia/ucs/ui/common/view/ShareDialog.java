/*
 * Dialog that lists share targets and starts the share. Both constructors keep the context, set up
 * wxApi, store the optional news item and then run initViews. initViews shows a row for each
 * target package found by a plain-text ACTION_SEND query and gives every row its own listener.
 * Those listeners read the package-private fields directly, and several of them build a message
 * and call share. share starts either an SMS intent or a text ACTION_SEND intent, through the
 * chooser or aimed at one package.
 */
package com.talletia.ucs.ui.common.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.NewsItem;

import java.io.File;
import java.util.List;

/**
 * 分享到弹出框
 * 
 */

public class ShareDialog extends PopOperationDialog
{
    private String TAG = ShareDialog.class.getSimpleName();
    
    Context context;
    
    /**
     * Set in both constructors; WechatFriendsShareClickListener sends its request through it, and
     * onStop calls into it when it is not null.
     */
    com.tencent.mm.sdk.openapi.b wxApi = null;
    
    /**
     * News item to share, or null for invitation mode, where listeners build an invite text from
     * the current user instead of a title and link.
     */
    NewsItem shareContent = null;
    
    /**
     * @param context
     */
    public ShareDialog(Context context)
    {
        super(context);
        this.context = context;
        wxApi = com.tencent.mm.sdk.openapi.e.a(context, "YOUR_WECHAT_APP_ID");
        wxApi.a("YOUR_WECHAT_APP_ID");
        shareContent = null;
        // Must run after shareContent is assigned, because initViews decides from it whether to
        // hide the SMS row.
        initViews();
    }
    
    /**
     * @param context
     */
    public ShareDialog(Context context, NewsItem newsItem)
    {
        super(context);
        this.context = context;
        wxApi = com.tencent.mm.sdk.openapi.e.a(context, "YOUR_WECHAT_APP_ID");
        wxApi.a("YOUR_WECHAT_APP_ID");
        shareContent = newsItem;
        initViews();
    }
    
    private void initViews()
    {
        setContentView(R.layout.view_popup_share_with);
        
        // cancel按钮
        Button cancelBtn = (Button)findViewById(R.id.share_with_cancel_btn);
        View wechatLayout = (View)this.findViewById(R.id.wechat_rllayout);
        View friendsLayout = this.findViewById(R.id.friends_rllayout);
        View qqLayout = this.findViewById(R.id.qq_rllayout);
        View tencentWeiboLayout = this.findViewById(R.id.tcblog_rllayout);
        View sinaWeiboLayout = this.findViewById(R.id.sinablog_rllayout);
        View smsLayout = this.findViewById(R.id.message_rllayout);
        
        // Queries the same kind of intent that share sends in its non-SMS path, so a row is shown
        // only when its package can take plain text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");// 纯文本
        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(intent, 0);
        // With an empty result nothing below runs, so every row, SMS included, keeps the
        // visibility set in the layout.
        if (!resolveInfos.isEmpty())
        {
            // The loop only ever makes rows visible; these flags let the checks after it hide each
            // target whose package never appeared.
            boolean wechat = false, qq = false, tencentWeibo = false, sinaWeibo = false;
            for (ResolveInfo resolveInfo : resolveInfos)
            {
                String pkgname = resolveInfo.activityInfo.packageName;
                if (pkgname.equals("com.tencent.mm"))
                {
                    wechatLayout.setVisibility(View.VISIBLE);
                    friendsLayout.setVisibility(View.VISIBLE);
                    wechat = true;
                }
                else if (pkgname.equals("com.tencent.mobileqq"))
                {
                    qqLayout.setVisibility(View.VISIBLE);
                    qq = true;
                }
                else if (pkgname.equals("com.tencent.WBlog"))
                {
                    tencentWeiboLayout.setVisibility(View.VISIBLE);
                    tencentWeibo = true;
                }
                else if (pkgname.equals("com.sina.weibo"))
                {
                    sinaWeiboLayout.setVisibility(View.VISIBLE);
                    sinaWeibo = true;
                }
            }
            
            // Example: if the query finds only the package behind sinaWeiboLayout, the loop shows
            // that row and these checks hide the other four target rows; if it finds none of the
            // four packages, all five are hidden.
            if (!wechat)
            {
                wechatLayout.setVisibility(View.GONE);
                friendsLayout.setVisibility(View.GONE);
            }
            if (!qq)
            {
                qqLayout.setVisibility(View.GONE);
            }
            if (!tencentWeibo)
            {
                tencentWeiboLayout.setVisibility(View.GONE);
            }
            if (!sinaWeibo)
            {
                sinaWeiboLayout.setVisibility(View.GONE);
            }
            
            if (shareContent != null)
            {
                // 隐藏短信
                smsLayout.setVisibility(View.GONE);
            }
        }
        
        // Listeners are attached even to rows hidden above; a GONE view gets no clicks, so only
        // shown rows can fire. Each listener keeps this dialog so it can dismiss it and, in most
        // cases, read its fields.
        cancelBtn.setOnClickListener(new CancelClickListener(this));
        wechatLayout.setOnClickListener(new WechatShareClickListener(this));
        friendsLayout.setOnClickListener(new WechatFriendsShareClickListener(this));
        qqLayout.setOnClickListener(new QqShareClickListener(this));
        tencentWeiboLayout.setOnClickListener(new TencentWeiboShareClickListener(this));
        sinaWeiboLayout.setOnClickListener(new WeiboShareClickListener(this));
        smsLayout.setOnClickListener(new SmsShareClickListener(this));
    }
    
    /**
     * 跳转到第三方平台
     * 
     * @param targetPkgname 目标平台包名，如果指定为空，则跳转选择窗口
     */
    public final void share(Context context, String title, String sbt, String content,
            String targetPkgname)
    {
        // A target name containing "mms" takes the SMS path: an ACTION_SENDTO intent to the smsto:
        // URI with content in sms_body, ignoring title and sbt. A null name goes to the text path.
        if (targetPkgname != null && targetPkgname.contains("mms"))
        {
            // 短信
            Intent intentsms = new Intent(Intent.ACTION_SEND);
            Uri smsToUri = Uri.parse("smsto:");
            intentsms = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intentsms.putExtra("sms_body", content);
            
            if (!TextUtils.isEmpty(null))
            {
                File file = new File((String)null);
                if (file.exists() && file.isFile())
                {
                    intentsms.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            }
            
            context.startActivity(intentsms);
        }
        else
        {
            // Text path: content goes in EXTRA_TEXT and sbt in EXTRA_SUBJECT of a plain-text
            // ACTION_SEND.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            
            if (!TextUtils.isEmpty(null))
            {
                File file = new File((String)null);
                if (file.exists() && file.isFile())
                {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            }
            
            // 添加主题
            intent.putExtra(Intent.EXTRA_SUBJECT, sbt);
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // 设置分享列表的标题，并且每次都显示分享列表
            if (TextUtils.isEmpty(targetPkgname))
            {
                context.startActivity(Intent.createChooser(intent, title));
            }
            else
            {
                intent.setPackage(targetPkgname);
                // When that package has no matching activity the exception is only logged, so the
                // tap ends with the dialog closed and nothing opened.
                try
                {
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    UcsLog.error(TAG, e.getMessage());
                }
            }
        }
    }
    
    @Override
    protected void onStop()
    {
        if (wxApi != null)
        {
            wxApi.a();
        }
        super.onStop();
    }
    
}
