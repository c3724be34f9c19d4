package com.calrorix.bkdchanger.SimpleAutoEraserActivity;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
