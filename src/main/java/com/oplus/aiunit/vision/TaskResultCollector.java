/*
 * Continuation that, once a trigger task finishes, gathers a fixed collection of tasks: kind 0
 * returns what Tasks.forResult builds from a new list of the tasks themselves, and any other kind
 * returns a plain list of their results.
 */
package com.oplus.aiunit.vision;

import com.oplus.ocs.base.task.Continuation;
import com.oplus.ocs.base.task.Task;
import com.oplus.ocs.base.task.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public final class TaskResultCollector implements Continuation {
    public Collection tasks;
    public final int kind;

    public TaskResultCollector(Collection collection, int kind) {
        this.kind = kind;
        this.tasks = collection;
    }

    @Override // com.oplus.ocs.base.task.Continuation
    public final Object then(Task task) {
        switch (this.kind) {
            case 0:
                // The trigger task must be non-null but is otherwise ignored; its outcome does not
                // change the output.
                Objects.requireNonNull(task, "null reference");
                ArrayList taskList = new ArrayList();
                taskList.addAll(this.tasks);
                return Tasks.forResult(taskList);
            default:
                Objects.requireNonNull(task, "null reference");
                ArrayList results = new ArrayList();
                Iterator it = this.tasks.iterator();
                while (it.hasNext()) {
                    // Results follow the collection's iteration order, and an empty collection
                    // yields an empty list.
                    results.add(((Task) it.next()).getResult());
                }
                return results;
        }
    }
}
