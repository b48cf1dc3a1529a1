package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.IdentifiableUserData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.UserDataEntityClassStructure;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

/**
 * Reads and writes user-data entities in the user_data table of the show database. Each row has a
 * local numeric id, a sherpa key (the text key shared with the server, generated on insert), the
 * owner user_id, class, group_name, the mapped columns of DataField.ColumnType plus plstr4,
 * update_time, deleted and synced. Deleting only marks the row deleted; a changed row has
 * synced = 0 until the server's sync transactions rewrite it.
 */
public class UserDataProvider {

    private static final String TABLE = "user_data";
    private static final String[] INT_COLUMNS = {"pl_int", "pl_int2"};
    private static final String[] DATE_COLUMNS = {"pl_date1", "pl_date2"};
    private static final String[] STRING_COLUMNS = {"plstr1", "plstr2", "plstr3", "plstr4"};

    /**
     * Stores a new row for the entity. An IdentifiableUserData is then read back, so it gets its
     * sherpa key and local id.
     *
     * @return the sherpa key of the new row
     */
    public static String insert(Context context, IUserDataEntity entity) {
        String sherpaKey = UUID.randomUUID().toString();

        StringBuilder columns = new StringBuilder("sherpa_key, user_id, class, group_name, update_time, deleted, synced");
        StringBuilder values = new StringBuilder("?, ?, ?, ?, ?, 0, 0");
        List<Object> args = new ArrayList<>();
        args.add(sherpaKey);
        args.add(LoginService.getLoggedUserId());
        args.add(entity.getClassType());
        args.add(entity.getGroupType());
        args.add(SQLiteQueryUtils.formatSQLDate(new Date()));

        UserDataEntityClassStructure structure = UserDataEntityClassStructure.createFrom(entity.getClass());
        for (DataField.ColumnType column : structure.getReadableFields()) {
            if (isStoreManaged(column)) {
                continue;
            }
            columns.append(", ").append(column.getColumnName());
            values.append(", ?");
            args.add(toSqlValue(structure.getFieldValue(column, entity)));
        }

        String sql = "INSERT INTO " + TABLE + " (" + columns + ") VALUES (" + values + ")";
        DataProviderFactory.getShowDatabase(context).execSQL(context, sql, args.toArray());

        if (entity instanceof IdentifiableUserData) {
            getEntityBySherpaKey(context, sherpaKey, entity);
        }
        return sherpaKey;
    }

    /**
     * Rewrites the class, group and mapped columns of the entity's row, found by its sherpa key.
     * An entity without a key has no row and is left alone.
     */
    public static void update(Context context, IdentifiableUserData entity) {
        if (entity.getId() == null) {
            Timber.w("Cannot update user data %s: it has no key", entity.getClass().getSimpleName());
            return;
        }

        StringBuilder assignments = new StringBuilder("class = ?, group_name = ?, update_time = ?, synced = 0");
        List<Object> args = new ArrayList<>();
        args.add(entity.getClassType());
        args.add(entity.getGroupType());
        args.add(SQLiteQueryUtils.formatSQLDate(new Date()));

        UserDataEntityClassStructure structure = UserDataEntityClassStructure.createFrom(entity.getClass());
        for (DataField.ColumnType column : structure.getReadableFields()) {
            if (isStoreManaged(column)) {
                continue;
            }
            assignments.append(", ").append(column.getColumnName()).append(" = ?");
            args.add(toSqlValue(structure.getFieldValue(column, entity)));
        }
        args.add(entity.getId());

        String sql = "UPDATE " + TABLE + " SET " + assignments + " WHERE sherpa_key = ?";
        DataProviderFactory.getShowDatabase(context).execSQL(context, sql, args.toArray());
    }

    public static void delete(Context context, IdentifiableUserData entity) {
        delete(context, entity.getId());
    }

    /**
     * Marks the row with this sherpa key as deleted.
     */
    public static void delete(Context context, String sherpaKey) {
        DataProviderFactory.getShowDatabase(context).execSQL(context,
                context.getString(R.string.sql_userdata_delete_by_sherpa_key),
                SQLiteQueryUtils.formatSQLDate(new Date()), sherpaKey);
    }

    /**
     * Marks as deleted every row of this class and group that points at the target.
     *
     * @param targetType the stored target type text, e.g. TargetType.EXHIBITOR.toString()
     */
    public static void delete(Context context, Integer targetId, String targetType, String classType, String groupName) {
        DataProviderFactory.getShowDatabase(context).execSQL(context,
                context.getString(R.string.sql_userdata_delete_by_target),
                SQLiteQueryUtils.formatSQLDate(new Date()), targetId, targetType, classType, groupName);
    }

    /**
     * @return true when a row of the entity's class and group points at the target
     */
    public static boolean containUserData(Context context, Integer targetId, TargetType targetType, IUserDataEntity entity) {
        return containUserData(context, targetId, targetType, entity.getClassType(), entity.getGroupType());
    }

