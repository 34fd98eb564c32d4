/*
 * Owns three loaders and routes each call to one of them: GL jobs to a GLESLoader that runs them
 * when the GL thread is idle, serial jobs to a QueueLoader, and parallel jobs to a
 * ConcurrencyLoader pool. queueTask does the same as submitQueueTask. clearTasks, removeTasks and
 * shutdown cover the queue and pool loaders only; the GL loader has its own clearGLTasks and
 * removeGLTask, and shutdown leaves it accepting jobs.
 */
package com.oplus.gallery.pictureeditorpage.frame.processor;

import com.oplus.gallery.pictureeditorpage.PictureContext;

public class TaskManager {

    public QueueLoader queueLoader;
    public ConcurrencyLoader poolLoader;
    public GLESLoader glLoader;

    /**
     * The GL loader reads the GLRoot from the context here, once.
     */
    public TaskManager(PictureContext pictureContext) {
        glLoader = new GLESLoader(pictureContext);
        queueLoader = new QueueLoader();
        poolLoader = new ConcurrencyLoader();
    }

    public void clearGLTasks() {
        glLoader.clearTasks();
    }

    public void clearPoolTasks() {
        poolLoader.clearTasks();
    }

    public void clearQueueTasks() {
        queueLoader.clearTasks();
    }

    public void clearTasks() {
        queueLoader.clearTasks();
        poolLoader.clearTasks();
    }

    public <T> AsyncLoader.Future<T> queueTask(AsyncLoader.Job<T> job) {
        return submitQueueTask(job);
    }

    public <T> AsyncLoader.Future<T> queueTask(AsyncLoader.Job<T> job, AsyncLoader.JobCallback<T> callback) {
        return submitQueueTask(job, callback);
    }

    public void removeGLTask(Class<?> clz) {
        glLoader.removeTasks(clz);
    }

    public void removePoolTasks(Class<?> clz) {
        poolLoader.removeTasks(clz);
    }

    public void removeQueueTasks(Class<?> clz) {
        queueLoader.removeTasks(clz);
    }

    public void removeTasks(Class<?> clz) {
        queueLoader.removeTasks(clz);
        poolLoader.removeTasks(clz);
    }

    /**
     * Afterwards submitQueueTask and submitPoolTask return null.
     */
    public void shutdown() {
        queueLoader.shutDown();
        poolLoader.shutDown();
    }

    public <T> AsyncLoader.Future<T> submitGLTask(GLESLoader.GLJob<T> runnable) {
        return glLoader.summit(runnable);
    }

    public <T> AsyncLoader.Future<T> submitPoolTask(AsyncLoader.Job<T> job) {
        return poolLoader.submit(job);
    }

    public <T> AsyncLoader.Future<T> submitQueueTask(AsyncLoader.Job<T> job, AsyncLoader.JobCallback<T> callback) {
        return queueLoader.submit(job, callback);
    }

    public <T> AsyncLoader.Future<T> submitQueueTask(AsyncLoader.Job<T> job) {
        return queueLoader.submit(job);
    }

    public <T> AsyncLoader.Future<T> submitGLTask(GLESLoader.GLJob<T> runnable, AsyncLoader.JobCallback<T> jobCallback) {
        return glLoader.summit(runnable, jobCallback);
    }

    public <T> AsyncLoader.Future<T> submitPoolTask(AsyncLoader.Job<T> job, AsyncLoader.JobCallback<T> callback) {
        return poolLoader.submit(job, callback);
    }

}
