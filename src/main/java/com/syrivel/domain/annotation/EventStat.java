package com.syrivel.domain.annotation;

import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method whose calls send a statistic of the given type. Read at run time by
 * StatSenderMethodCommandResolver.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventStat {

    EventStatType type();
}
