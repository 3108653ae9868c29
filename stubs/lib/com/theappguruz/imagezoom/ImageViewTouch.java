// Stand-in for the ImageViewTouch library view: only the member this app calls
// (setImageBitmapReset(Bitmap, int, boolean)), on a plain ImageView usable from XML.
// It shows the bitmap; it has no pinch zoom.
package com.theappguruz.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap turned by rotation degrees; there is no zoom state to reset. */
    public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
        setImageBitmap(bitmap);
        setRotation(rotation);
    }
}
