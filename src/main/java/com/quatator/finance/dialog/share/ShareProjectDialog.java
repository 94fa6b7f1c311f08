/*
 * Offers a full-width share sheet that sends a WeChat webpage card from the public fields
 * shareTitle, shareDesc, shareBitmap and shareUrl to a chat or the timeline, copies a link, or
 * closes. Callers set those fields before a tap; createDialog stores the activity and clipboard
 * service that onClick needs. Unlike the other share sheets, the copied text is prefixed with a
 * shortened description rather than the title.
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

public class ShareProjectDialog extends SimpleDialog implements View.OnClickListener {
    private FragmentActivity activity;
    private ClipData clipData;
    private ClipboardManager clipboardManager;

    public String shareUrl;
    public String shareDesc;
    public String shareTitle;

    public Bitmap shareBitmap;

    @Override
    public Dialog createDialog(FragmentActivity activity) {
        // Without an activity, the superclass provides the dialog and nothing here is initialised.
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

        // The window takes the display's pixel width, e.g. 1080 px, and setAttributes applies it.
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = point.x;
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Both WeChat branches share the same arguments apart from the scene; tv_sina is wired but
        // has no case.
        switch (v.getId()) {
            case R.id.tv_we_chat:
                WeChatShare.shareWebpage(activity, shareTitle, shareDesc, shareBitmap, shareUrl, SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tv_friends_circle:
                WeChatShare.shareWebpage(activity, shareTitle, shareDesc, shareBitmap, shareUrl, SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.tv_copy_link:
                // A missing link shows the failure toast and leaves the dialog open.
                if (!TextUtils.isEmpty(shareUrl)) {
                    String copyText = shareUrl;
                    if (!TextUtils.isEmpty(shareDesc)) {
                        String desc = shareDesc;
                        // Descriptions over 30 characters are cut to their first 30: a
                        // 45-character text keeps characters 0 to 29, while a 12-character one is
                        // used whole.
                        if (desc.length() > 30) {
                            desc = desc.substring(0, 30);
                        }
                        // Only the copied text is built here; shareDesc and shareUrl stay as set
                        // for later shares and copies.
                        copyText = desc + "......\n" + shareUrl;
                    }
                    // For desc "d" and link "u" the clipboard holds "d......\nu"; with no
                    // description it holds just "u".
                    clipData = ClipData.newPlainText("text", copyText);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtil.showToast(activity, "链接复制成功！");
                    dismiss();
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
