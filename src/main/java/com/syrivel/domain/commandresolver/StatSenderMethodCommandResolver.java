/*
 * Turns a call to a method marked with EventStat into one send-stat command, taking the stat type
 * from the annotation and two strings from the arguments at parameters marked Param1 and Param2;
 * methods without EventStat yield a single null command.
 */
package com.syrivel.domain.commandresolver;

import com.syrivel.domain.annotation.EventStat;
import com.syrivel.domain.annotation.Param1;
import com.syrivel.domain.annotation.Param2;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.factory.SendStatCommandFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collections;

public class StatSenderMethodCommandResolver implements MethodCommandResolver {

    private SendStatCommandFactory factory;

    public StatSenderMethodCommandResolver(SendStatCommandFactory factory) {
        this.factory = factory;
    }

    @Override
    public Iterable<Command> resolveCommands(Method method, Object... args) {
        EventStat annotation = method.getAnnotation(EventStat.class);
        if (annotation == null) {
            return Collections.singletonList(factory.createNullCommand());
        }

        Annotation[][] paramAnnotations = method.getParameterAnnotations();

        EventStatType type = annotation.type();
        String param1 = resolveParameterValue(paramAnnotations, Param1.class, args);
        String param2 = resolveParameterValue(paramAnnotations, Param2.class, args);

        return Collections.singletonList(factory.createSendStatCommand(type, param1, param2));
    }

    /**
     * Scans parameters in order and stops at the first marked one whose argument gives a non-empty
     * string; e.g. with Param1 on parameters 0 and 2 and args (null, 5, "x") it returns "x". A
     * null or missing argument counts as "", which is also the result when nothing matches.
     */
    public String resolveParameterValue(Annotation[][] paramAnnotations, Class<?> paramClass, Object[] args) {
        String param = "";
        for (int i = 0; i != paramAnnotations.length && param.equals(""); i++) {
            Annotation[] annotations = paramAnnotations[i];
            for (Annotation annotation : annotations) {
                if (annotation.annotationType().equals(paramClass)) {
                    param = i < args.length && args[i] != null ? args[i].toString() : "";
                }
            }
        }
        return param;
    }
}
