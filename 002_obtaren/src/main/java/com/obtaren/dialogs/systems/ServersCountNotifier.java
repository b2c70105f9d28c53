package com.obtaren.dialogs.systems;

/**
 * Told when the list of servers shown in a servers list panel has changed.
 */
public interface ServersCountNotifier {

	void notifyChange();
}
