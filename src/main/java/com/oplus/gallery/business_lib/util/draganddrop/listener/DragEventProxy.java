/*
 * Forwards Android drag events from a view to an optional OnDragEventListener, passing the
 * coordinates and, when the drag ends, the drop result. Each event reaches at most one callback.
 * Without a listener, only the return value differs between events.
 */
package com.oplus.gallery.business_lib.util.draganddrop.listener;

import android.view.DragEvent;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DragEventProxy implements View.OnDragListener {

    @Nullable
    public OnDragEventListener listener;

    public DragEventProxy(@Nullable OnDragEventListener onDragEventListener) {
        this.listener = onDragEventListener;
    }

    @Override // android.view.View.OnDragListener
    public boolean onDrag(@Nullable View view, @NotNull DragEvent event) {
        int action = event.getAction();
        // only the drag start is reported as handled
        boolean handled = true;
        // Action codes follow DragEvent: 1 is started, 2 location, 3 drop, 4 ended and 6 exited.
        // Action 5, entered, gets no callback.
        if (action != 1) {
            if (action != 2) {
                if (action != 3) {
                    if (action != 4) {
                        if (action == 6) {
                            OnDragEventListener dragListener = this.listener;
                            if (dragListener != null) {
                                dragListener.onDragExit();
                            }
                        }
                    } else {
                        OnDragEventListener dragListener = this.listener;
                        if (dragListener != null) {
                            // getResult tells whether the drop target reported the drop as
                            // handled.
                            dragListener.onDragEnd(event.getResult(), event.getX(), event.getY());
                        }
                    }
                } else {
                    OnDragEventListener dragListener = this.listener;
                    if (dragListener != null) {
                        dragListener.onDrop(event.getX(), event.getY());
                    }
                }
            } else {
                OnDragEventListener dragListener = this.listener;
                if (dragListener != null) {
                    dragListener.onDragLocation(event.getX(), event.getY());
                }
            }
            // Every action other than the start returns false, including entered and drop.
            handled = false;
        } else {
            OnDragEventListener dragListener = this.listener;
            if (dragListener != null) {
                // Returning true here tells the system this view wants the remaining events of
                // this drag.
                dragListener.onDragStart(event.getX(), event.getY());
            }
        }
        return handled;
    }
}
