/*
 * Binds one message id to a dialog button: every click calls the static
 * DialogueActivity.resendMessage with the stored activity and that id, so a second click calls it
 * again.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

/**
 * 重发确认框的确定按钮：重发创建对话框时给出的消息，按钮序号不用。
 */
final class ResendConfirmListener implements DialogInterface.OnClickListener {
    final DialogueActivity activity;
    private final String messageId;

    ResendConfirmListener(DialogueActivity activity, String messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogueActivity.resendMessage(activity, messageId);
    }
}
