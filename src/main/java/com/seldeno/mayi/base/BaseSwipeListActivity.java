package com.seldeno.mayi.base;

import com.seldeno.mayi.base.adapter.BaseSwipeAdapter;
import com.seldeno.mayi.base.model.Entity;

/**
 * BaseListActivity whose rows slide open (BaseSwipeAdapter); loading and paging are the same.
 */
public abstract class BaseSwipeListActivity<T extends Entity> extends BaseListActivity<T> {

    @Override
    protected abstract BaseSwipeAdapter<T> getListAdapter();
}
