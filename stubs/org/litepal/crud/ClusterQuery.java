/*
 * Part of the LitePal stand-in (LitePal is not served by the registry): a query made by
 * DataSupport.where.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, DataSupport.clause(conditions), DataSupport.arguments(conditions));
    }
}
