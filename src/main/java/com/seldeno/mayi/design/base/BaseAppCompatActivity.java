/*
 * Every instance registers with AppManager in onCreate and leaves it in onDestroy, so the manager
 * lists exactly the activities still alive. Subclasses shape the screen only by overriding the
 * hooks: getLayoutId, hasActionBar, hasBackButton and getActionBarCustomView. The up arrow closes
 * the activity.
 */
package com.seldeno.mayi.design.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.coobar.base.R;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.ioc.InjectUtils;

/**
 * Base of the detail screens with a Toolbar (id actionBar) as action bar. onCreate sets the
 * layout (getLayoutId, else @ContentView), injects the annotated views, sets up the toolbar when
 * hasActionBar(), then calls instanceactivity() and init(savedInstanceState).
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // getLayoutId is called twice here, so an override must return the same id on both calls.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            InjectUtils.injectContentView(this);
        }
        // This runs after the content is set, so the layout exists when the annotated views are
        // injected.
        InjectUtils.injectViews(this);
        if (hasActionBar()) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
            // A layout with no view of id actionBar gets no support action bar, and initActionBar
            // is skipped.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                initActionBar(toolbar);
            }
        }
        // Both hooks run last, once content, injected views and action bar are ready;
        // instanceactivity always precedes init.
        instanceactivity();
        init(savedInstanceState);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected boolean hasActionBar() {
        return true;
    }

    protected boolean hasBackButton() {
        return false;
    }

    /**
     * Layout shown in the action bar in place of the title, or 0.
     */
    protected int getActionBarCustomView() {
        return 0;
    }

    /**
     * This runs only when a toolbar was found. The null check just returns if no support bar is
     * set.
     */
    protected void initActionBar(Toolbar actionBar) {
        ActionBar bar = getSupportActionBar();
        if (bar == null) {
            return;
        }
        if (getActionBarCustomView() != 0) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(getActionBarCustomView());
        }
        // The arrow shows only when hasBackButton returns true; its tap reaches
        // onOptionsItemSelected as android.R.id.home.
        bar.setDisplayHomeAsUpEnabled(hasBackButton());
    }

    protected void instanceactivity() {
    }

    protected void init(Bundle savedInstanceState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
