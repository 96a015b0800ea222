package org.litepal.crud;

import java.util.List;

/**
 * Replacement for LitePal's ClusterQuery (LitePal is not served): what DataSupport.where(...)
 * returns; find runs the query.
 */
public class ClusterQuery {
    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, mConditions);
    }
}
