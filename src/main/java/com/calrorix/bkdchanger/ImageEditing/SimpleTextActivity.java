package com.calrorix.bkdchanger.ImageEditing;

import androidx.appcompat.app.AppCompatActivity;

public class SimpleTextActivity extends AppCompatActivity {
}
