package com.syrivel.domain.map.factory;

/**
 * Command factory type of the way-finding context menu.
 */
public interface WayFindingContextMenuCommandFactory {
}
