package com.syrivel.domain.menu;

/**
 * Context menu built from commands. F is the factory that creates the commands this menu accepts.
 */
public interface ContextMenu<F> {

    void executeCommand(ContextMenuCommand command);

    void show();

    F createContextMenuCommandFactory();
}
