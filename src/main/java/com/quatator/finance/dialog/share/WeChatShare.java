/*
 * Sends content to WeChat through its Open SDK, either as a webpage card with title, description
 * and thumbnail or as a full image, to a chat or to the timeline. Each share call builds and
 * registers a fresh API object through createApi, fills a WXMediaMessage, wraps it in a
 * SendMessageToWX.Req with a time-based transaction id and sends it. bitmapToBytes turns
 * thumbnails into PNG bytes and, when asked, recycles the bitmap it encoded.
 */
package com.quatator.finance.dialog.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quatator.finance.util.BitmapUtils;
import com.quatator.finance.util.Logger;

import java.io.ByteArrayOutputStream;

public class WeChatShare {

    public static IWXAPI createApi(Context context) {
        // A new API instance is created and registered on every call; no instance is cached
        // between shares.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api;
    }

    /**
     * scene WXSceneSession sends to a chat session; any other value posts to the timeline.
     */
    public static void shareWebpage(Context context, String title, String desc, Bitmap bitmap, String url, int scene) {
        IWXAPI api = createApi(context);

        if (api == null) {
            return;
        }

        /** 判断是否安装 **/
        if (!(api.isWXAppInstalled())) {
            // The toast does not stop the share: the request is still built and sent when WeChat
            // is not installed.
            Toast.makeText(context, "请检查微信是否安装!", Toast.LENGTH_SHORT).show();
        }
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(object);
        if (!TextUtils.isEmpty(title)) {
            // Only the exact tags "<br>", "<p>" and "</p>" are removed, so "<p>Rates up</p>"
            // becomes "Rates up"; other markup passes through unchanged.
            msg.title = title.replace("<br>", "").replace("</p>", "").replace("<p>", "");
        }
        if (!TextUtils.isEmpty(desc)) {
            msg.description = desc.replace("<br>", "").replace("</p>", "").replace("<p>", "");
        }
        if (bitmap != null) {
            Bitmap compressedBitmap = BitmapUtils.compressImage(bitmap, 20);
            // getByteCount measures in-memory pixels, not encoded size, so a 200x200 ARGB_8888
            // bitmap logs 160000/1024 = 156.25.
            Logger.log("bitmap_size_kb1--", "" + compressedBitmap.getByteCount() / 1024.0f);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(compressedBitmap, 120, 120, true);
            // The thumbnail is always 120x120 whatever the source's aspect ratio, and passing true
            // makes bitmapToBytes recycle it once encoded.
            msg.thumbData = bitmapToBytes(scaledBitmap, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 发送给微信的类型（会话or朋友圈）
        req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public static void shareImage(Context context, Bitmap bitmap, int scene) {
        //初始化一个 WXImageObject 对象
        WXImageObject imageObject = new WXImageObject(bitmap);
        /** 用 WXImageObject 对象初始化一个 WXMediaMessage 对象，填写缩略图,这里缩放为120*120*/
        //初始化 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        msg.setThumbImage(scaledBitmap);
        // thumbData is set from PNG bytes of the same 120x120 bitmap, which bitmapToBytes then
        // recycles.
        msg.thumbData = bitmapToBytes(scaledBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Unlike shareWebpage, this path checks neither a null API nor whether WeChat is installed
        // before sending.
        IWXAPI api = createApi(context);
        api.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // The id is the type followed by the current millisecond count, e.g. "img" plus the clock
        // value; a null type yields the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (isRecycle) {
            // Recycling happens after compress has read the pixels; callers passing true must not
            // use the bitmap afterwards.
            bitmap.recycle();
        }

        // The byte array is taken before close, and closing a ByteArrayOutputStream does not
        // discard its buffer.
        byte[] result = output.toByteArray();
        try {
            Logger.log("bitmap_size_kb2--", "" + result.length / 1024.0f);
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
