/*
 * Builds a CollageLayout from a CollageSolution. It picks the page class from the solution type,
 * attaches the CoBox, records the solution and its ID, adds the solution's pictures, then calls
 * finishInflate. Photos come from the CollageDataManager photo set: fixed pages bind one photo per
 * mask picture, while joint pages share one list of photo pictures across their strip areas. After
 * the switch, the layout bounds are set to the solution size and the solution loader is launched.
 */
package com.oplus.gallery.collagepage.cobox.render;

import com.oplus.gallery.collagepage.cobox.dataset.CollageDataManager;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.view.PhotoPicture;
import com.oplus.gallery.collagepage.view.CollageJointPage;
import com.oplus.gallery.collagepage.view.CollagePosterPage;
import com.oplus.gallery.collagepage.view.CollageTemplatePage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollageLayoutInflater {

    /**
     * Pairs each MASK picture, in list order, with the next photo; once the photos run out, the
     * remaining masks keep whatever photo they already had. Example: three masks and two photos
     * leave the third mask unassigned. Pictures of every type are added to the layout.
     */
    public final void addSolutionPictures(CollageSolution solution, FixedCollageLayout layout) {
        Iterator<Photo> ite = CollageDataManager.getInstance().getPhotoSet().iterator();
        List<Picture> pictures = solution.getPictures();
        for (Picture picture : pictures) {
            if (Picture.Type.MASK == picture.getType() && null != ite && ite.hasNext()) {
                Photo photo = ite.next();
                picture.getPictureDrum().mPhoto = photo;
            }
            layout.addRenderable(picture);
        }
    }

    /**
     * Returns null when solution is null. reset() runs before anything else reads the solution.
     */
    public static CollageLayout inflater(final CoBox coBox, final CollageSolution solution) {
        CollageLayoutInflater inflater = new CollageLayoutInflater();
        CollageLayout layout = null;
        if (null != solution) {
            solution.reset();

            switch (solution.getType()) {
                // UNDEFINE, POSTER and FREE all build a poster page.
                case UNDEFINE:
                case POSTER: // fall through
                case FREE: {
                    CollagePosterPage fixedLayout = new CollagePosterPage();
                    fixedLayout.setCoBox(coBox);
                    layout = fixedLayout;
                    layout.setSolutionRef(solution);
                    layout.setSolutionName(solution.getID());
                    inflater.addSolutionPictures(solution, fixedLayout);
                    layout.finishInflate();
                }
                break;

                case TEMPLATE: {
                    CollageTemplatePage fixedLayout = new CollageTemplatePage();
                    fixedLayout.setCoBox(coBox);
                    layout = fixedLayout;
                    layout.setSolutionRef(solution);
                    layout.setSolutionName(solution.getID());
                    inflater.addSolutionPictures(solution, fixedLayout);
                    layout.finishInflate();
                }
                break;

                case JOIN: {
                    CollageJointPage jointLayout = new CollageJointPage();
                    jointLayout.setCoBox(coBox);
                    layout = jointLayout;
                    layout.setSolutionRef(solution);
                    layout.setSolutionName(solution.getID());
                    // The solution width becomes the right edge of each horizontal or vertical
                    // area below.
                    float jointHeight = solution.getWidth();
                    List<Photo> photoList = CollageDataManager.getInstance().getPhotoSet().getPhotoList();
                    // One PhotoPicture per photo, keyed by the photo's file path; this single list
                    // is shared by each strip area.
                    ArrayList<Picture> pictures = new ArrayList<>();
                    for (Photo photo : photoList) {
                        PhotoPicture picture = new PhotoPicture(photo);
                        picture.setID(photo.mFilePath.getPath());
                        picture.setParent(coBox);
                        pictures.add(picture);
                    }
                    // Every area is added. Only horizontal and vertical areas are cast to
                    // PictureArea, made to span 0 to jointHeight, and given the photo list.
                    for (Picture area : solution.getPictures()) {
                        jointLayout.addRenderable(area);
                        if (area.getType() == Picture.Type.HORIZONTAL || area.getType() == Picture.Type.VERTICAL) {
                            PictureArea info = (PictureArea) area;
                            info.getTransform().mTranslate.left = 0f;
                            info.getTransform().mTranslate.right = jointHeight;
                            info.setPhotoPictureSet(pictures);
                        }
                    }
                    layout.finishInflate();
                }
                break;
                default:
                    break;
            }
            // Places the layout at the origin with the solution's width and height.
            Transform transform = layout.getTransform();
            transform.mTranslate.left = 0;
            transform.mTranslate.top = 0;
            transform.mTranslate.right = solution.getWidth();
            transform.mTranslate.bottom = solution.getHeight();
        }
        CollageDataManager.getInstance().getTaskManager().launchSolutionLoader(solution);
        return layout;
    }
}
