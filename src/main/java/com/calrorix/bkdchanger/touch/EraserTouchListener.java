package com.calrorix.bkdchanger.touch;

import android.view.MotionEvent;
import android.view.View;

public class EraserTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
