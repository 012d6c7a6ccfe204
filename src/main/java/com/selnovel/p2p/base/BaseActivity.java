/*
 * Fixes the order of a screen's setup in onCreate and forwards onResume and onDestroy to resume
 * and destroy.
 */
package com.selnovel.p2p.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Screens give their layout and fill in the steps here: the presenter, the views, then the work.
 */
public abstract class BaseActivity extends FragmentActivity {

    public abstract int bindLayout();

    public abstract void initPresenter();

    public abstract void initView(View v);

    public abstract void doBusiness(Context mContext);

    public abstract void resume();

    public abstract void destroy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter comes first, so it exists by the time initView and doBusiness run.
        initPresenter();
        // Inflated without a parent, then set as the content and handed to initView, which can
        // find its views in it.
        View view = getLayoutInflater().inflate(bindLayout(), null);
        setContentView(view);
        initView(view);
        doBusiness(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onDestroy() {
        // destroy runs before the framework's own teardown.
        destroy();
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }
}
