package com.syrivel.domain.command;

/**
 * One deferred action.
 */
public interface Command {

    void execute();
}
