package com.example.gszc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Base of the screens: sets the layout that each one names, then lets it find its views and
 * attach its listeners.
 */
public abstract class BaseActivity extends Activity {
    protected TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initListener();
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected abstract int getLayoutId();
}
