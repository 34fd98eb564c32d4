/*
 * Receiving side of table events, taking an int marked with the TableEvent annotation.
 */
package com.oplus.gallery.foundation.database.trigger.monitor;

public interface ITableReceiveEvent {

    void receiveEvent(@TableEvent int event);
}
