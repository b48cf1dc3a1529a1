package com.syrivel.domain.commandresolver;

import com.syrivel.domain.command.Command;

import java.lang.reflect.Method;

/**
 * Gives the commands to run when a method is called with the given arguments.
 */
public interface MethodCommandResolver {

    Iterable<Command> resolveCommands(Method method, Object... args);
}
