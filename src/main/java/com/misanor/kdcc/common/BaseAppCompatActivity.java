package com.misanor.kdcc.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds nothing to AppCompatActivity yet; it is a shared base for activities in the app.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
