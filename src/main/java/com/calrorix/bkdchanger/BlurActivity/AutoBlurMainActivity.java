package com.calrorix.bkdchanger.BlurActivity;

import androidx.appcompat.app.AppCompatActivity;

public class AutoBlurMainActivity extends AppCompatActivity {
}
