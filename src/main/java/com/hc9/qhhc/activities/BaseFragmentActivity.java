package com.hc9.qhhc.activities;

/**
 * 带 Fragment 页面的父类：BaseActivity 已是 FragmentActivity（AppCompatActivity），这里沿用它的全部功能
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
