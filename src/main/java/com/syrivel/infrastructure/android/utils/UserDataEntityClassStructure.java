/*
 * Uses reflection to find, for each field marked with DataField on an entity class or its
 * superclasses, a public getter and setter named after the field. It indexes them by the
 * annotation's column so values can be read or written per column on any instance. Getters and
 * setters are found by two separate builds, each running at most once per instance, into one
 * shared column map. getFieldValue and setFieldValue start the needed build themselves; reflective
 * failures are logged and give null or leave the target untouched.
 */
package com.syrivel.infrastructure.android.utils;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class UserDataEntityClassStructure {
    private Class<?> sourceType;
    /**
     * Shared by both builds: each column keeps one MethodMap, the readable build filling its
     * getter and the writable build its setter.
     */
    private Map<DataField.ColumnType, MethodMap> fieldsMethodsMap = new HashMap<>();
    private boolean isReadableStrucLoaded = false;
    private boolean isWritableStrucLoaded = false;

    private UserDataEntityClassStructure(Class<?> sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns the live key set of the shared map, so after buildWritableStruc has also run it
     * includes columns that only have a setter; the same holds in reverse for getWritableFields.
     */
    public Set<DataField.ColumnType> getReadableFields() {
        buildReadableStruc();
        return fieldsMethodsMap.keySet();
    }

    public Set<DataField.ColumnType> getWritableFields() {
        buildWritableStruc();
        return fieldsMethodsMap.keySet();
    }

    /**
     * Neither lookup builds anything, so both report absent columns until a build or a get/set
     * call has run.
     */
    public MethodMap getFieldMethods(DataField.ColumnType column)
    {
        return fieldsMethodsMap.get(column);
    }

    public Boolean containField(DataField.ColumnType column)
    {
        return fieldsMethodsMap.containsKey(column);
    }

    public Object getFieldValue(DataField.ColumnType field, Object o)
    {
        if(!isReadableStrucLoaded)
        {
            buildReadableStruc();
        }

        // Null is returned when the column is unknown, has no public getter, or the call fails;
        // failures are only logged.
        if(containField(field) && getFieldMethods(field).getGetMethod() != null)
        {
            try {
                return  getFieldMethods(field).getGetMethod().invoke(o);
            }
            catch (IllegalArgumentException e)
            {
                Timber.e("Getter structure for field %s and class type :%s  is invalid.",field.toString(),o.getClass().getName());
            }
            catch (IllegalAccessException e)
            {
                Timber.e("Unable to access getter function for field %s and class type %s.",field.toString(),o.getClass().getName());
            }
            catch (InvocationTargetException e)
            {
                Timber.e("Unable to execute getter function for field %s and class type %s.",field.toString(),o.getClass().getName());
            }
        }

        return null;
    }

    public void setFieldValue(DataField.ColumnType field, Object o, Object value)
    {
        if(!isWritableStrucLoaded)
        {
            buildWritableStruc();
        }

        // A column found only by the readable build has no setter, so getSetMethod() is null here;
        // the resulting exception falls to the last catch and is logged, and the object is left
        // unchanged.
        if(containField(field)) {
            try {
                // Null for an enum parameter becomes the empty string, so the matching below picks
                // the constant whose toString is null or empty.
                if (getFieldMethods(field).getSetMethod().getParameterTypes()[0].isEnum() && value == null){
                    value = "";
                }
                //Specific enums treatment
                if (getFieldMethods(field).getSetMethod().getParameterTypes()[0].isEnum() && value instanceof String){
                    Object[] enumConstants = getFieldMethods(field).getSetMethod().getParameterTypes()[0].getEnumConstants();
                    Object data = null;
                    // Stops at the first constant whose toString equals the string, e.g. "RED"
                    // selects a constant printing RED; with no match data stays null and the
                    // setter receives null. Comparison is exact and case-sensitive.
                    for (int i = 0; i != enumConstants.length && data == null; i++) {
                        if (value != null && !StringUtils.isNullOrEmpty(value.toString())) {
                            if (enumConstants[i].toString().equals(value)) {
                                data = enumConstants[i];
                            }
                        }
                        else
                        {
                            if (StringUtils.isNullOrEmpty(enumConstants[i].toString())) {
                                data = enumConstants[i];
                            }
                        }
                    }
                    getFieldMethods(field).getSetMethod().invoke(o, data);
                }
                else
                {
                    getFieldMethods(field).getSetMethod().invoke(o, value);
                }
            } catch (IllegalArgumentException e) {
                Timber.e("Getter structure for field %s and class type :%s  is invalid.", field.toString(), o.getClass().getName());
            } catch (IllegalAccessException e) {
                Timber.e("Unable to access getter function for field %s and class type %s.", field.toString(), o.getClass().getName());
            } catch (InvocationTargetException e) {
                Timber.e("Unable to execute getter function for field %s and class type %s.", field.toString(), o.getClass().getName());
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public void buildWritableStruc() {
        // The flag is set before scanning, so later calls skip the scan even when some setters
        // could not be found.
        if(isWritableStrucLoaded){ return; }
        isWritableStrucLoaded = true;
        for (final Field classField : buildFieldList(sourceType)){
            for(final Annotation annotations : classField.getDeclaredAnnotations()) {
                if (annotations instanceof DataField) {
                    try {
                        // Setter name is set plus the field name with its first letter
                        // upper-cased, e.g. userName gives setUserName; getMethod only finds
                        // public methods, including inherited ones, taking exactly the field's
                        // declared type.
                        Method setMethod = sourceType.getMethod("set" + classField.getName().substring(0, 1).toUpperCase().concat(classField.getName().substring(1)), classField.getType());
                        DataField.ColumnType column = ((DataField) annotations).column();
                        MethodMap methodMap;
                        // Reuse the column's entry so getter and setter end up together; a later
                        // field annotated with the same column replaces the earlier setter.
                        if(fieldsMethodsMap.containsKey(column))
                            methodMap = fieldsMethodsMap.get(column);
                        else
                            methodMap = new MethodMap();
                        methodMap.setSetMethod(setMethod);
                        if(!fieldsMethodsMap.containsKey(column)) {
                            fieldsMethodsMap.put(column, methodMap);
                        }
                    } catch (SecurityException e) {
                        Timber.e(e, "WARNING : Unable to access setter function for field %s and class type %s", classField.getName(), sourceType.getName());
                    } catch (NoSuchMethodException e) {
                        Timber.e(e, "WARNING : Unable to locale setter function for field %s and class type %s", classField.getName(), sourceType.getName());
                    }
                }
            }
        }
    }


    /**
     * Collects declared fields of every class from the root down, e.g. for B extends A: Object's,
     * then A's, then B's, including private and static ones, so superclass annotations are seen
     * first.
     */
    private static List<Field> buildFieldList(Class clazz) {
        List<Field> fields = new ArrayList<Field>();
        Class superClazz = clazz.getSuperclass();
        if(superClazz != null){
            fields.addAll(buildFieldList(superClazz));
        }
        fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        return fields;
    }

    public void buildReadableStruc() {
        if(isReadableStrucLoaded){ return; }
        isReadableStrucLoaded = true;
        for (final Field classField : buildFieldList(sourceType)){
            for(final Annotation annotation : classField.getDeclaredAnnotations()) {
                if (annotation instanceof DataField) {
                    try {
                        // Getter name is get plus the capitalized field name with no parameters,
                        // so an is-prefixed getter for a boolean field is not found, and that
                        // field is logged and skipped.
                        Method getMethod = sourceType.getMethod("get" + classField.getName().substring(0, 1).toUpperCase().concat(classField.getName().substring(1)));
                        DataField.ColumnType column = ((DataField) annotation).column();
                        MethodMap methodMap;
                        if(fieldsMethodsMap.containsKey(column))
                            methodMap = fieldsMethodsMap.get(column);
                        else
                            methodMap = new MethodMap();
                        methodMap.setGetMethod(getMethod);
                        if(!fieldsMethodsMap.containsKey(column)) {
                            fieldsMethodsMap.put(column, methodMap);
                        }
                    } catch (SecurityException e) {
                        Timber.e(e,"WARNING : Unable to access getter function for field %s and class type %s",classField.getName(),sourceType.getName());
                    } catch (NoSuchMethodException e) {
                        Timber.e(e,"WARNING : Unable to locale getter function for field %s and class type %s",classField.getName(),sourceType.getName());
                    }
                }
            }
        }
    }

    /**
     * Building is deferred to first use, so creating a structure does no reflection.
     */
    public static UserDataEntityClassStructure createFrom(Class<? extends IUserDataEntity> sourceType) {
        return new UserDataEntityClassStructure(sourceType);
    }

    private class MethodMap{
        private Method getMethod;
        private Method setMethod;

        public Method getGetMethod() {
            return getMethod;
        }

        public void setGetMethod(Method getMethod) {
            this.getMethod = getMethod;
        }

        public Method getSetMethod() {
            return setMethod;
        }

        public void setSetMethod(Method setMethod) {
            this.setMethod = setMethod;
        }
    }

}
