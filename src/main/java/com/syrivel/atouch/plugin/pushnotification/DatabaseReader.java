/*
 * Persists a token as a user-data record. Saving looks up a record whose first string parameter
 * equals the token's content: a match has its last-edit date refreshed and is updated, otherwise a
 * new record is inserted. Removing looks up the same way and deletes the match, if any.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;

import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

import java.util.Date;

public class DatabaseReader {

    private final Context context;

    public DatabaseReader(Context context) {
        this.context = context;
    }

    /**
     * A repeat save of the same value refreshes the record the query finds instead of adding
     * another.
     */
    public void onSaveToken(String variantId) {
        final DatabaseToken newData = new DatabaseToken(variantId, new Date());

        UserDataQuery.newQuery(this.context)
                .forClass(newData.getClassType())
                .andGroupName(newData.getGroupType())
                .filter(DataField.ColumnType.PARAM_STRING_1, newData.getContent())
                .execute(createUserDataResultInsertStrategy(newData), createUserDataFactory());
    }

    public void onRemoveToken(String variantId) {
        final DatabaseToken oldData = new DatabaseToken(variantId, new Date());

        UserDataQuery.newQuery(this.context)
                .forClass(oldData.getClassType())
                .andGroupName(oldData.getGroupType())
                .filter(DataField.ColumnType.PARAM_STRING_1, oldData.getContent())
                .execute(createUserDataResultDeleteStrategy(oldData), createUserDataFactory());
    }

    /**
     * onSuccess receives the stored record, not newData, so only the stored record's date changes.
     * onFail is the no-match case and inserts the new record.
     */
    private UserDataProvider.ResultStrategy<DatabaseToken> createUserDataResultInsertStrategy(final DatabaseToken newData) {
        return new UserDataProvider.ResultStrategy<DatabaseToken>() {
            @Override
            public void onSuccess(DatabaseToken data) {
                data.setLastEdit(new Date());
                UserDataProvider.update(context, data);
            }

            @Override
            public void onFail() {
                UserDataProvider.insert(context, newData);
            }
        };
    }

    /**
     * When nothing matches, nothing is deleted.
     */
    private UserDataProvider.ResultStrategy<DatabaseToken> createUserDataResultDeleteStrategy(final DatabaseToken oldData) {
        return new UserDataProvider.ResultStrategy<DatabaseToken>() {
            @Override
            public void onSuccess(DatabaseToken data) {
                UserDataProvider.delete(context, data);
            }

            @Override
            public void onFail() {
                // rien à faire
            }
        };
    }

    /**
     * The query uses this constructor reference to build a DatabaseToken for each row it reads.
     */
    private static UserDataFactory createUserDataFactory() {
        return DatabaseToken::new;
    }
}
