package com.syrivel.domain.command.runner;

import com.syrivel.domain.command.Command;

/**
 * Runner that executes nothing: it hands each command, in order, to its listener (for example to
 * collect them and run them later in one batch).
 */
public class CommandRunnerListenerDecorator implements CommandRunner {

    private final CommandListener listener;

    public CommandRunnerListenerDecorator(CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void runCommands(Command... commands) {
        for (Command command : commands) {
            listener.onCommand(command);
        }
    }

    /**
     * Receives each command given to the runner.
     */
    public interface CommandListener {
        void onCommand(Command command);
    }
}
