/*
 * Reads collage layout definitions from XML assets in two passes. parseSolutionList walks
 * resources.xml and files each item's src name under the category set by the enclosing template,
 * poster, join or free tag, then returns all lists joined. onParse builds one CollageSolution from
 * a solution file: it puts a fresh solution in the shared field, then hands each start tag to
 * parseSolutionElement, which fills the solution's attributes and adds the pictures and picture
 * areas it finds. Pictures read the solution's size, so the solution tag must come before its
 * pictures.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.Context;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.PictureArea;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollageSolutionParser extends ResourceParser {
    private static final String TAG = "SolutionParser";

    /**
     * Each category list is null until parseSolutionList runs; that call replaces all ten with new
     * lists, but only the template, poster, join and free lists are ever filled by it.
     */
    public List<String> templateSolutions = null;
    public List<String> posterSolutions = null;
    public List<String> joinSolutions = null;
    public List<String> freeSolutions = null;
    public List<String> clipSolutions = null;
    public List<String> filterSolutions = null;
    public List<String> blurSolutions = null;
    public List<String> mosaicSolutions = null;
    public List<String> doodleSolutions = null;
    public List<String> faceBeautySolutions = null;
    /**
     * The solution under construction: onParse replaces it, parseSolutionElement writes into it,
     * getResult hands it out, and it becomes null when onParse hits a parser or I/O error.
     */
    public CollageSolution solution = null;

    public CollageSolutionParser(Context context) {
        super(context);
    }

    /**
     * 解析Solution标签元素
     *
     * @param parser 解析器
     * @return 是否解析成功
     */
    public final boolean parseSolutionElement(XmlPullParser parser) {
        // Reads this.solution, so onParse must have created it first. Returns true only when a
        // picture or picture area was built, and false for the solution tag and any other tag.
        String elementName = parser.getName();

        if (elementName.equalsIgnoreCase("solution")) {
            CollageSolution solution = this.solution;
            int count = parser.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String name = parser.getAttributeName(i);

                // Unknown attributes are skipped, and a repeated attribute overwrites the earlier
                // value.
                if (name.equalsIgnoreCase("id")) {
                    String value = parser.getAttributeValue(i);
                    solution.setID(value);

                } else if (name.equalsIgnoreCase("type")) {
                    String value = parser.getAttributeValue(i);
                    // The type is looked up by position: a match at index i of the configured name
                    // array selects the i-th constant of CollageSolution.Type, so both must keep
                    // the same order; a match at index 2 gives Type.values()[2], and no match
                    // leaves UNDEFINE.
                    int total = Config.ResourceParse.getValueSolutionType().length;
                    CollageSolution.Type type = CollageSolution.Type.UNDEFINE;
                    for (int index = 0; index < total; index++) {
                        if (Config.ResourceParse.getValueSolutionType()[index].equalsIgnoreCase(value)) {
                            type = CollageSolution.Type.values()[index];
                            break;
                        }
                    }
                    solution.setType(type);

                } else if (name.equalsIgnoreCase("width")) {
                    String value = parser.getAttributeValue(i);
                    // A non-numeric value makes Integer.parseInt throw NumberFormatException,
                    // which onParse does not catch, so it reaches the caller.
                    solution.setWidth(Integer.parseInt(value));

                } else if (name.equalsIgnoreCase("height")) {
                    String value = parser.getAttributeValue(i);
                    solution.setHeight(Integer.parseInt(value));
                } else if (name.equalsIgnoreCase("thumb")) {
                    String value = parser.getAttributeValue(i);
                    solution.setThumbSrcPath(value);

                }
            }

        } else if (elementName.equalsIgnoreCase("picture")) {
            // build may return null, in which case no picture is built.
            PictureParser pictureParser = PictureParser.build(parser);
            Picture picture = pictureParser == null ? null : pictureParser.parse(parser);

            if (picture != null) {
                // -2 marks a size that follows the solution's size
                if (picture.getWidth() == -2.0F) {
                    picture.setWidth(solution.getWidth());
                }
                if (picture.getHeight() == -2.0F) {
                    picture.setHeight(solution.getHeight());
                }
            }
            solution.addPicture(picture);

            return picture != null;

        } else if (elementName.equalsIgnoreCase("pictureArea")) {
            PictureAreaParser pictureAreaParser = PictureAreaParser.build(parser);
            PictureArea pictureArea = pictureAreaParser == null ? null : pictureAreaParser.parse(parser);

            if (pictureArea != null) {
                // The area takes the solution's width while its height stays as parsed; an area
                // that fails to build is not added.
                pictureArea.setWidth(solution.getWidth());
                solution.addPicture(pictureArea);
            }
            return pictureArea != null;
        }

        return false;
    }

    /**
     * Each getter returns the parser's own list, not a copy, so it is null before
     * parseSolutionList and a caller's edits change the parser's state.
     */
    public List<String> getBlurSolutionList() {
        return this.blurSolutions;
    }

    public List<String> getClipSolutionList() {
        return this.clipSolutions;
    }

    public List<String> getDoodleSolutionList() {
        return this.doodleSolutions;
    }

    public List<String> getFaceBeautySolutionList() {
        return this.faceBeautySolutions;
    }

    public List<String> getFilterSolutionList() {
        return this.filterSolutions;
    }

    public List<String> getFreeSolutionList() {
        return this.freeSolutions;
    }

    public List<String> getJoinSolutionList() {
        return this.joinSolutions;
    }

    public List<String> getMosaicSolutionList() {
        return this.mosaicSolutions;
    }

    public List<String> getPosterSolutionList() {
        return this.posterSolutions;
    }

    public List<String> getTemplateSolutionList() {
        return this.templateSolutions;
    }

    /**
     * 解析resources.xml文件，获取solution列表
     *
     * @return solution文件名ID的集合
     */
    public List<String> parseSolutionList() {
        // Fresh lists on every call drop names from an earlier listing and make the getters
        // non-null even when resources.xml cannot be opened.
        this.templateSolutions = new LinkedList<>();
        this.posterSolutions = new LinkedList<>();
        this.joinSolutions = new LinkedList<>();
        this.freeSolutions = new LinkedList<>();
        this.clipSolutions = new LinkedList<>();
        this.filterSolutions = new LinkedList<>();
        this.blurSolutions = new LinkedList<>();
        this.mosaicSolutions = new LinkedList<>();
        this.doodleSolutions = new LinkedList<>();
        this.faceBeautySolutions = new LinkedList<>();

        XmlPullParser parser = open("resources.xml");
        if (parser != null) {
            try {
                // The category comes from the latest template, poster, join or free start tag and
                // is not reset at its end tag, so an item before any such tag stays UNDEFINE and
                // is dropped, while an item after a closing tag still joins the last category.
                CollageSolution.Type type = CollageSolution.Type.UNDEFINE;
                listing:
                do {
                    switch (parser.getEventType()) {
                        case XmlPullParser.START_TAG: {
                            String tagName = parser.getName();
                            if (!tagName.equalsIgnoreCase("solutions")) {
                                if (tagName.equalsIgnoreCase("template")) {
                                    type = CollageSolution.Type.TEMPLATE;
                                } else if (tagName.equalsIgnoreCase("poster")) {
                                    type = CollageSolution.Type.POSTER;
                                } else if (tagName.equalsIgnoreCase("join")) {
                                    type = CollageSolution.Type.JOIN;
                                } else if (tagName.equalsIgnoreCase("free")) {
                                    type = CollageSolution.Type.FREE;
                                } else if (tagName.equalsIgnoreCase("item")) {
                                    int attributesCount = parser.getAttributeCount();
                                    for (int i = 0; i < attributesCount; i++) {
                                        String name = parser.getAttributeName(i);
                                        if (name.equalsIgnoreCase("src")) {
                                            String value = parser.getAttributeValue(i);
                                            if (value != null) {
                                                switch (type) {
                                                    case TEMPLATE: {
                                                        this.templateSolutions.add(value);
                                                        break;
                                                    }
                                                    case POSTER: {
                                                        this.posterSolutions.add(value);
                                                        break;
                                                    }
                                                    case JOIN: {
                                                        this.joinSolutions.add(value);
                                                        break;
                                                    }
                                                    case FREE: {
                                                        this.freeSolutions.add(value);
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            break;
                        }
                        case XmlPullParser.END_TAG: {
                            // The walk stops at the closing solutions tag, ignoring anything after
                            // it; without that tag it runs to the end of the document.
                            if (parser.getName().equalsIgnoreCase("solutions")) {
                                break listing;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } while (parser.next() != XmlPullParser.END_DOCUMENT);
            } catch (XmlPullParserException exception) {
                // On a parse error the lists keep the names collected so far; close still runs
                // because neither catch rethrows.
                GLog.printTrace(TAG, "A XmlPullParserException occurs during listing solutions", exception);
            } catch (IOException exception) {
                GLog.printTrace(TAG, "An IOException occurs during listing solutions", exception);
            }

            close();
        }

        // Names are joined in category order, template first: template items a and b plus poster
        // item c give [a, b, c].
        List<String> solutions = new LinkedList<>();
        solutions.addAll(this.templateSolutions);
        solutions.addAll(this.posterSolutions);
        solutions.addAll(this.joinSolutions);
        solutions.addAll(this.freeSolutions);
        solutions.addAll(this.clipSolutions);
        solutions.addAll(this.filterSolutions);
        solutions.addAll(this.blurSolutions);
        solutions.addAll(this.mosaicSolutions);
        solutions.addAll(this.doodleSolutions);
        solutions.addAll(this.faceBeautySolutions);

        return solutions;
    }

    @Override
    public CollageSolution getResult() {
        return this.solution;
    }

    @Override
    public CollageSolution onParse(XmlPullParser parser) {
        // A fresh instance per call keeps pictures from a previous file out of this one.
        this.solution = new CollageSolution();

        int next;
        do {
            try {
                // The event the parser is positioned on when handed in is handled before next()
                // advances, and only start tags are passed on.
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    parseSolutionElement(parser);
                }
                next = parser.next();

            } catch (XmlPullParserException exception) {
                // A parser or I/O error discards the partly built solution, so callers get null
                // rather than an incomplete layout.
                GLog.printTrace(TAG, "A XmlPullParserException occurs during parsing solution " + getCurrentAsset(),
                        exception);
                this.solution = null;
                break;

            } catch (IOException exception) {
                GLog.printTrace(TAG, "An IOException occurs during parsing solution " + getCurrentAsset(), exception);
                this.solution = null;
                break;
            }
        } while (next != XmlPullParser.END_DOCUMENT);

        return this.solution;
    }

    @Override
    public CollageSolution parse(String assetName) {
        // Narrows the base result; a result that is not a CollageSolution would raise
        // ClassCastException here.
        return (CollageSolution) super.parse(assetName);
    }
}