    /**
     * @return true when a row of this class and group points at the target
     */
    public static boolean containUserData(Context context, Integer targetId, TargetType targetType, String classType, String groupName) {
        Cursor cursor = selectByTarget(context, targetId, targetType, classType, groupName);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills the entity from the first row of its class and group that points at the target. The
     * entity is left as it is when there is none.
     */
    public static void getEntityByTarget(Context context, Integer targetId, TargetType targetType, IUserDataEntity entity) {
        Cursor cursor = selectByTarget(context, targetId, targetType, entity.getClassType(), entity.getGroupType());
        try {
            if (cursor.moveToFirst()) {
                parseResultLineToEntity(cursor, entity);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds to result one entity per row that points at the target and passes the filter. The class
     * and group are those of an entity made by the factory, and each row is read into a new one.
     */
    public static <T extends IUserDataEntity> void getEntitiesByTarget(Context context, Integer targetId, TargetType targetType,
                                                                      List<T> result, UserDataFactory<T> factory, CursorFilter filter) {
        T model = factory.create();
        Cursor cursor = selectByTarget(context, targetId, targetType, model.getClassType(), model.getGroupType());
        try {
            while (cursor.moveToNext()) {
                if (filter.accept(cursor)) {
                    T entity = factory.create();
                    parseResultLineToEntity(cursor, entity);
                    result.add(entity);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds to result one entity per row of the query that passes the filter.
     */
    public static <T extends IUserDataEntity> void getEntities(Context context, SQLiteQuery query, List<T> result,
                                                              UserDataFactory<T> factory, CursorFilter filter) {
        query.forEach(cursor -> {
            if (filter.accept(cursor)) {
                T entity = factory.create();
                parseResultLineToEntity(cursor, entity);
                result.add(entity);
            }
            return null;
        });
    }

    /**
     * Fills the entity from the row with this sherpa key; left as it is when there is none.
     */
    public static void getEntityBySherpaKey(Context context, String sherpaKey, IUserDataEntity entity) {
        fillFromFirstRow(context, R.string.sql_userdata_select_by_sherpa_key, sherpaKey, entity);
    }

    /**
     * Fills the entity from the row with this local id; left as it is when there is none.
     */
    public static void getEntityById(Context context, String id, IUserDataEntity entity) {
        fillFromFirstRow(context, R.string.sql_userdata_select_by_id, id, entity);
    }

    /**
     * @return the group of the row with this sherpa key, "" when there is none
     */
    public static String getGroupName(Context context, String sherpaKey) {
        String groupName = selectString(context, R.string.sql_userdata_select_group_name, sherpaKey);
        return groupName == null ? "" : groupName;
    }

    /**
     * @return the plstr4 column (the portal link of a booked session) of the row with this sherpa
     * key, or null
     */
    public static String getPlstr4(Context context, String sherpaKey) {
        return selectString(context, R.string.sql_userdata_select_plstr4, sherpaKey);
    }

    /**
     * @return the local numeric id of the row with this sherpa key, or the key itself when there
     * is no such row
     */
    public static Object dataIDFromSherpaKey(Context context, String sherpaKey) {
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context,
                context.getString(R.string.sql_userdata_select_id_by_sherpa_key), new String[]{sherpaKey});
        try {
            return cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : sherpaKey;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return a query of the rows with this sherpa key
     */
    public static UserDataQuery queryBySherpaKey(Context context, String sherpaKey) {
        return UserDataQuery.newQuery(context).filter(DataField.ColumnType.ID, sherpaKey);
    }

    /**
     * Builds a query of the user's rows that match the entity: its class and group when set, and
     * every mapped field that is not null.
     *
     * @param request a user-data query ending with a ":where" placeholder
     */
    public static UserDataQuery queryFromEntity(Context context, IUserDataEntity entity, String userId, String request) {
        UserDataQuery query = UserDataQuery.newQuery(context, request).forUser(userId);
        if (entity.getClassType() != null) {
            query.forClass(entity.getClassType());
        }
        if (entity.getGroupType() != null) {
            query.andGroupName(entity.getGroupType());
        }

        UserDataEntityClassStructure structure = UserDataEntityClassStructure.createFrom(entity.getClass());
        for (DataField.ColumnType column : structure.getReadableFields()) {
            Object value = structure.getFieldValue(column, entity);
            if (value instanceof Integer) {
                query.filter(column, (Integer) value);
            } else if (value instanceof Date) {
                query.filter(column, (Date) value);
            } else if (value instanceof Boolean) {
                query.filter(column, Integer.valueOf(((Boolean) value) ? 1 : 0));
            } else if (value != null) {
                query.filter(column, value.toString());
            }
        }
        return query;
    }

    /**
     * Reads the current row of the cursor into the entity's mapped fields. Columns the cursor does
     * not have are skipped, and so are NULL integers.
     */
    public static void parseResultLineToEntity(Cursor cursor, IUserDataEntity entity) {
        UserDataEntityClassStructure structure = UserDataEntityClassStructure.createFrom(entity.getClass());
        for (DataField.ColumnType column : structure.getWritableFields()) {
            int index = cursor.getColumnIndex(column.getColumnName());
            if (index < 0) {
                continue;
            }
            boolean isNull = cursor.isNull(index);
            Object value;
            switch (column.getValueType()) {
                case INTEGER:
                    if (isNull) {
                        continue;
                    }
                    value = cursor.getInt(index);
                    break;
                case DATE:
                    value = isNull ? null : SQLiteQueryUtils.parseDateTime(cursor.getString(index), null);
                    break;
                default:
                    value = isNull ? null : cursor.getString(index);
                    break;
            }
            structure.setFieldValue(column, entity, value);
        }
    }

    /**
     * Builds, with the values written in, the statement that inserts one row; used among the sync
     * statements run in a single transaction. The row is not marked for upload.
     *
     * @param ints    values of pl_int and pl_int2, in that order
     * @param dates   values of pl_date1 and pl_date2
     * @param strings values of plstr1 to plstr4
     */
    public static String buildInsertUserDataQuery(Context context, String classType, String groupName, String targetType,
                                                  Integer targetId, boolean deleted, Long[] ints, Date[] dates, String[] strings) {
        StringBuilder columns = new StringBuilder("sherpa_key, user_id, class, group_name, target_type, target_id, update_time, deleted, synced");
        StringBuilder values = new StringBuilder()
                .append(literal(UUID.randomUUID().toString())).append(", ")
                .append(literal(LoginService.getLoggedUserId())).append(", ")
                .append(literal(classType)).append(", ")
                .append(literal(groupName)).append(", ")
                .append(literal(targetType)).append(", ")
                .append(literal(targetId)).append(", ")
                .append(literal(new Date())).append(", ")
                .append(deleted ? 1 : 0).append(", 1");

        appendValues(columns, values, INT_COLUMNS, ints);
        appendValues(columns, values, DATE_COLUMNS, dates);
        appendValues(columns, values, STRING_COLUMNS, strings);

        return "INSERT INTO " + TABLE + " (" + columns + ") VALUES (" + values + ")";
    }

    private static void appendValues(StringBuilder columns, StringBuilder values, String[] columnNames, Object[] columnValues) {
        if (columnValues == null) {
            return;
        }
        for (int i = 0; i < columnValues.length && i < columnNames.length; i++) {
            columns.append(", ").append(columnNames[i]);
            values.append(", ").append(literal(columnValues[i]));
        }
    }

    /**
     * SQL literal of a value: NULL, a number, or a quoted string (dates as "yyyy-MM-dd HH:mm:ss").
     */
    private static String literal(Object value) {
        if (value == null) {
            return "NULL";
        } else if (value instanceof Number) {
            return value.toString();
        } else if (value instanceof Date) {
            return DatabaseUtils.sqlEscapeString(SQLiteQueryUtils.formatSQLDate((Date) value));
        }
        return DatabaseUtils.sqlEscapeString(value.toString());
    }

    /**
     * Converts a field value to what is bound: enums as their text (toString), dates as
     * "yyyy-MM-dd HH:mm:ss", booleans as 1/0.
     */
    private static Object toSqlValue(Object value) {
        if (value instanceof Date) {
            return SQLiteQueryUtils.formatSQLDate((Date) value);
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        } else if (value instanceof Enum) {
            return value.toString();
        }
        return value;
    }

    /**
     * The sherpa key and the local id are set by the store, never written from an entity.
     */
    private static boolean isStoreManaged(DataField.ColumnType column) {
        return column == DataField.ColumnType.ID || column == DataField.ColumnType.PARAM_USER_DATA_ID;
    }

    private static Cursor selectByTarget(Context context, Integer targetId, TargetType targetType, String classType, String groupName) {
        return SQLiteQueryFactory.buildShowDataCursor(context, context.getString(R.string.sql_userdata_select_by_target),
                new String[]{String.valueOf(targetId), targetType == null ? "" : targetType.toString(), classType, groupName});
    }

    private static void fillFromFirstRow(Context context, int requestId, String key, IUserDataEntity entity) {
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context, context.getString(requestId), new String[]{key});
        try {
            if (cursor.moveToFirst()) {
                parseResultLineToEntity(cursor, entity);
            }
        } finally {
            cursor.close();
        }
    }

    private static String selectString(Context context, int requestId, String key) {
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context, context.getString(requestId), new String[]{key});
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Told the outcome of a user-data lookup.
     */
    public interface ResultStrategy<T> {

        void onSuccess(T entity);

        void onFail();
    }

    /**
     * Decides whether a row of a result is kept.
     */
    public interface CursorFilter {

        boolean accept(Cursor cursor);
    }
}
