/*
 * Decodes every picture of a collage solution from the app's assets, then reports each decoded
 * picture and finally the whole solution to a listener. onPrepare fetches the callback handler and
 * allocates one scratch buffer. onRun walks the picture types in a fixed order: background,
 * header, footer, foreground, widget, mask, frame, vertical, then horizontal. Each type gets its
 * own parser, and all of them share that buffer. onRelease drops the buffer, context and solution.
 * Listener calls post to the handler's thread when a handler exists and otherwise run on the
 * loading thread.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.SystemClock;

import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.PictureArea;
import com.oplus.gallery.collagepage.cobox.render.view.BackgroundPicture;
import com.oplus.gallery.collagepage.cobox.render.view.ControlledPicture;
import com.oplus.gallery.collagepage.cobox.render.view.FooterPicture;
import com.oplus.gallery.collagepage.cobox.render.view.ForegroundPicture;
import com.oplus.gallery.collagepage.cobox.render.view.FramePicture;
import com.oplus.gallery.collagepage.cobox.render.view.HeaderPicture;
import com.oplus.gallery.collagepage.cobox.render.view.MaskedPicture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.util.Iterator;
import java.util.List;

public class CollageSolutionLoadTask extends CollageAsyncLoader.Task {
    public Context context = null;
    public CollageSolution solution = null;
    /**
     * Scratch buffer handed to every parser in onRun, so all pictures of one run reuse the same 32
     * KB array; it is null before onPrepare and after onRelease.
     */
    public byte[] decodingBuffer = null;
    /**
     * Assigned in onPrepare from the base task, which replaces anything set earlier; when it ends
     * up null, listener callbacks run synchronously on the thread executing onRun.
     */
    public Handler callbackHandler = null;
    /**
     * Set by the caller; when null, pictures are still decoded and invalidated but no callbacks
     * are made.
     */
    public OnCollageSolutionLoadListener listener = null;

    public CollageSolutionLoadTask(Context context, CollageSolution solution) {
        this.context = context;
        this.solution = solution;
    }

    /**
     * Reports one decoded picture, posting to callbackHandler when present so the listener runs on
     * that handler's thread. The parameters are final, so the posted Runnable keeps the solution
     * and picture passed now even if onRelease later clears the solution field. The listener
     * field, by contrast, is read when the Runnable runs.
     */
    public final void notifyPictureLoaded(final CollageSolution solution, final Picture picture) {
        if (listener != null) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPictureLoadCompleted(solution, picture);
                    }
                });
            } else {
                listener.onPictureLoadCompleted(solution, picture);
            }
        }
    }

    @Override
    public boolean onPrepare() {
        callbackHandler = getCallbackHandler();
        // A new 32768-byte array is allocated on each prepare, so a task prepared again gets a
        // fresh buffer.
        decodingBuffer = new byte[32768];
        // Returning false when context or solution is missing is the only guard, since onRun
        // dereferences both without checking.
        return ((context != null) && (solution != null));
    }

    @Override
    public void onRelease() {
        // Listener and callbackHandler are kept, so callbacks already posted can still reach the
        // listener after release.
        decodingBuffer = null;
        context = null;
        solution = null;
    }

    @Override
    public void onRun() {
        // Thread CPU time, not wall-clock time, so the logged duration leaves out time the thread
        // spent waiting or blocked.
        final long stampRun = SystemClock.currentThreadTimeMillis();
        GLog.i("ResourceLoadTask", "[onRun][LoadSolution] start");
        PictureParser pictureParser = null;

        AssetManager assetManager = context.getAssets();

        // background picture
        List<Picture> backgroundPictures = solution.getPictures(Picture.Type.BACKGROUND);
        Iterator<Picture> iterBackground = backgroundPictures.iterator();
        // Each type gets a fresh parser of its own kind, but all of them write through the one
        // decodingBuffer. This works because the types are decoded one after another on this
        // thread, never at the same time.
        pictureParser = new BackgroundPictureParser();
        pictureParser.setDecodingBuffer(decodingBuffer);
        while (iterBackground.hasNext()) {
            // Every entry of the BACKGROUND list must be a BackgroundPicture. The cast sits before
            // the try, so a mismatched entry is not caught by the per-picture handler and
            // propagates out of onRun; the same holds for every type below.
            BackgroundPicture backgroundPicture =
                    (BackgroundPicture) iterBackground.next();
            // Decode, notify, then postInvalidate: the listener hears of a picture only after its
            // decode returned normally, and the redraw request follows the callback.
            try {
                pictureParser.decode(backgroundPicture, assetManager);
                notifyPictureLoaded(solution, backgroundPicture);
                backgroundPicture.postInvalidate();
            } catch (Throwable error) {
                GLog.printTrace("ResourceLoadTask", "Background picture decode faild, picture is " + backgroundPicture, error);
            }
        }

        // header picture
        List<Picture> headerPictures =
                solution.getPictures(Picture.Type.HEADER);
        Iterator<Picture> iterHeader = headerPictures.iterator();
        pictureParser = new HeaderPictureParser();
        pictureParser.setDecodingBuffer(decodingBuffer);
        while (iterHeader.hasNext()) {
            HeaderPicture headerPicture =
                    (HeaderPicture) iterHeader.next();
            try {
                pictureParser.decode(headerPicture, assetManager);
                notifyPictureLoaded(solution, headerPicture);
                headerPicture.postInvalidate();
            } catch (Throwable error) {
                GLog.printTrace("ResourceLoadTask", "Header picture decode faild, picture is " + headerPicture, error);
            }
        }

        // footer picture
        List<Picture> footerPictures =
                solution.getPictures(Picture.Type.FOOTER);
        Iterator<Picture> iterFooter = footerPictures.iterator();
        pictureParser = new FooterPictureParser();
        pictureParser.setDecodingBuffer(decodingBuffer);
        while (iterFooter.hasNext()) {
            FooterPicture footerPicture =
                    (FooterPicture) iterFooter.next();
            try {
                pictureParser.decode(footerPicture, assetManager);
                notifyPictureLoaded(solution, footerPicture);
                footerPicture.postInvalidate();
            } catch (Throwable error) {
                GLog.printTrace("ResourceLoadTask", "Footer picture decode faild, picture is " + footerPicture, error);
            }
        }

        // foreground and widget picture
        List<Picture> foregroundPictures =
                solution.getPictures(Picture.Type.FOREGROUND);
        // The widget list is fetched here but decoded only after all foreground pictures, with
        // ControlledPictureParser, so widget callbacks come after every foreground callback.
        List<Picture> widgetPictures =
                solution.getPictures(Picture.Type.WIDGET);
        Iterator<Picture> iterForeground = foregroundPictures.iterator();
        pictureParser = new ForegroundPictureParser();
        pictureParser.setDecodingBuffer(decodingBuffer);
        while (iterForeground.hasNext()) {
            ForegroundPicture foregrountPicture =
                    (ForegroundPicture) iterForeground.next();
            try {
                pictureParser.decode(foregrountPicture, assetManager);
                notifyPictureLoaded(solution, foregrountPicture);
                foregrountPicture.postInvalidate();
            } catch (Throwable error) {
                GLog.printTrace("ResourceLoadTask", "Foreground picture decode faild, picture is " + foregrountPicture, error);
            }
        }

        Iterator<Picture> iterWidget = widgetPictures.iterator();
        pictureParser = new ControlledPictureParser();
        pictureParser.setDecodingBuffer(decodingBuffer);
        while (iterWidget.hasNext()) {
            ControlledPicture controlledPicture =
                    (ControlledPicture) iterWidget.next();
            try {
                pictureParser.decode(controlledPicture, assetManager);
                notifyPictureLoaded(solution, controlledPicture);
                controlledPicture.postInvalidate();
            } catch (Throwable error) {
                GLog.printTrace("ResourceLoadTask", "Controlled picture decode faild, picture is " + controlledPicture, error);
            }
        }

        // masked and frame picture
        List<Picture> maskedPictures =
                solution.getPictures(Picture.Type.MASK);
        List<Picture> framePictures =
                solution.getPictures(Picture.Type.FRAME);
        Iterator<Picture> iterMasked = maskedPictures.iterator();
        pictureParser = new MaskedPictureParser();
        pictureParser.setDecodingBuffer(decodingBuffer);
        while (iterMasked.hasNext()) {
            MaskedPicture maskedPicture =
                    (MaskedPicture) iterMasked.next();
            try {
                pictureParser.decode(maskedPicture, assetManager);
                notifyPictureLoaded(solution, maskedPicture);
                maskedPicture.postInvalidate();
            } catch (Throwable error) {
                GLog.printTrace("ResourceLoadTask", "Masked picture decode faild, picture is " + maskedPicture, error);
            }
        }

        Iterator<Picture> iterFrame = framePictures.iterator();
        pictureParser = new FramePictureParser();
        pictureParser.setDecodingBuffer(decodingBuffer);
        while (iterFrame.hasNext()) {
            FramePicture framePicture =
                    (FramePicture) iterFrame.next();
            try {
                pictureParser.decode(framePicture, assetManager);
                notifyPictureLoaded(solution, framePicture);
                framePicture.postInvalidate();
            } catch (Throwable error) {
                GLog.printTrace("ResourceLoadTask", "Frame picture decode faild, picture is " + framePicture, error);
            }
        }

        List<Picture> verticalPictures = solution.getPictures(Picture.Type.VERTICAL);
        List<Picture> horizontalPictures = solution.getPictures(Picture.Type.HORIZONTAL);
        Iterator<Picture> iterVertical = verticalPictures.iterator();
        // Vertical and horizontal entries are PictureArea objects and use area parsers, but they
        // follow the same decode, notify, invalidate and log-and-continue steps as the picture
        // types.
        PictureAreaParser areaParser = new VerticalPictureAreaParser();
        areaParser.setDecodingBuffer(decodingBuffer);
        while (iterVertical.hasNext()) {
            PictureArea picture = (PictureArea) iterVertical.next();
            try {
                areaParser.decode(picture, assetManager);
                notifyPictureLoaded(solution, picture);
                picture.postInvalidate();
            } catch (Throwable error) {
                GLog.printTrace("ResourceLoadTask", "Masked picture decode faild, picture is " + picture, error);
            }
        }

        Iterator<Picture> iterHorizontal = horizontalPictures.iterator();
        areaParser = new HorizontalPictureAreaParser();
        areaParser.setDecodingBuffer(decodingBuffer);
        while (iterHorizontal.hasNext()) {
            PictureArea picture = (PictureArea) iterHorizontal.next();
            try {
                areaParser.decode(picture, assetManager);
                notifyPictureLoaded(solution, picture);
                picture.postInvalidate();
            } catch (Throwable error) {
                GLog.printTrace("ResourceLoadTask", "Frame picture decode faild, picture is " + picture, error);
            }
        }

        // Captures the solution in a final local so the posted completion Runnable still holds it
        // if onRelease nulls the field before the handler runs it.
        final CollageSolution thiSIn = solution;
        // Completion is reported once, after all nine type loops, whether or not any picture
        // failed. With a handler it is queued behind the per-picture posts made earlier in this
        // run.
        if (listener != null) {
            if (callbackHandler != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCollageSolutionLoadCompleted(thiSIn);
                    }
                });
            } else {
                listener.onCollageSolutionLoadCompleted(thiSIn);
            }
        }
        final long stampDone = SystemClock.currentThreadTimeMillis();
        GLog.i("ResourceLoadTask", new StringBuilder("[onRun][LoadSolution] duration = ")
                .append(stampDone - stampRun).append("ms").toString());
    }
}
