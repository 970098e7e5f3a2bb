/*
 * Demo screen for a pattern lock. One button asks PatternLockUtils to set a pattern, another asks
 * it to confirm one, and a checkbox saves a visibility preference. Both buttons check hasPattern
 * first, so each pattern state allows only one of the two actions. The confirmation result comes
 * back through onActivityResult.
 */
package com.hc9.qhhc.activities.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.BaseActivity;
import com.hc9.qhhc.utils.PreferenceUtils;

public class PatternLockActivity extends BaseActivity {
    private Button btnUnlock;
    private CheckBox cbPatternVisible;
    private Button btnLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_test);
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initListener() {
        btnUnlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming only makes sense once a pattern exists; otherwise a toast asks the
                // user to set a gesture first.
                if (PatternLockUtils.hasPattern(PatternLockActivity.this))
                    PatternLockUtils.confirmPatternIfHas(PatternLockActivity.this);
                else
                    Toast.makeText(PatternLockActivity.this, "请先设置手势", Toast.LENGTH_SHORT).show();
            }
        });
        cbPatternVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the checked state under pref_key_pattern_visible each time it changes.
                PreferenceUtils.putBoolean("pref_key_pattern_visible", isChecked, PatternLockActivity.this);
            }
        });
        btnLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When a pattern already exists, an "already set" toast is shown instead, so this
                // screen never replaces an existing pattern.
                if (PatternLockUtils.hasPattern(PatternLockActivity.this))
                    Toast.makeText(PatternLockActivity.this, "你已设置手势", Toast.LENGTH_SHORT).show();
                else
                    PatternLockUtils.setPatternByUser(PatternLockActivity.this);
            }
        });
    }

    private void initView() {
        btnUnlock = (Button) findViewById(R.id.btn_unlock);
        cbPatternVisible = (CheckBox) findViewById(R.id.cb_visible);
        btnLock = (Button) findViewById(R.id.btn_lock);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that checkConfirmPatternResult accepts shows an "unlocked" toast and is
        // consumed; every other result is passed on to the superclass.
        if (PatternLockUtils.checkConfirmPatternResult(this, requestCode, resultCode))
            Toast.makeText(PatternLockActivity.this, "成功解锁", Toast.LENGTH_SHORT).show();
        else super.onActivityResult(requestCode, resultCode, data);
    }
}
