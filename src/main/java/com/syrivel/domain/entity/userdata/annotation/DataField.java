package com.syrivel.domain.entity.userdata.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field of a user-data entity to a column of the user_data table. The field needs a public
 * getter and setter named after it (getX/setX with the field's exact type).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataField {

    ColumnType column();

    /**
     * The user_data columns an entity field can be mapped to, with the kind of value they hold.
     */
    enum ColumnType {
        /** The sherpa key: the row's unique text key, shared with the server. */
        ID("sherpa_key", ValueType.TEXT),
        /** The local numeric row id. */
        PARAM_USER_DATA_ID("id", ValueType.INTEGER),
        TARGET_TYPE("target_type", ValueType.TEXT),
        TARGET_ID("target_id", ValueType.INTEGER),
        PARAM_INT("pl_int", ValueType.INTEGER),
        PARAM_INT2("pl_int2", ValueType.INTEGER),
        PARAM_STRING_1("plstr1", ValueType.TEXT),
        PARAM_STRING_2("plstr2", ValueType.TEXT),
        PARAM_STRING_3("plstr3", ValueType.TEXT),
        PARAM_DATE_1("pl_date1", ValueType.DATE),
        PARAM_DATE_2("pl_date2", ValueType.DATE);

        private final String columnName;
        private final ValueType valueType;

        ColumnType(String columnName, ValueType valueType) {
            this.columnName = columnName;
            this.valueType = valueType;
        }

        public String getColumnName() {
            return columnName;
        }

        public ValueType getValueType() {
            return valueType;
        }

        /**
         * Dates are stored as "yyyy-MM-dd HH:mm:ss" text.
         */
        public enum ValueType {
            TEXT, INTEGER, DATE
        }
    }
}
