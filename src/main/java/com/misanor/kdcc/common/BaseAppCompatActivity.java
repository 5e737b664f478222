package com.misanor.kdcc.common;

import android.os.Bundle;

import c.a.k.g;

/**
 * Adds nothing to g yet; it is a shared base for activities in the app.
 */
public class BaseAppCompatActivity extends g {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
