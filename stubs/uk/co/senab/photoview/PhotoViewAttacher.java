// Stands in for PhotoView 1.x's PhotoViewAttacher (not served): turns touches on an ImageView into photo taps and pinch zoom.
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        /** A tap on the photo, at x and y as fractions (0..1) of the photo's shown width and height. */
        void onPhotoTap(View view, float x, float y);

        /** A tap beside the photo. */
        void onOutsidePhotoTap();
    }

    private static final float MAXIMUM_SCALE = 3f;

    private final ImageView imageView;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private float minimumScale = 1f;
    private OnPhotoTapListener listener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(PhotoViewAttacher.this.imageView.getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
        setScale(imageView.getScaleX());
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.listener = listener;
    }

    /**
     * The whole view is scaled about its pivot through scaleX and scaleY, whereas the library
     * changes the image matrix inside the view's bounds; this stub also has no panning or
     * double-tap zoom.
     */
    private void setScale(float scale) {
        scale = Math.max(minimumScale, Math.min(scale, MAXIMUM_SCALE));
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    private void onTap(float x, float y) {
        if (listener == null) {
            return;
        }
        // Where the drawable is shown inside the view, after its scale type is applied.
        Drawable drawable = imageView.getDrawable();
        RectF shown = null;
        if (drawable != null) {
            shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageView.getImageMatrix().mapRect(shown);
            shown.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        }
        if (shown != null && shown.contains(x, y)) {
            listener.onPhotoTap(imageView, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
        } else {
            listener.onOutsidePhotoTap();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }
}
