/*
 * Shows a full-width share sheet and sends a webpage card, built from the public fields
 * shareTitle, shareDesc, shareBitmap and shareUrl, to a WeChat chat or to the timeline, or copies
 * the link to the clipboard. Callers fill those fields before a button is tapped; createDialog
 * keeps the activity and clipboard service for onClick, which reads the fields at tap time, so
 * changes made while the dialog is open take effect. It reuses the same layout as the news share
 * sheet.
 */
package com.quatator.finance.dialog.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.permission.SimpleDialog;
import com.quatator.finance.util.Logger;
import com.quatator.finance.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ShareAppDialog extends SimpleDialog implements View.OnClickListener {
    private FragmentActivity activity;
    private ClipData clipData;
    private ClipboardManager clipboardManager;

    public String shareUrl;
    public String shareDesc;
    public String shareTitle;

    public Bitmap shareBitmap;

    @Override
    public Dialog createDialog(FragmentActivity activity) {
        // Without an activity, the superclass supplies the dialog and the activity and clipboard
        // fields stay unset.
        if (activity == null) {
            return super.createDialog(activity);
        }
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        this.activity = activity;
        Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_share_news);
        dialog.setCanceledOnTouchOutside(true);

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_we_chat = dialog.findViewById(R.id.tv_we_chat);
        TextView tv_friends_circle = dialog.findViewById(R.id.tv_friends_circle);
        TextView tv_sina = dialog.findViewById(R.id.tv_sina);
        TextView tv_copy_link = dialog.findViewById(R.id.tv_copy_link);
        iv_close.setOnClickListener(this);
        tv_we_chat.setOnClickListener(this);
        tv_friends_circle.setOnClickListener(this);
        tv_sina.setOnClickListener(this);
        tv_copy_link.setOnClickListener(this);

        // The display width in pixels becomes the window width, e.g. 720 px gives a 720 px wide
        // sheet; setAttributes applies the change.
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = point.x;
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Both WeChat buttons pass the same fields and differ only in scene; tv_sina has no case,
        // so its taps do nothing.
        switch (v.getId()) {
            case R.id.tv_we_chat:
                WeChatShare.shareWebpage(activity, shareTitle, shareDesc, shareBitmap, shareUrl, SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tv_friends_circle:
                WeChatShare.shareWebpage(activity, shareTitle, shareDesc, shareBitmap, shareUrl, SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.tv_copy_link:
                // A null or empty link shows the failure toast and leaves the dialog open; with a
                // link, the text is copied, a success toast shows and the dialog closes.
                if (!TextUtils.isEmpty(shareUrl)) {
                    String copyText = shareUrl;
                    if (!TextUtils.isEmpty(shareTitle)) {
                        // The title goes before the link in the copied text only; shareUrl stays
                        // the bare link for later shares and copies.
                        copyText = shareTitle + "\n" + shareUrl;
                    }
                    // The "text" label is metadata; without a title the clipboard holds just the
                    // link, e.g. "u" alone.
                    clipData = ClipData.newPlainText("text", copyText);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtil.showToast(activity, "链接复制成功！");
                    dismiss();
                    // The log uses the local copyText, which stays valid after dismiss.
                    Logger.log("onCopyLink--", copyText);
                } else {
                    ToastUtil.showToast(activity, "获取分享链接失败！");
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
