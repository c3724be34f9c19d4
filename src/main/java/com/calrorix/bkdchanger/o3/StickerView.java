package com.calrorix.bkdchanger.o3;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class StickerView extends View {
    public interface StickerOperationListener {
        void onSelect(StickerView stickerView);

        void onBringToFront(StickerView stickerView);

        void onDelete();
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public void setOperationListener(StickerOperationListener listener) {
    }
}
