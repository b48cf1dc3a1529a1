package com.syrivel.infrastructure.android.dataprovider.query;

import android.content.Context;

import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;

import java.util.Date;

/**
 * Looks up user-data rows by equality filters (class, group and mapped columns). Deleted rows are
 * never found. Built on QueryBuilder and the sql_req_select_user_data_where query.
 */
public class UserDataQuery {

    private static final String USER_COLUMN = "user_id";

    private final QueryBuilder builder;

    private UserDataQuery(QueryBuilder builder) {
        this.builder = builder;
    }

    public static UserDataQuery newQuery(Context context) {
        return new UserDataQuery(new QueryBuilder(context));
    }

    /**
     * @param request a user-data query ending with a ":where" placeholder
     */
    public static UserDataQuery newQuery(Context context, String request) {
        return new UserDataQuery(new QueryBuilder(context, request));
    }

    public UserDataQuery forClass(String classType) {
        builder.setClass(classType);
        return this;
    }

    public UserDataQuery andGroupName(String groupName) {
        builder.setGroupName(groupName);
        return this;
    }

    /**
     * Keeps only the rows stored for this user.
     */
    public UserDataQuery forUser(String userId) {
        builder.addWhere(USER_COLUMN, userId);
        return this;
    }

    public UserDataQuery filter(DataField.ColumnType column, String value) {
        builder.addWhere(column.getColumnName(), value);
        return this;
    }

    public UserDataQuery filter(DataField.ColumnType column, Integer value) {
        builder.addWhere(column.getColumnName(), value);
        return this;
    }

    public UserDataQuery filter(DataField.ColumnType column, Date value) {
        builder.addWhere(column.getColumnName(), value);
        return this;
    }

    /**
     * @return the query with its filters bound, to run as the caller needs
     */
    public SQLiteQuery execute() {
        return builder.build();
    }

    /**
     * Reads the first matching row into an entity from the factory, then calls onSuccess with it,
     * or onFail when no row matches.
     */
    public <T extends IUserDataEntity> void execute(UserDataProvider.ResultStrategy<T> strategy, UserDataFactory<T> factory) {
        execute(factory).apply(strategy);
    }

    /**
     * Reads the first matching row into an entity from the factory.
     */
    public <T extends IUserDataEntity> Result<T> execute(final UserDataFactory<T> factory) {
        T entity = builder.build().applyTemplate(cursor -> {
            T result = factory.create();
            UserDataProvider.parseResultLineToEntity(cursor, result);
            return result;
        }, null);
        return new Result<>(entity);
    }

    /**
     * The entity found by a query, or none.
     */
    public static class Result<T> {

        private final T entity;

        Result(T entity) {
            this.entity = entity;
        }

        public void apply(UserDataProvider.ResultStrategy<T> strategy) {
            if (entity != null) {
                strategy.onSuccess(entity);
            } else {
                strategy.onFail();
            }
        }
    }
}
