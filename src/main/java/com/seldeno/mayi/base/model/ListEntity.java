package com.seldeno.mayi.base.model;

import java.util.List;

/**
 * A parsed page of a list: the rows that the list screens add to their adapter.
 */
public interface ListEntity<T> {
    List<T> getList();
}
