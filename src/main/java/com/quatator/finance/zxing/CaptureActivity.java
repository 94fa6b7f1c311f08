/*
 * Scans a QR code with the back camera and binds its text, as qruuid, to the current user through
 * UploadFacade.bindQrLogin. onResume opens the camera at once if the preview surface already
 * exists; otherwise surfaceCreated opens it. onPause and onDestroy release the camera. Every
 * preview frame goes to onPreviewFrame, which stops decoding after the first success through the
 * decoded flag. The bind result is then toasted and the activity finishes.
 */
package com.quatator.finance.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quatator.finance.R;
import com.quatator.finance.facade.UploadFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;
import com.quatator.finance.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫 (我要投稿): 扫电脑网页上的二维码, 把它的 uuid 绑定到当前用户 (login/bindqruuid), 电脑上就登录了.
 * 相机的每一帧预览 (NV21) 都在 onPreviewFrame 里解码, 解出一个后不再解码.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView previewView;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed. It tells onResume whether a surface is
     * ready, because after a pause the surface can survive and no new surfaceCreated would come.
     */
    private boolean hasSurface;

    /**
     * 已解出二维码, 其余的帧不再处理
     */
    private boolean decoded;
    /**
     * One reader serves all frames and is reset after every attempt in onPreviewFrame.
     */
    private QRCodeReader reader = new QRCodeReader();
    private UploadFacade bindService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        previewView = (SurfaceView) findViewById(R.id.sv_preview);
        bindService = new UploadFacade(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            // 等 surfaceCreated 再打开相机
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated can call this, so a camera already held is kept rather
        // than opened a second time.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // 竖屏显示
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Releasing first frees a camera that opened but failed at a later step, such as
            // setPreviewDisplay.
            releaseCamera();
            ToastUtil.showToast(this, "相机打开失败！");
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame during
            // release. Nulling the field makes onDestroy's call after onPause do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 解码一帧预览 (NV21, 大小为相机的预览大小); 只用亮度平面
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded) {
            return;
        }
        // The crop is the whole frame. For a 640x480 preview the source reads the first 640*480 =
        // 307200 bytes, which are the luma plane, and ignores the chroma that follows. The false
        // argument means no mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Set before the request, so frames that still arrive while it runs are dropped. It is
            // never cleared, so each activity instance handles one scan.
            decoded = true;
            bindQrUuid(result.getText());
        } catch (ReaderException e) {
            // 这一帧里没有二维码, 等下一帧
        } finally {
            reader.reset();
        }
    }

    /**
     * 绑定扫到的 uuid, 提示结果后关闭
     */
    private void bindQrUuid(String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("qruuid", uuid);
        bindService.bindQrLogin(params, new EmptyResultCallback<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                ToastUtil.showToast(CaptureActivity.this, "扫码登录成功，请在电脑上投稿！");
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                ToastUtil.showToast(CaptureActivity.this, msg);
            }

            @Override
            public void onException(Exception e, int code) {
                super.onException(e, code);
                ToastUtil.showToast(CaptureActivity.this, "扫码登录失败！");
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                finish();
            }
        });
    }
}
