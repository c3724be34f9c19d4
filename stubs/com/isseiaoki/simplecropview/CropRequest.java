package com.isseiaoki.simplecropview;

import com.calrorix.bkdchanger.l3.CropResultCallback;

public class CropRequest {
    public void execute(CropResultCallback callback) {
    }
}
