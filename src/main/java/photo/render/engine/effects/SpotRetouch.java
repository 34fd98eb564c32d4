/*
 * Renders retouch spots and blurs them into context.retouchTexture. updateSpots compares the spot
 * list in renderStates with the snapshot saved under zPrevSpots, and calls blurSpotTextures only
 * when they differ. That method sizes the working textures to the paint texture and calls
 * drawSpots to copy the image and draw each spot through a ping-pong swap. It then runs two blur
 * passes and restores the working texture sizes.
 */
package photo.render.engine.effects;

import photo.render.engine.core.TextureRenderer;
import photo.render.engine.programs.BlurProgram;
import photo.render.engine.programs.CopyProgram;
import photo.render.engine.programs.LayeredCopyProgram;
import photo.render.engine.programs.SpotProgram;
import photo.render.engine.programs.base.ShaderProgram;

import android.content.res.Resources;
import android.opengl.GLES20;

import co.miveza.renderer.entities.Context;
import co.miveza.renderer.entities.SpotItem;

import java.util.List;

/**
 * Draws the retouch spots and blurs the result into the retouch texture.
 */
public class SpotRetouch {

    public static void updateSpots(Context context, Resources res) {
        // Both lists are read from renderStates unchecked, and a missing key gives null.
        List<SpotItem> spots = (List<SpotItem>) context.renderStates.get("spots");
        List<SpotItem> prevSpots = (List<SpotItem>) context.renderStates.get("zPrevSpots");

        // An empty or absent list keeps the saved snapshot and skips redrawing.
        if (spots != null && !spots.isEmpty() && !RenderUtils.isEqual(prevSpots, spots)) {
            // The new snapshot comes from RenderUtils.copyList with the list's own class and is
            // written back below.
            prevSpots = RenderUtils.copyList(spots, spots.getClass());
            blurSpotTextures(context, res);
        }

        context.renderStates.put("zPrevSpots", prevSpots);
    }

    public static void drawSpots(Context context, Resources res) {
        // Blending is off, so each pass overwrites its target.
        GLES20.glDisable(GLES20.GL_BLEND);
        ShaderProgram program;
        // Extra texture layers need the layered copy; otherwise a plain copy puts the image into
        // readableTexture.
        if (context.textures != null && context.textures.length > 0) {
            program = LayeredCopyProgram.getInstance(res, context);
            program.setGeometry(DefaultGeometry.quad());
        } else {
            program = CopyProgram.getInstance(res, context);
            program.setGeometry(DefaultGeometry.quad());
        }
        TextureRenderer.draw(context, context.imageTexture.id, context.readableTexture, program, false);

        List<SpotItem> spots = (List<SpotItem>) context.renderStates.get("spots");

        SpotProgram spotProgram = SpotProgram.getInstance(res, context);
        // spots must be non-null here. Each spot reads readableTexture and writes writableTexture,
        // and swap makes that output the next spot's input.
        for (int i = 0; i < spots.size(); i++) {
            SpotItem spot = spots.get(i);
            float spotIndex = Math.min(1, i);
            spotProgram.feather = spot.feather;
            spotProgram.size = spot.size;
            spotProgram.position = RenderUtils.transformPoint(spot.position);
            spotProgram.sourcePosition = RenderUtils.transformPoint(spot.sourcePosition);
            // A size[0] of 0.02 gives a threshold of 0.12.
            spotProgram.threshold = spot.size[0] * 6;
            spotProgram.spotIndex = spotIndex; // 0 for the first spot, 1 after
            TextureRenderer.draw(context, context.readableTexture.id, context.writableTexture, spotProgram, false);
            TextureRenderer.swap(context); // swap
        }
    }

    public static void blurSpotTextures(Context context, Resources res) {
        int width = context.paintTexture.width;
        int height = context.paintTexture.height;

        // The image size is saved before the resize so the working textures can be restored at the
        // end.
        int imageWidth = context.readableTexture.width;
        int imageHeight = context.readableTexture.height;

        TextureUtils.resize(context.retouchTexture, width, height);
        TextureUtils.resize(context.readableTexture, width, height);
        TextureUtils.resize(context.writableTexture, width, height);

        drawSpots(context, res);

        BlurProgram program = BlurProgram.getInstance(res, context);

        // apply blur
        program.prepare(context);
        // The first pass blurs along y with a step scaled by width/height, so 1024 by 512 gives
        // 0.072. The second pass blurs along x with 0.036 into retouchTexture.
        program.direction = new float[]{0, (float) width / height * 0.036f}; // blur settings

        TextureRenderer.draw(context, context.readableTexture.id, context.writableTexture, program, true);

        program.direction = new float[]{0.036f, 0}; // blur settings
        TextureRenderer.draw(context, context.writableTexture.id, context.retouchTexture, program, false);

        TextureUtils.resize(context.readableTexture, imageWidth, imageHeight);
        TextureUtils.resize(context.writableTexture, imageWidth, imageHeight);
    }

}
