package com.allelor.photovideo.makerwithanimation.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder screen that the home screen opens: its content is not part of this code. */
public class ProgressActivity extends AppCompatActivity {
}
