/*
 * Sending side of table events, taking an int marked with the TableEvent annotation.
 */
package com.oplus.gallery.foundation.database.trigger.monitor;

public interface ITableSendEvent {

    void sendEvent(@TableEvent int event);
}
