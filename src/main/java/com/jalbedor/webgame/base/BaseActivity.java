package com.jalbedor.webgame.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets the screen's layout, then lets the subclass find its views and bind its data.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, or its findViewById calls return null.
        setContentView(getLayoutId());
        initView();
        bindView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void bindView();
}
