/*
 * Builds a full-width share sheet that shows a text body and an optional remote image inside a
 * scroll view, and routes its button taps to WeChat sharing, the clipboard or dismissal. Callers
 * set content, imageUrl and the public share fields before createDialog runs, because createDialog
 * reads content and imageUrl once while building the views. createDialog stores the activity, the
 * clipboard service and the scroll view in fields that onClick uses later. The chat button sends a
 * picture captured from the scroll view, while the timeline button sends a webpage card built from
 * shareTitle, shareDesc, shareUrl and shareBitmap.
 */
package com.quatator.finance.dialog.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatator.finance.R;
import com.quatator.finance.permission.SimpleDialog;
import com.quatator.finance.util.BitmapUtils;
import com.quatator.finance.util.ImageLoader;
import com.quatator.finance.util.Logger;
import com.quatator.finance.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ShareAlertsDialog extends SimpleDialog implements View.OnClickListener {
    private FragmentActivity activity;
    private ClipData clipData;
    private ClipboardManager clipboardManager;

    public String shareUrl;
    public String shareDesc;
    private String content;
    public String shareTitle;

    /**
     * Set by callers for the timeline card, but a chat tap overwrites it with the captured scroll
     * view, so a timeline share after a chat share uses that capture as its thumbnail.
     */
    public Bitmap shareBitmap;
    private NestedScrollView scrollView;
    private String imageUrl;
    private String secondImageUrl;

    @Override
    public Dialog createDialog(FragmentActivity activity) {
        // With no activity, the superclass builds the dialog and none of this class's view or
        // clipboard fields are filled in.
        if (activity == null) {
            return super.createDialog(activity);
        }
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        this.activity = activity;
        Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_share_alerts);
        dialog.setCanceledOnTouchOutside(true);

        scrollView = dialog.findViewById(R.id.nsv_alerts);
        TextView contentText = dialog.findViewById(R.id.tv_alerts);
        contentText.setText(content);
        ImageView ivQR = dialog.findViewById(R.id.iv_qr_code);
        ImageView alertImage = dialog.findViewById(R.id.iv_alerts);
        // TextUtils.isEmpty treats null and "" alike, so an unset imageUrl removes the image view
        // from the layout instead of leaving blank space.
        if (TextUtils.isEmpty(imageUrl)) {
            alertImage.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(activity, imageUrl, alertImage, -1, -1);
            alertImage.setVisibility(View.VISIBLE);
        }
        // secondImageUrl loads into the same image view after imageUrl and leaves the visibility
        // chosen above unchanged.
        if (!TextUtils.isEmpty(secondImageUrl)) {
            ImageLoader.loadImage(activity, secondImageUrl, alertImage, -1, -1);
        }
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
        // The copy-link button gets its listener but is then hidden, so users cannot tap it unless
        // it is made visible again.
        tv_copy_link.setVisibility(View.GONE);

        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // The window width is set to the display's x size, so a display 1080 px wide gives a 1080
        // px dialog; setAttributes is what applies the changed width to the window.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = point.x;
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        // Taps on tv_sina reach this listener but match no case, so they do nothing.
        switch (v.getId()) {
            case R.id.tv_we_chat:
                // 截取内容视图生成图片后分享
                shareBitmap = BitmapUtils.captureScrollView(scrollView);
                // The capture is stored in shareBitmap before sending, which is why later timeline
                // shares see it.
                WeChatShare.shareImage(activity, shareBitmap, SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tv_friends_circle:
                WeChatShare.shareWebpage(activity, shareTitle, shareDesc, shareBitmap, shareUrl, SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.tv_copy_link:
                // A null or empty link shows a failure toast and keeps the dialog open; only a
                // successful copy dismisses it.
                if (!TextUtils.isEmpty(shareUrl)) {
                    // The title line goes into the copied text only; shareUrl stays the bare link.
                    String copyText = shareUrl;
                    if (!TextUtils.isEmpty(shareTitle)) {
                        copyText = shareTitle + "\n" + shareUrl;
                    }
                    // "text" is the clip's label, not its content; with title "t" and link "u" the
                    // clipboard gets "t\nu".
                    clipData = ClipData.newPlainText("text", copyText);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtil.showToast(activity, "链接复制成功！");
                    dismiss();
                    // copyText is a local value, so logging it still works after dismiss.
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
