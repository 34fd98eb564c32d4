/*
 * Queues tagged network tasks and limits how many run at once, starting waiting ones as slots free
 * up. Tasks enter through addTaskFirst or addTaskLast, move from the waiting structures to the
 * running map in runIfFree, and leave it through onFinish or cancel. All shared maps and the queue
 * are changed under the write lock, which is reentrant, so runIfFree can run inside the add
 * methods while they hold it.
 */
package com.oplus.gallery.foundation.networkaccess.base.task;

import android.util.ArrayMap;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 任务管理器，控制任务的执行数量，可取消任务.
 *
 */
public class NetTaskManager implements NetTask.FinishCallback {
    public static volatile NetTaskManager instance;

    /**
     * Tag lookup for tasks still in waitingQueue; both must be updated together.
     */
    public Map<String, NetTask> pendingTasksByTag = new ArrayMap<>();
    /**
     * Order of start: head runs first, so addTaskFirst jumps ahead of queued work.
     */
    public LinkedList<NetTask> waitingQueue = new LinkedList<>();

    /**
     * Tasks handed to the thread pool and not yet finished or cancelled; its size drives the run
     * limit.
     */
    public Map<String, NetTask> runningTasksByTag = new ArrayMap<>();
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public NetTaskManager() {
    }

    /**
     * 获取实例对象.
     *
     * @return 实例对象
     */
    public static NetTaskManager getInstance() {
        if (instance == null) {
            synchronized (NetTaskManager.class) {
                if (instance == null) {
                    instance = new NetTaskManager();
                }
            }
        }
        return instance;
    }

    /** 添加任务到等待队列队头.
     *
     * @param task 添加任务
     */
    public void addTaskFirst(NetTask task) {
        try {
            lock.writeLock().lock();
            pendingTasksByTag.put(task.getTag(), task);
            waitingQueue.addFirst(task);
            GLog.d(NetTaskManager.class.getSimpleName(), "addTaskFirst : add task to first ,tag is :" + task.getTag());
            // Starts at most one task per call, so each add triggers at most one start.
            runIfFree();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** 添加任务到等待队列队尾.
     *
     * @param task 添加任务
     */
    public void addTaskLast(NetTask task) {
        try {
            lock.writeLock().lock();
            pendingTasksByTag.put(task.getTag(), task);
            waitingQueue.addLast(task);
            GLog.d(NetTaskManager.class.getSimpleName(), "addTaskLast : add task to last ,tag is :" + task.getTag());
            runIfFree();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** 取消任务.
     *
     * @param tag 任务Tag
     * @param mayInterruptIfRunning 是否可以被中断
     */
    public void cancel(String tag, boolean mayInterruptIfRunning) {
        try {
            lock.writeLock().lock();
            // A running task is cancelled through its future and dropped from the running map at
            // once.
            NetTask taskRunning = runningTasksByTag.remove(tag);
            if (taskRunning != null) {
                taskRunning.cancel(mayInterruptIfRunning);
            } else {
                // Otherwise the tag is treated as waiting and removed from both waiting
                // structures.
                NetTask taskWaiting = pendingTasksByTag.remove(tag);
                waitingQueue.remove(taskWaiting);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** 取消全部任务，无论是否在运行中.
     *
     * @param mayInterruptIfRunning 是否可以被中断
     */
    public void cancelAll(boolean mayInterruptIfRunning) {
        try {
            lock.writeLock().lock();
            // Waiting tasks are only dropped from the structures; they were never submitted, so
            // there is nothing to cancel.
            pendingTasksByTag.clear();
            waitingQueue.clear();
            for (NetTask task : runningTasksByTag.values()) {
                task.cancel(mayInterruptIfRunning);
            }
            runningTasksByTag.clear();
            GLog.d(NetTaskManager.class.getSimpleName(), "cancelAll : unRun task size:" + waitingQueue.size() + ",Running task size :" + runningTasksByTag.size());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void onFinish(final String tag) {
        try {
            lock.writeLock().lock();
            GLog.d(NetTaskManager.class.getSimpleName(), "finishTask : the task is finish, tag is :" + tag);
            // Frees the slot before trying to start the next waiting task.
            runningTasksByTag.remove(tag);
        } finally {
            lock.writeLock().unlock();
        }
        // Called after the lock is released, and runIfFree takes the lock itself.
        runIfFree();
    }

    public void runIfFree() {
        try {

            lock.writeLock().lock();
            // 同时运行的任务最多5个
            if (runningTasksByTag.size() < 5) {
                // With 5 running nothing starts; with 4, one waiting task is taken from the head.
                NetTask task = null;
                try {
                    task = waitingQueue.poll();
                    if (task != null) {
                        // The task moves from waiting to running before submission, so its finish
                        // callback finds it in the running map.
                        pendingTasksByTag.remove(task.getTag());
                        runningTasksByTag.put(task.getTag(), task);
                        GLog.d(NetTaskManager.class.getSimpleName(), "runIfFree : the task will run. task tag is : " + task.getTag());
                        // If submitting throws, for example when the pool rejects the task, the
                        // error is logged and the task is taken out of the running map.
                        task.execute(this);
                    }
                    GLog.d(NetTaskManager.class.getSimpleName(), "runIfFree : unRun task size :" + waitingQueue.size() + ",running task size :" + runningTasksByTag.size());
                } catch (Exception e) {
                    GLog.e(NetTaskManager.class.getSimpleName(), "runIfFree", e);
                    if (task != null) {
                        runningTasksByTag.remove(task.getTag());
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }
}
