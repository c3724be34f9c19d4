package com.isseiaoki.simplecropview;

import com.calrorix.bkdchanger.l3.CropLoadCallback;

public class LoadRequest {
    public LoadRequest useThumbnail(boolean useThumbnail) {
        return this;
    }

    public void execute(CropLoadCallback callback) {
    }
}
