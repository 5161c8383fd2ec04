/*
 * Runs MainActivity's permission check and ad-list routing unchanged under a separate activity
 * class.
 */
package com.green.shuwukong;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class MiddleActivity extends MainActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
