/*
 * An ImageView whose constructors pass straight to the superclass and whose only change is in
 * measuring, where the width spec is reused for the height.
 */
package com.calrorix.bkdchanger.ImagePicker.Picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class ImagePickerSheetImageView extends ImageView {
    public ImagePickerSheetImageView(Context context) {
        super(context);
    }

    public ImagePickerSheetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagePickerSheetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument superclass constructor exists only from API 21, hence the target-API
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImagePickerSheetImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Keeps the view square: height follows width.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: in a cell 120 px wide with an exact width spec, the view measures 120 by 120 px
        // whatever the parent offers for height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
