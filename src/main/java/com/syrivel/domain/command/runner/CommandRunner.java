package com.syrivel.domain.command.runner;

import com.syrivel.domain.command.Command;

/**
 * Runs commands in the given order, now or later depending on the runner.
 */
public interface CommandRunner {

    void runCommands(Command... commands);
}
