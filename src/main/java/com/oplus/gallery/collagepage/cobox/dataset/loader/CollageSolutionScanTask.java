/*
 * Fills the shared solution set at start-up. onRun lists solution file names with a
 * CollageSolutionParser and submits one subtask per category list; each subtask parses its files,
 * adds each solution to the set from CollageDataManager and, when a listener is registered, posts
 * a ScannedCallbackRunnable for it to the callback handler. onPrepare refuses to run without a
 * context, and onRelease drops it.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.Context;
import android.os.SystemClock;

import com.oplus.gallery.collagepage.cobox.dataset.CollageDataManager;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolutionSet;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.util.List;

/**
 * 集拼初始化解析模板任务
 */
public class CollageSolutionScanTask extends CollageAsyncLoader.ConcurrencyTask {
    private static final String TAG = "SolutionScanTask";

    public Context context = null;
    public OnCollageSolutionScanListener listener = null;

    public CollageSolutionScanTask(Context context) {
        this.context = context;
    }

    public final void parseSpecifiedSolutions(final List<String> solutionPaths) {
        // Each subtask makes its own CollageSolutionParser, since a parser keeps the solution it
        // is building in a field and cannot serve two parses at the same time.
        submitSubtask(new CollageAsyncLoader.Task() {
            public List<String> paths;

            {
                this.paths = solutionPaths;
            }

            @Override
            public void onRelease() {
                this.paths = null;
            }

            @Override
            public void onRun() {
                // A null list does nothing; an empty one, as the six categories parseSolutionList
                // never fills, loops zero times.
                if (solutionPaths != null) {
                    CollageSolutionSet<CollageSolution> solutionSet = CollageDataManager.getInstance().getSolutionSet();
                    CollageSolutionParser solutionParser =
                            new CollageSolutionParser(CollageSolutionScanTask.this.context);

                    for (String path : paths) {
                        // Checked before each file, so solutions already added stay in the set and
                        // the remaining paths are skipped.
                        if (this.isCanceled()) {
                            GLog.e(CollageSolutionScanTask.TAG, "[parseSpecifiedSolutions] (" + path + ")" +
                                    " solution xml parse canceled!");
                            return;
                        }

                        try {
                            CollageSolution solution = solutionParser.parse(path);

                            if (solution != null) {
                                solutionSet.addSolution(solution);

                                CollageSolutionScanTask task = CollageSolutionScanTask.this;
                                // The listener is read inside a block synchronized on the task for
                                // each solution, so setting or clearing it midway takes effect
                                // from the next file.
                                synchronized (task) {
                                    if (task.listener != null) {
                                        task.getCallbackHandler().post(
                                                new ScannedCallbackRunnable(task, solution));
                                    }
                                }
                            }

                        } catch (Exception exception) {
                            // Catching every exception, such as a NumberFormatException from a bad
                            // width, logs this path and moves on to the next one.
                            GLog.printTrace(CollageSolutionScanTask.TAG, "[parseSpecifiedSolutions] (" + path + ")" +
                                    " solution xml parse failed", exception);
                        }
                    }
                }
            }

            @Override
            public boolean onPrepare() {
                return true;
            }
        });
    }

    @Override
    public boolean onPrepare() {
        return this.context != null;
    }

    @Override
    public void onRelease() {
        this.context = null;
    }

    @Override
    public void onRun() {
        // currentThreadTimeMillis counts the running thread's CPU time, not wall-clock time, so
        // the logged duration leaves out time spent blocked.
        final long startTime = SystemClock.currentThreadTimeMillis();

        CollageSolutionSet<CollageSolution> solutionSet = CollageDataManager.getInstance().getSolutionSet();
        // Listing runs only while the set is empty, so a second run does not add the same
        // solutions again; otherwise only a warning is logged.
        if (solutionSet.isEmpty()) {
            CollageSolutionParser solutionParser = new CollageSolutionParser(context);
            solutionParser.parseSolutionList();

            parseSpecifiedSolutions(solutionParser.getTemplateSolutionList());
            parseSpecifiedSolutions(solutionParser.getPosterSolutionList());
            parseSpecifiedSolutions(solutionParser.getJoinSolutionList());
            parseSpecifiedSolutions(solutionParser.getFreeSolutionList());
            parseSpecifiedSolutions(solutionParser.getClipSolutionList());
            parseSpecifiedSolutions(solutionParser.getFilterSolutionList());
            parseSpecifiedSolutions(solutionParser.getBlurSolutionList());
            parseSpecifiedSolutions(solutionParser.getMosaicSolutionList());
            parseSpecifiedSolutions(solutionParser.getDoodleSolutionList());
            parseSpecifiedSolutions(solutionParser.getFaceBeautySolutionList());

        } else {
            GLog.w(TAG, "parseAllSolutionXML()");
        }

        final long duration = SystemClock.currentThreadTimeMillis() - startTime;
        GLog.i(TAG, "[onRun]" + "[parseAllSolutionXML]" + " duration = " + duration + "ms");
    }

    public void setOnCollageSolutionScanListener(OnCollageSolutionScanListener listener) {
        this.listener = listener;
    }

    public interface OnCollageSolutionScanListener extends TaskListener {
        void onCollageSolutionScanned(CollageSolution solution);
    }
}
