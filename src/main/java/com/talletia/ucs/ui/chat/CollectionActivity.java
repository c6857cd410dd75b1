/*
 * Lists the current user's saved collection items and offers a popup dialog for acting on one.
 * onCreate loads the items from the database into collections, binds CollectionAdapter, and
 * relabels the popup's three views, all served by one click listener. deleteSelectedCollection
 * reads a share id from deleteView's tag and removes the matching item from the database and from
 * the list. formatDate and formatDuration build display text, and onResume redraws the list from
 * the in-memory items.
 */
package com.talletia.ucs.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.CollectionItem;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: CollectionActivity
 * @Description: 收藏详情页面Activity
 * 
 */
public class CollectionActivity extends UcsActivity {
    
    private static final String TAG = CollectionActivity.class.getSimpleName();
    
    UcsDatabaseManager dbManager;
    
    SessionManager dataManager;
    
    private ListView collectionListView;// 收藏列表
    
    /**
     * 格式化日期
     * 
     * @param t 待转换的时间
     * @return 返回格式化后的日期
     */
    final String formatDate(long t) {
        // This applies the same today, yesterday, same-year and other-year rules as the chat
        // pages, but takes milliseconds directly. Any exception yields "".
        String result = "";
        try {
            // 转换为年月日
            SimpleDateFormat sdf =
                    new SimpleDateFormat(getString(R.string.data_format), Locale.getDefault());
            String msgTime = sdf.format(new Date(t));
            String msgDate = msgTime.split(" ")[0];
            // 当前系统时间
            long now = System.currentTimeMillis();
            UcsLog.debug("date", "msgTime-" + msgTime);
            // 获取当前日期
            String nowDate = sdf.format(new Date(now)).split(" ")[0];
            UcsLog.debug("date", "nowDate-" + nowDate);
            // 昨日日期
            String yestDate = sdf.format(new Date(now - 86400000L)).split(" ")[0];
            UcsLog.debug("date", "yestDate-" + yestDate);
            // 消息所在年份
            String nowYear = msgTime.substring(0, 4);
            if (nowDate.equals(msgDate)) {
                result = msgTime.split(" ")[1].substring(0, 5);
            } else if (yestDate.equals(msgDate)) {
                result = getString(R.string.yesterday) + msgTime.split(" ")[1].substring(0, 5);
            } else if (nowYear.equals(nowDate.substring(0, 4))) {
                result = msgTime.substring(5, msgTime.length() - 3);
            } else {
                result = msgTime.substring(0, msgTime.length() - 3);
            }
            
        } catch (Exception e) {
            UcsLog.error("formatDate", e.getMessage());
        }
        return result;
    }
    
    /**
     * 将毫秒时长格式化为"分+秒"文本
     */
    static String formatDuration(String secondUnit, String minuteUnit, int durationMillis) {
        // Adding 500 rounds to the nearest second: 1499 ms gives 1 and 1500 gives 2. For example,
        // 125400 ms gives 125 s, which is 2 minutes and 5 seconds, shown as 2, the minute unit, 5
        // and the second unit.
        int totalSeconds = (durationMillis + 500) / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String result;
        // Zero seconds are left off when there are minutes, so 120000 ms gives just 2 and the
        // minute unit. Anything under 500 ms gives 0 and the second unit.
        if (minutes > 0) {
            result = minutes + minuteUnit;
            if (seconds > 0) {
                result = result + seconds + secondUnit;
            }
        } else {
            result = seconds + secondUnit;
        }
        return result;
    }
    
    /**
     * 删除弹窗所指向的收藏
     */
    static void deleteSelectedCollection(CollectionActivity activity) {
        // The tag must hold a Long share id before this runs.
        long id = (Long) activity.deleteView.getTag();
        // Only the first item with that share id is deleted. The break right after remove stops
        // the for-each loop before it can advance over the changed list.
        for (CollectionItem item : (List<CollectionItem>) activity.collections) {
            if (item.getShareId() == id) {
                activity.dbManager.deleteCollectionInfo(SessionManager.currentUser.getUserId(), id);
                activity.collections.remove(item);
                break;
            }
        }
        // The adapter is notified even when no item matched.
        activity.collectionAdapter.notifyDataSetChanged();
    }
    
    /**
     * Items loaded in onCreate for the current user and shrunk by deleteSelectedCollection.
     */
    List collections;
    
    CollectionAdapter collectionAdapter;
    
    PopOperationDialog popupDialog;
    
    /**
     * Popup entry relabeled to R.string.share_data. Its tag carries the share id that
     * deleteSelectedCollection reads.
     */
    TextView deleteView;
    
    /**
     * 按钮动作通用接口
     * 
     * @param view 按钮view
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        
        // 获得数据库管理类
        dbManager = UCSApplication.getInstance().getSdkManager();
        // 获得数据管理类
        dataManager = UCSApplication.getInstance().getDataStore();
        // 获取收藏数据
        collections = dbManager.listCollectionInfos(SessionManager.currentUser.getUserId());
        // 初始化收藏列表
        collectionListView = ((ListView)findViewById(R.id.collectionListView));
        // 初始化适配器
        collectionAdapter = new CollectionAdapter(this, this);
        // 设置适配器
        collectionListView.setAdapter(collectionAdapter);
        
        // The popup reuses the view_popup_pic_dialog layout, and its two option views are
        // relabeled below rather than given new ids.
        popupDialog = new PopOperationDialog(this);
        popupDialog.setContentView(R.layout.view_popup_pic_dialog);
        CollectionPopupClickListener popClick = new CollectionPopupClickListener(this);
        deleteView = (TextView)popupDialog.findViewById(R.id.guide_pic_from_camera);
        deleteView.setText(R.string.share_data);
        deleteView.setOnClickListener(popClick);
        
        TextView cancel = (TextView)popupDialog.findViewById(R.id.guide_pic_from_album);
        cancel.setText(R.string.collection_cancle);
        cancel.setOnClickListener(popClick);
        // The popup's cancel view shares the same listener as the two relabeled entries.
        popupDialog.findViewById(R.id.guide_pic_cancel).setOnClickListener(popClick);
        // 注册收藏列表点击事件监听
        collectionListView.setOnItemClickListener(new CollectionItemClickListener(this));
        // 注册收藏列表长按事件监听
        collectionListView.setOnItemLongClickListener(new CollectionItemLongClickListener(this));
        
    }
    
    @Override
    protected void onResume() {
        // Only the adapter is refreshed on each resume. collections is not reloaded from the
        // database.
        collectionAdapter.notifyDataSetChanged();
        super.onResume();
    }
    
}
