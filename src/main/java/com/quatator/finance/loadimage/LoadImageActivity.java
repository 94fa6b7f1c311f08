/*
 * Lets the user pick up to maxCount JPEG or PNG images from the device's media store, or take a
 * new photo, and broadcasts the chosen list. A background thread fills allImages from a MediaStore
 * query, and ImageAdapter shows them after a camera cell at grid position 0, so grid position p
 * maps to list index p - 1. Selecting an image adds its BitmapInfo to selectedImages and, when
 * zoomSize is positive, starts a background compression that later raises processedCount on the UI
 * thread. Submitting waits until processedCount equals selectedCount. On finish or destroy the
 * compressed files of the selection are deleted unless a submit was requested.
 */
package com.quatator.finance.loadimage;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quatator.finance.R;
import com.quatator.finance.ui.base.BaseActivity;
import com.quatator.finance.util.BitmapUtils;
import com.quatator.finance.util.DeviceUtils;
import com.quatator.finance.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 加载本地相册图片
 */
public class LoadImageActivity extends BaseActivity {

    private GridView gridView;
    private ContentResolver resolver;
    private List<BitmapInfo> selectedImages;//已选择的图片(所选图片集合)
    /**
     * The adapter holds this same list object, so it is filled and cleared in place rather than
     * replaced.
     */
    private List<BitmapInfo> allImages;//所有查询到的图片(列表展示)
    /**
     * An entry is added before compression starts and removed on decode failure or deselection, so
     * its presence means a compression exists or is running for that image.
     */
    private Map<String, String> zoomPaths;//本地图片原始路径和压缩后路径集合
    /**
     * 250 is only the default; initData replaces it with the zoomSize extra when the caller passes
     * one.
     */
    private int zoomSize = 250;//对图片进行压缩，压缩后的文件长或宽不得超出的最大像素，单位：px，如果该值小于等于0则取原图
    /**
     * Starts at the size of the passed-in selection, and toggleSelect raises it on select and
     * lowers it on deselect.
     */
    private int selectedCount;//已选数量
    /**
     * The submit only completes when this equals selectedCount. Each finished compression
     * increments it on the UI thread.
     */
    private int processedCount;//已选且处理完成的数量
    /**
     * Read from the maxImageCount extra; when absent it is 0, and then no image can be selected
     * because selectedCount < maxCount never holds.
     */
    private int maxCount;//最大可选数量
    /**
     * Square cell size in px, computed in initViews and handed to the adapter in initData.
     */
    private int cellWidth, cellHeight;//图片宽高
    /**
     * Temporary file the camera writes into; onActivityResult copies it into the media store and
     * deletes it.
     */
    private String cameraImagePath;//拍照后的文件路径
    /**
     * Once true, deleteZoomFiles keeps the compressed files, and each finished compression calls
     * submitSelection again to retry the submit.
     */
    private boolean submitRequested;//是否已提交完成
    private ImageAdapter adapter;
    private String title;
    private boolean canShowToast = true;//是否能显示提示
    private CountDownTimer toastTimer;//用于解决吐司重复显示

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_image;
    }

    @Override
    public void hideTitleBarItems(View titleBar, TextView titleBarLeft, TextView titleBarTitle, TextView titleBarRight) {
        titleBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//消除右侧默认样式
        titleBarMiddle.setVisibility(View.INVISIBLE);//隐藏中间文字区域
        maxCount = getIntent().getIntExtra("maxImageCount", 0);//最大可选择的图片数
        title = getIntent().getStringExtra("title");
        titleBarTitle.setText(title);
        // Initial label shows zero selected out of maxCount.
        titleBarRight.setText("[0/" + maxCount + "] 确定");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        //更新图片宽高为动态值--开始
        int spacing = getResources().getDimensionPixelSize(R.dimen.horizontal_spacing);//图片横向间距
        int numColumns = Integer.parseInt(getResources().getString(R.string.num_columns), 20);//GridView列数
        // Width left after spacing on both sides of every column, split evenly; e.g. a 1080 px
        // screen, 10 px spacing and 4 columns give (1080 - 50) / 4 = 257 px with integer division.
        cellHeight = cellWidth = (DeviceUtils.getScreenWidth(this) - spacing * (numColumns + 1)) / numColumns;
        //更新图片宽高为动态值--结束
        gridView = findViewById(R.id.gridview);
    }

    @Override
    public void bindListeners(Bundle savedInstanceState) {
        // Grid position 0 is the camera cell; any other position opens the preview over every
        // loaded image, starting at list index position - 1.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    //未授予相机权限则先申请
                    if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 4369 is answered in onRequestPermissionsResult, which opens
                        // the camera itself after a grant.
                        ActivityCompat.requestPermissions(LoadImageActivity.this, new String[]{Manifest.permission.CAMERA}, 4369);
                    } else {
                        cameraImagePath = FileUtils.createImageFilePath();
                        // A blank path from FileUtils skips the camera launch entirely.
                        if (!TextUtils.isEmpty(cameraImagePath)) {
                            File file = new File(cameraImagePath);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", file));
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            }
                            // Request code 1 is handled in onActivityResult.
                            startActivityForResult(intent, 1);
                        }
                    }
                } else {
                    // Positions beyond the loaded list are ignored.
                    if (allImages != null && allImages.size() > 0 && (position - 1) < allImages.size()) {
                        //图片总数比所选数字多1(原因：由于所在位置0为相机)，所以这里减1
                        List<String> imagePaths = new ArrayList<>();
                        for (int i = 0; i < allImages.size(); i++) {
                            if (allImages.get(i) != null) {
                                imagePaths.add(allImages.get(i).getImagePath());
                            }
                        }
                        Intent intent = new Intent(getApplicationContext(), ImagePreviewActivity.class);
                        // The path list is sent as one Serializable extra with the starting index
                        // beside it.
                        intent.putExtra("images", (Serializable) imagePaths);
                        intent.putExtra("position", position - 1);
                        startActivity(intent);
                    }
                }
            }
        });
        // Pausing Glide while a finger drags avoids loading thumbnails that scroll past; requests
        // resume once the grid stops.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // The fling state takes no action.
                    case SCROLL_STATE_IDLE://屏幕停止滚动
                        Glide.with(getBaseContext()).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://屏幕滚动且手指仍然还在在屏幕上
                        Glide.with(getBaseContext()).pauseRequests();
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resolver = getContentResolver();
        zoomSize = getIntent().getIntExtra("zoomSize", zoomSize);
        // The caller may pass back an earlier selection as a serialized List of BitmapInfo;
        // without it an empty list is used.
        selectedImages = (List<BitmapInfo>) getIntent().getSerializableExtra("selectedBmps");
        zoomPaths = new HashMap<>();
        allImages = new LinkedList<>();
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        } else {
            //如果已经选择过图片，则赋值给已选数量
            selectedCount = selectedImages.size();
            // Images passed in count as already processed, so they never hold up a submit.
            processedCount = selectedCount;
        }
        updateCount(selectedCount);
        adapter = new ImageAdapter(this, allImages);
        adapter.setItemSize(cellWidth, cellHeight);
        gridView.setAdapter(adapter);
        // false: there is no new photo to select automatically.
        loadImages(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a camera grant the launch happens here, creating cameraImagePath inline since the
        // click handler returned early.
        if (requestCode == 4369 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", new File(cameraImagePath = FileUtils.createImageFilePath())));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath = FileUtils.createImageFilePath())));
            }
            startActivityForResult(intent, 1);
        }
        // A storage grant for the request made in loadImages (4371) retries the load.
        if (requestCode == 4371 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bar_right) {
            //点击完成
            submitRequested = true;
            submitSelection();
        }
    }

    /**
     * 所选图片全部处理完成后提交结果
     */
    private void submitSelection() {
        // Only a title-bar tap sets submitRequested, so completions before that just count and
        // return.
        if (submitRequested) {
            if (selectedImages != null) {
                // An empty selection shows a toast and returns before the loading state starts.
                if (selectedImages.size() == 0) {
                    showToast("请选择图片！");
                    return;
                }
                showLoading();
                //检查被删除的图片
                for (int i = 0; i < selectedImages.size(); i++) {
                    if (!new File(selectedImages.get(i).getImagePath()).exists()) {
                        // Step back so the element shifted into slot i is checked as well.
                        selectedImages.remove(i);
                        i--;
                    }
                }
            }
            // The result is sent once every selected image is processed (up to maxCount may be
            // selected); otherwise the loading state remains until a later call succeeds.
            if (selectedCount == processedCount) {
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) selectedImages);
                // The result leaves as a broadcast with the configured action and a "data" extra.
                intent.setAction(getString(R.string.broadcast_action2));
                sendBroadcast(intent);
                hideLoading();
                // finish runs deleteZoomFiles, which keeps the compressed files here because
                // submitRequested is true.
                finish();
            }
        }
    }

    /**
     * 加载图片
     *
     * @param addNew 是否为了添加新照片
     */
    private void loadImages(final boolean addNew) {
        //检测读写存储卡权限
        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Code 4371 brings control back through onRequestPermissionsResult, which calls this
            // method again.
            ActivityCompat.requestPermissions(LoadImageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4371);
        } else {
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Only JPEG and PNG rows, newest first, so list index 0 is the most recently added
            // image.
            final Cursor cursor = resolver.query(imageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) return;
            // The cursor is read off the UI thread and closed there. The images found are added to
            // allImages on the UI thread, where the adapter reads the same list.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<BitmapInfo> found = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Rows whose file no longer exists on disk are skipped.
                        if (new File(imagePath).exists()) {
                            BitmapInfo bitmapInfo = new BitmapInfo();
                            bitmapInfo.setImagePath(imagePath);
                            found.add(bitmapInfo);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            allImages.addAll(found);
                            syncSelectedImages();//设置正确的角标值和选择值
                            if (addNew) {
                                // After a camera shot the list was cleared and reloaded newest
                                // first, so index 0 is the new photo.
                                toggleSelect(0);//把新增的照片设置为选中状态
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    cursor.close();
                }
            }).start();
        }
    }

    /**
     * Debounces toasts: each call restarts a 3-second timer, and a toast shows only if the
     * previous timer ran out. E.g. calls at 0 s and 2 s show one toast; the timer restarted at 2 s
     * ends at 5 s, so a call at 6 s shows again.
     */
    public void showToast(String content) {
        if (toastTimer != null) {
            toastTimer.cancel();
            toastTimer = null;
        }
        toastTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                canShowToast = true;
            }
        }.start();
        if (canShowToast) {
            Toast.makeText(getBaseContext(), content, Toast.LENGTH_SHORT).show();
        }
        canShowToast = false;
    }

    /**
     * 压缩图片
     *
     * @param imagePath 原图路径
     * @param zoomPath  压缩后图片路径
     */
    private void compressImage(final String imagePath, final String zoomPath) {
        // Without a map or either path there is nothing to track, so no job starts.
        if (zoomPaths == null || TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(zoomPath)) {
            return;
        }
        // The entry is stored before the thread starts, so a repeat call for the same image while
        // it compresses starts no second job.
        if (TextUtils.isEmpty(zoomPaths.get(imagePath))) {
            zoomPaths.put(imagePath, zoomPath);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapUtils.loadScaledBitmap(LoadImageActivity.this, imagePath, zoomSize);
                    if (bitmap == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoadImageActivity.this, "图片压缩失败!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // On decode failure the entry is dropped so a later selection can try
                        // again, and processedCount is not raised.
                        zoomPaths.remove(imagePath);
                        return;
                    }
                    int degree = BitmapUtils.readImageDegree(imagePath);
                    // A nonzero angle from readImageDegree is applied before saving.
                    if (degree != 0) {
                        bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
                    }
                    if (bitmap != null) {
                        try {
                            FileOutputStream out = new FileOutputStream(zoomPath);
                            // Written as JPEG at quality 100 to zoomPath whatever the source type
                            // was.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Counted on the UI thread, where selection changes it too. It still counts
                    // when the write threw.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processedCount++;//处理完成数+1
                            // Re-checks the submit; it completes only once submitRequested is set
                            // and the counts match.
                            submitSelection();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 更新已选图片数量
     */
    private void updateCount(int selectedCount) {
        // Does nothing while rightButton is null.
        if (rightButton != null) {
            rightButton.setText("[" + selectedCount + "/" + maxCount + "] 确定");
        }
    }

    /**
     * 移除已删除的已选图片，并把已选图片同步到列表中对应位置
     */
    private void syncSelectedImages() {
        // sortIndex follows order in selectedImages, so badges read 1, 2, 3 by selection order;
        // e.g. entries at list indices 5 and 2 get badges 1 and 2 and replace allImages[5] and
        // allImages[2].
        for (int i = 0; i < selectedImages.size(); i++) {
            String imagePath = selectedImages.get(i).getImagePath();
            if (!new File(imagePath).exists()) {
                //如果选择过的文件已被删除则直接移除
                selectedImages.remove(i);
                i--;
            } else {
                final int position = selectedImages.get(i).getPosition();
                // Entries with position -1 are not placed into the list.
                if (position != -1) {
                    //更新角标标识和图片
                    selectedImages.get(i).setSortIndex(i + 1);
                    allImages.remove(position);
                    // Swapping in the selected object makes the grid and selectedImages share one
                    // instance, so the select flag and badge show in the cell.
                    allImages.add(position, selectedImages.get(i));
                }
            }
        }
    }

    /**
     * 开关选择并显示效果
     */
    private void toggleSelect(int position) {
        // position is a list index; the adapter passes grid position - 1.
        if (allImages != null && allImages.size() > 0 && position < allImages.size()) {
            BitmapInfo bitmapInfo = allImages.get(position);
            if (bitmapInfo.isSelect()) {
                //已选中，则移除
                selectedCount--;
                processedCount--;
                updateCount(selectedCount);
                bitmapInfo.setSelect(false);
                bitmapInfo.setPosition(position);
                for (int i = 0; i < selectedImages.size(); i++) {
                    if (selectedImages.get(i).getPosition() == position) {
                        FileUtils.deleteFile(selectedImages.get(i).getZoomPath());//把对应的压缩后的图片删除
                        zoomPaths.remove(selectedImages.get(i).getImagePath());//再选时重新压缩
                        selectedImages.remove(i);
                    }
                }
                // Resyncing renumbers the rest; e.g. deselecting badge 1 of three leaves badges 1
                // and 2.
                syncSelectedImages();
                adapter.notifyDataSetChanged();
            } else if (selectedCount < maxCount) {
                //未选中，则加入
                String imagePath = allImages.get(position).getImagePath();
                if (!new File(imagePath).exists()) {
                    //已删除，则移除
                    allImages.remove(position);
                    zoomPaths.remove(imagePath);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getBaseContext(), "该图片已被删除", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedCount++;
                updateCount(selectedCount);
                String zoomPath = FileUtils.createImageFilePath();//未压缩时本地图片路径临时就设为压缩后的地址
                if (zoomPaths != null) {
                    // An existing map entry means a compression for this image exists or is
                    // running, so its path is reused and no new job starts.
                    if (!TextUtils.isEmpty(zoomPaths.get(imagePath))) {
                        zoomPath = zoomPaths.get(imagePath);
                    } else if (zoomSize > 0) {
                        compressImage(imagePath, zoomPath);//如果需要压缩则异步压缩
                    } else {
                        processedCount++;//如果不需要压缩则把处理完成值+1
                    }
                }
                bitmapInfo.setSelect(true);//1.设置选中状态
                bitmapInfo.setTitle(title);//2.设置名称
                bitmapInfo.setPosition(position);//3.设置选择的位置
                // With zoomSize at or below 0 no compressed file exists, so no zoom path is
                // recorded.
                bitmapInfo.setZoomPath(zoomSize <= 0 ? null : zoomPath);//4.设置缩放后地址
                selectedImages.add(bitmapInfo);
                syncSelectedImages();
                adapter.notifyDataSetChanged();
            } else {
                showToast("图片总数不能超过" + maxCount + "张");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && !TextUtils.isEmpty(cameraImagePath)) {
            try {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Copies the photo into the media store; a missing file throws
                // FileNotFoundException, which skips the rest.
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), cameraImagePath, null, null);
                Cursor cursor = queryImages(uri);
                String imagePath = url;
                // The newest row after the insert supplies the file path; the returned URL string
                // is only the fallback.
                if (cursor.moveToNext()) {
                    imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));//通知图库更新
                // The media store now holds its own copy, so the temporary camera file is removed.
                FileUtils.deleteFile(cameraImagePath);
                cursor.close();
                if (allImages != null) {
                    allImages.clear();
                } else {
                    allImages = new ArrayList<>();
                }
                if (selectedImages != null) {
                    for (int i = 0; i < selectedImages.size(); i++) {
                        // The new photo will take index 0, so every stored selection moves down
                        // one slot; e.g. index 3 becomes 4.
                        selectedImages.get(i).setPosition(selectedImages.get(i).getPosition() + 1);
                    }
                }
                // true makes the reload select index 0, the new photo.
                loadImages(true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, including after a submit; deleteZoomFiles itself checks
        // submitRequested.
        deleteZoomFiles();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removes any camera temp file left when the activity is destroyed.
        FileUtils.deleteFile(cameraImagePath);
        deleteZoomFiles();
        super.onDestroy();
    }

    /**
     * Deletes the compressed files of the current selection only when no submit was requested;
     * after a submit they stay for the receiver.
     */
    private void deleteZoomFiles() {
        if (!submitRequested && selectedImages != null) {
            //未提交成功则删除占位图
            for (int i = 0; i < selectedImages.size(); i++) {
                FileUtils.deleteFile(selectedImages.get(i).getZoomPath());
            }
        }
    }

    /**
     * Same filter and order as loadImages, so its first row is the newest JPEG or PNG.
     */
    private Cursor queryImages(Uri uri) {
        return resolver.query(uri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    /**
     * 图片加载适配器
     */
    class ImageAdapter extends BaseAdapter {

        private Context context;
        private List<BitmapInfo> images;
        private Point itemSize;//图片宽高
        private int itemWidth, itemHeight;//图片宽高

        public ImageAdapter(Context context, List<BitmapInfo> images) {
            this.context = context;
            this.images = images;
        }

        /**
         * 设置图片宽高
         */
        public void setItemSize(int itemWidth, int itemHeight) {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            if (itemSize == null) {
                itemSize = new Point();
            }
            itemSize.x = itemWidth;
            itemSize.y = itemHeight;
        }

        @Override
        public int getCount() {
            // One extra cell for the camera at position 0; with no images only the camera cell
            // shows.
            return images != null && images.size() > 0 ? images.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ItemHolder holder;
            // Views are inflated once and recycled; the holder and the square sizing from
            // itemWidth are set only at inflation.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_load_image, parent, false);
                holder.imageView = convertView.findViewById(R.id.imageview);
                holder.choiceIcon = convertView.findViewById(R.id.iv_choice);
                holder.choiceText = convertView.findViewById(R.id.tv_choice);
                holder.shadeView = convertView.findViewById(R.id.v_shade);
                //初始化图片宽高
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                ViewGroup.LayoutParams shadeParams = holder.shadeView.getLayoutParams();
                shadeParams.width = itemWidth;
                shadeParams.height = itemWidth;
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // The camera cell hides shade and badge, so a recycled view that showed a selected
            // image shows neither.
            if (position == 0) {
                //index为零默认为拍照按钮
                holder.imageView.setImageResource(R.mipmap.icon_camera);
                holder.shadeView.setVisibility(View.INVISIBLE);//隐藏阴影
                holder.choiceIcon.setVisibility(View.INVISIBLE);//隐藏角标
            } else {
                holder.choiceIcon.setVisibility(View.VISIBLE);//显示角标
                // Grid position is one ahead of the list index because of the camera cell.
                final int index = position - 1;
                Glide.with(context).load(images.get(index).getImagePath()).centerCrop()
                        .placeholder(R.mipmap.df_img).error(R.mipmap.df_img).into(holder.imageView);
                if (images.get(index).isSelect()) {
                    // The badge shows selection order as set by syncSelectedImages.
                    holder.choiceText.setText(String.valueOf(images.get(index).getSortIndex()));
                    holder.choiceIcon.setSelected(true);
                    holder.shadeView.setVisibility(View.VISIBLE);//显示阴影
                } else {
                    holder.choiceText.setText("");
                    holder.choiceIcon.setSelected(false);
                    holder.shadeView.setVisibility(View.INVISIBLE);//隐藏阴影
                }
                // Rebound on every call so the listener's index follows the row the recycled view
                // now shows.
                holder.choiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelect(index);
                    }
                });
            }
            return convertView;
        }

        class ItemHolder {
            ImageView imageView;
            ImageView choiceIcon;
            TextView choiceText;
            View shadeView;
        }
    }
}
