package com.oplus.supertext.core.data;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.MultiComparator;
import com.oplus.aiunit.vision.TextLayoutComparator;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.result.ocr.OCRItem;
import com.oplus.aiunit.vision.result.ocr.OCRResult;
import com.oplus.supertext.core.utils.LogUtils;
import com.oplus.supertext.core.utils.TextLayoutUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A tool class for obtaining text layout position information
 */
public class TextLayoutResult {
    private static final String TAG = "TextLayoutResult";
    private static final String TAG_DO_LAYOUT = "DoLayout";
    /**
     * Angles within ±3 degrees, wrapping across ±90, are treated as one direction.
     */
    private static final int SAME_ANGLE_TOLERANCE = 3;
    /**
     * Wrapped OCR items
     */
    public OcrItemWrap[] ocrItemWraps;
    /**
     * Paragraph list, each node in paraList stores all rows in the paragraph, and the key = 0,1,...
     * number of rows in the key traversal paragraph<br/>
     * <p><strong>[ [ [], [] ],
     * [ [], [], [] ],
     * [ [], [], ... ]
     * ];</strong></p>
     * For easy reading:
     * <p><strong>[<br/>
     * para0:[<br/>
     * key=0,value:[OcrItemWrap index in one row(0)]<br/>
     * key=1,value:[OcrItemWrap index in one row(1)]<br/>
     * ...],<br/>
     * para1:[<br/>
     * ...],<br/>
     * ];</strong></p>
     */
    public List<Map<Integer, List<Integer>>> paraList;
    /**
     * stored as key-value pairs, index:map index for each text item===================>rect
     */
    public Map<Integer, int[]> indexToRotateRect;
    /**
     * Which paragraph(key) rotates to what angle(value)
     */
    public Map<Integer, Integer> paraNumToAngle;
    /**
     * Number of rows of text in a paragraph (key)
     */
    public Map<Integer, Integer> paraNumToNumOfRows;
    /**
     * Whether the layout was successful
     */
    public boolean layoutSuccess = false;

    /**
     * Text layout analysis tool constructor, incoming lmOcrResult
     *
     * @param lmOcrResult text recognition result
     */
    public TextLayoutResult(OCRResult lmOcrResult) {
        // A null result or a null item array gives an empty layout, so the later loops do nothing.
        if (null == lmOcrResult || null == lmOcrResult.items) {
            this.ocrItemWraps = new OcrItemWrap[0];
            return;
        }

        try {
            int count = 0;
            // Counting first sizes the array exactly, so it has no null slots after null items are
            // skipped.
            for (int i = 0; i < lmOcrResult.items.length; i++) {
                if (null != lmOcrResult.items[i]) {
                    count++;
                }
            }
            this.ocrItemWraps = new OcrItemWrap[count];
            int index = 0;
            for (int i = 0; i < lmOcrResult.items.length; i++) {
                if (null != lmOcrResult.items[i]) {
                    this.ocrItemWraps[index++] = new OcrItemWrap(lmOcrResult.items[i]);
                }
            }
        } catch (Exception e) {
            // Any failure while wrapping leaves an empty array rather than a partly filled one.
            LogUtils.e(TAG, "init error");
            this.ocrItemWraps = new OcrItemWrap[0];
        }
    }

    /**
     * Just use the original information as a default paragraph
     */
    public void autoLayout() {
        // Each item becomes its own paragraph with one row and angle 0. paraList and the paragraph
        // maps are left as they were.
        if (null == ocrItemWraps) {
            return;
        }
        for (int i = 0; i < ocrItemWraps.length; i++) {
            OcrItemWrap ocrItemWrap = ocrItemWraps[i];
            ocrItemWrap.setParagraphId(i);
            ocrItemWrap.setRowId(0);
            ocrItemWrap.setCustomAngle(0);
        }
    }

    /**
     * Default parameters for layout
     * <li> angle tolerance = 3
     */
    public void doLayout() {
        // The flag is reset first so that any exception below leaves it false. It becomes true
        // only after every angle group is processed.
        layoutSuccess = false;
        try {
            LogUtils.d(TAG, "start doLayout =========================================>>>>");
            // group the text in ocrItemWraps according to the angle
            TreeSet<Integer> boxSet = getBoxAngle();
            // statsAngleBoxes reads the custom angles that getBoxAngle sets, so getBoxAngle must
            // run first.
            Map<Integer, Integer> angleStats = statsAngleBoxes();
            Map<Integer, Integer> combineAngleCountMap = statsKeyAngle(boxSet, angleStats,
                    SAME_ANGLE_TOLERANCE);
            List<Map.Entry<Integer, Integer>> combineAngleStatsList =
                    new ArrayList<>(combineAngleCountMap.entrySet());
            // getAngleGroups claims group keys in this list order, so the angles that come first
            // absorb their neighbours.
            combineAngleStatsList.sort(MultiComparator.entryValueDescComparator);
            TreeMap<Integer, Set<Integer>> combinedAngleGroups =
                    getAngleGroups(combineAngleStatsList, boxSet, SAME_ANGLE_TOLERANCE);
            // after grouping, match back to the index [angle: index set value]
            Map<Integer, Set<Integer>> angleToOriginIndexMap = new HashMap<>();
            indexToRotateRect = new HashMap<>(ocrItemWraps.length);
            linkAngleWithOriginIndex(angleToOriginIndexMap, indexToRotateRect, combinedAngleGroups,
                    SAME_ANGLE_TOLERANCE);
            //temporary storage
            Map<Integer, Set<Integer>> paraToSet = new HashMap<>();
            //Temporary storage of merged paragraph boxes
            Map<Integer, int[]> paraToBox = new HashMap<>();
            //storing and rotating angles of paragraphs
            paraNumToAngle = new HashMap<>();
            //The number of rows of text in a paragraph
            paraNumToNumOfRows = new HashMap<>();
            // Separately process OcrItemWrap in each rotation angle group
            int groupCount = 1;
            // Paragraph ids keep counting across angle groups, so over the whole result they run
            // 0..n-1 without gaps. getParaAndRow relies on that.
            int paraCount = 0;
            LogUtils.d(TAG_DO_LAYOUT,
                    "custom_angle: angle group merge==========================================================");
            // This map is a HashMap, so the order of the angle groups, and with it which paragraph
            // ids each group gets, is not fixed.
            for (Integer angle : angleToOriginIndexMap.keySet()) {
                LogUtils.d(TAG_DO_LAYOUT,
                        String.format("custom_angle group_count = %d, angle = %d >>>>>>>>>>>>>>>>>>>>>>>>>",
                                groupCount++, angle));
                Set<Integer> originIndexInOneAngle = angleToOriginIndexMap.get(angle);
                final int sizeOfOriginIndexInOneAngle = originIndexInOneAngle.size();
                Map<Integer, int[]> originIndexToOCRBox = new HashMap<>(sizeOfOriginIndexInOneAngle);
                for (Integer integer : originIndexInOneAngle) {
                    // linkAngleWithOriginIndex gave every index in this set a rotated box, so no
                    // value here is null.
                    originIndexToOCRBox.put(integer, indexToRotateRect.get(integer));
                }
                List<Map.Entry<Integer, int[]>> originIndexInOneAngleList =
                        new ArrayList<>(originIndexToOCRBox.entrySet());
                // This order decides how pickBoxInSameRow seeds rows and the order in which
                // mergeBoxInRow tests neighbours.
                originIndexInOneAngleList.sort(MultiComparator.intervalOverlapComparator);
                TreeMap<Integer, List<Integer>> sameRowOriginIndex = new TreeMap<>();
                pickBoxInSameRow(originIndexInOneAngleList, sameRowOriginIndex);
                // same row boxes should merge
                LogUtils.d(TAG_DO_LAYOUT,
                        "custom_angle: same row boxes merge  xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
                List<Set<Integer>> rowList = new ArrayList<>();
                List<int[]> rowBoxes = new ArrayList<>();
                mergeBoxInRow(rowList, rowBoxes, sameRowOriginIndex, indexToRotateRect);
                //The row from rowBoxes is connected - is the mapping relationship between paragraphs
                LogUtils.d(TAG_DO_LAYOUT,
                        "custom_angle: merge row to para  xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
                final int sizeOfRows = rowBoxes.size();
                boolean[] vis = new boolean[sizeOfRows];
                for (int a = 0; a < sizeOfRows; a++) {
                    vis[a] = false;
                }
                // Rows are joined transitively. If row A isSamePara with B and B with C, all three
                // form one paragraph even when A and C would not match directly.
                for (int i = 0; i < sizeOfRows; i++) {
                    if (!vis[i]) {
                        // BFS
                        Queue<Integer> q = new LinkedList<>();
                        q.add(i);
                        // the subscript in each row in rowList is stored in a paragraph
                        Set<Integer> rowsInOnePara = new HashSet<>();
                        // OcrItem index in the stored paragraph
                        Set<Integer> idSetInOnePara = new HashSet<>();
                        while (!q.isEmpty()) {
                            Integer id = q.remove();
                            idSetInOnePara.addAll(rowList.get(id));
                            int[] u0 = rowBoxes.get(id);
                            vis[id] = true;
                            rowsInOnePara.add(id);
                            for (int j = 0; j < sizeOfRows; j++) {
                                if (!vis[j] && (id != j) && TextLayoutUtils.isSamePara(u0, rowBoxes.get(j))) {
                                    vis[j] = true;
                                    q.add(j);
                                }
                            }
                        }
                        // Assign the same paragraph id to all OcrItem in this row Record the paragraph information in this rotation direction
                        int[] mergedParaBox = TextLayoutUtils.getMergedParaBox(rowBoxes, rowsInOnePara);
                        List<Integer> rowsListForPara = new ArrayList<>(rowsInOnePara);
                        rowsListForPara.sort(Comparator.naturalOrder());
                        int rowCount = 0;
                        int[] pre = null;
                        // Rows are visited in row-index order, and a row that isSameRow with pre
                        // shares its row id. pre moves only when a new row id starts, so later
                        // rows are compared with the first box of the current row id, not the
                        // last.
                        for (int j = 0; j < rowsListForPara.size(); j++) {
                            int rowIndex = rowsListForPara.get(j);
                            if (j == 0) {
                                pre = rowBoxes.get(rowIndex);
                                for (Integer index : rowList.get(rowIndex)) {
                                    ocrItemWraps[index].setRowId(rowCount);
                                    ocrItemWraps[index].setParagraphId(paraCount);
                                }
                            } else {
                                int[] cur = rowBoxes.get(rowIndex);
                                if (TextLayoutUtils.isSameRow(pre, cur)) {
                                    for (Integer index : rowList.get(rowIndex)) {
                                        ocrItemWraps[index].setRowId(rowCount);
                                        ocrItemWraps[index].setParagraphId(paraCount);
                                    }
                                } else {
                                    // Assign the same line up id to all OcrItem in this row
                                    rowCount++;
                                    for (Integer index : rowList.get(rowIndex)) {
                                        ocrItemWraps[index].setRowId(rowCount);
                                        ocrItemWraps[index].setParagraphId(paraCount);
                                    }
                                    pre = cur;
                                }
                            }
                        }
                        // Record the number of rows in the paragraph
                        paraNumToNumOfRows.put(paraCount, rowCount + 1);
                        paraToSet.put(paraCount, idSetInOnePara);
                        paraToBox.put(paraCount, mergedParaBox);
                        paraNumToAngle.put(paraCount, angle);
                        paraCount++;
                    }
                }
            }
            layoutSuccess = true;
        } catch (Exception e) {
            LogUtils.e(TAG, LogTextBuilderUtils.newLogBuilder("doLayout failed: ").append(e.toString()).toString());
        }
    }

    /**
     * Walk the sorted statistics and merge nearby rotation angles into groups
     *
     * @param combineAngleStatsList list
     * @param boxSet                set
     * @param delta                 int
     * @return TreeMap
     */
    public TreeMap<Integer, Set<Integer>> getAngleGroups(
            List<Map.Entry<Integer, Integer>> combineAngleStatsList, TreeSet<Integer> boxSet,
            int delta) {
        TreeMap<Integer, Set<Integer>> combinedAngleGroups = new TreeMap<>();
        Set<Integer> selectedAngle = new HashSet<>();
        // Entries are taken in list order. Each angle not yet claimed becomes a group key and
        // claims the unclaimed neighbours within delta that occur in boxSet. An angle already
        // claimed by an earlier group never starts its own group.
        for (Map.Entry<Integer, Integer> entry : combineAngleStatsList) {
            Integer key = entry.getKey();
            if (!selectedAngle.contains(key)) {
                selectedAngle.add(key);
                Set<Integer> keySet = new HashSet<>();
                keySet.add(key);
                for (int i = 1; i <= delta; i++) {
                    // Angles live in (-90, 90], so stepping past either end wraps by 180. Key -89
                    // minus 2 gives -91, stored as 89; key 89 plus 3 gives 92, stored as -88.
                    int leftAngle = key - i <= -90 ? key - i + 180 : key - i;
                    if (boxSet.contains(leftAngle) && !selectedAngle.contains(leftAngle)) {
                        keySet.add(leftAngle);
                        selectedAngle.add(leftAngle);
                    }
                    int rightAngle = key + i > 90 ? key + i - 180 : key + i;
                    if (boxSet.contains(rightAngle) && !selectedAngle.contains(rightAngle)) {
                        keySet.add(rightAngle);
                        selectedAngle.add(rightAngle);
                    }
                }
                combinedAngleGroups.put(key, keySet);
            }
        }
        return combinedAngleGroups;
    }

    /**
     * Get all rotation angles that appear in ocrItemWraps, which are in the range of (-90° ~ 90°]
     */
    public TreeSet<Integer> getBoxAngle() {
        TreeSet<Integer> boxAngleSet = new TreeSet<>();
        //The rotation angle of the text in each text item of Ocr
        for (OcrItemWrap ocrItemWrap : ocrItemWraps) {
            double[] u0 = new double[]{ocrItemWrap.getItem().rect[0], ocrItemWrap.getItem().rect[1]};
            double[] u1 = new double[]{ocrItemWrap.getItem().rect[2], ocrItemWrap.getItem().rect[3]};
            double[] u2 = new double[]{ocrItemWrap.getItem().rect[4], ocrItemWrap.getItem().rect[5]};
            int angle;
            // The longer of the first two edges is taken as the text direction, so the corner the
            // box starts at does not matter. This needs at least six rect values.
            if (TextLayoutUtils.euclideanDistance(u0, u1) > TextLayoutUtils.euclideanDistance(u1, u2)) {
                angle = (int) Math.round(TextLayoutUtils.computeAngle(u0, u1));
            } else {
                angle = (int) Math.round(TextLayoutUtils.computeAngle(u1, u2));
            }
            // -90 and 90 are the same direction. Folding -90 into 90 keeps every angle in (-90,
            // 90].
            if (angle == -90) {
                ocrItemWrap.setCustomAngle(90);
            } else {
                ocrItemWrap.setCustomAngle(angle);
            }
            boxAngleSet.add(ocrItemWrap.getCustomAngle());
        }
        return boxAngleSet;
    }

    /**
     * Count the number of rectangular boxes at every angle that appears. <br/>
     * All angles are actual angles. <br/>
     * <ul>E.g.:
     * <li>angle:0,counts:88;</li>
     * <li>angle:1,counts:2;</li>
     * <li>angle:62,counts:99;</li>
     * <li>angle:89,counts:33;</li>
     * </ul>
     *
     * @return a map which key is angle and value is count
     */
    public Map<Integer, Integer> statsAngleBoxes() {
        Map<Integer, Integer> angleBoxes = new HashMap<>();
        for (OcrItemWrap ocrItemWrap : ocrItemWraps) {
            int angle = ocrItemWrap.getCustomAngle();
            if (!angleBoxes.containsKey(angle)) {
                angleBoxes.put(angle, 1);
            } else {
                int count = angleBoxes.get(angle);
                angleBoxes.replace(angle, count + 1);
            }
        }
        return angleBoxes;
    }

    /**
     * Accumulate number of every real angle box in [keyAngle±tolerance] range.
     *
     * @param boxSet     a Tree Set of all angles in OCR result
     * @param angleStats a map which key is angle and value is count, calculated by
     *                   {@link #statsAngleBoxes()}
     * @param tolerance  angle Tolerance
     * @return a map which key is real angle and value is count
     */
    public Map<Integer, Integer> statsKeyAngle(TreeSet<Integer> boxSet,
            Map<Integer, Integer> angleStats, int tolerance) {
        Map<Integer, Integer> combineAngleCountMap = new HashMap<>();
        // Each angle's count includes all boxes within ±tolerance, wrapping the same way as
        // getAngleGroups. With counts {0:88, 1:2, 89:33} and tolerance 3, key 0 gets 90, key 1
        // gets 90 and key 89 stays 33. angleStats.get(key) is non-null because boxSet comes from
        // the same custom angles.
        for (int key : boxSet) {
            int count = angleStats.get(key);
            for (int i = 1; i <= tolerance; i++) {
                int leftAngle = key - i <= -90 ? key - i + 180 : key - i;
                count += angleStats.getOrDefault(leftAngle, 0);
                int rightAngle = key + i > 90 ? key + i - 180 : key + i;
                count += angleStats.getOrDefault(rightAngle, 0);
            }
            combineAngleCountMap.put(key, count);
        }
        return combineAngleCountMap;
    }

    /**
     * Subscripting the facet group so that you can eventually find the relationship between the
     * angle and the OCR text item From the angle to the subscript of rotating all OcrItem to the same
     * direction
     *
     * @param angleToIndexes     output index sets
     * @param indexToRect        output index and rect
     * @param originGroups       origin groups with index
     * @param sameAngleTolerance angle tolerance
     */
    public void linkAngleWithOriginIndex(Map<Integer, Set<Integer>> angleToIndexes,
            Map<Integer, int[]> indexToRect, TreeMap<Integer, Set<Integer>> originGroups,
            int sameAngleTolerance) {
        //memorandum marker
        boolean[] isVisited = new boolean[ocrItemWraps.length];
        for (int u = 0; u < ocrItemWraps.length; u++) {
            isVisited[u] = false;
        }
        // Groups are taken in ascending key order. isVisited lets each item join at most one
        // group: the first whose candidate set contains its angle within tolerance.
        for (Integer angle : originGroups.keySet()) {
            //Cache record of like-angle OCR item subscripts
            Set<Integer> originIdxSetCache = new HashSet<>();
            for (int i = 0; i < ocrItemWraps.length; i++) {
                if (isVisited[i]) {
                    continue;
                }
                int itemAngle = ocrItemWraps[i].getCustomAngle();
                double[] rect = ocrItemWraps[i].getItem().rect;
                // Items with a null rect get no rotated box and join no group.
                if (rect == null) {
                    continue;
                }
                Set<Integer> candidateAngleSet = originGroups.get(angle);
                if (candidateAngleSet == null) {
                    continue;
                }
                int delta = TextLayoutUtils.getAngleDiff(itemAngle, angle);
                // current angle and group angle :(±tolerance) and candidate set contains item angle
                if (delta <= sameAngleTolerance && candidateAngleSet.contains(itemAngle)) {
                    originIdxSetCache.add(i);
                    isVisited[i] = true;
                    // Every member is rotated about the origin by the group key, not by its own
                    // angle, so the whole group shares one frame for the row and paragraph tests.
                    // A rect with more than eight values would overflow this array.
                    int[] rotatedBox = new int[8];
                    for (int count = 0; count < rect.length / 2; count++) {
                        int[] p = TextLayoutUtils.rotateAroundPoint(rect[2 * count],
                                rect[2 * count + 1], 0.0, 0.0, angle);
                        rotatedBox[2 * count] = p[0];
                        rotatedBox[2 * count + 1] = p[1];
                    }
                    indexToRect.put(i, rotatedBox);
                }
            }
            //angle as key , index in this angle as value
            angleToIndexes.put(angle, originIdxSetCache);
        }
    }

    /**
     * OcrItemWrap in the same row are in the same large box
     *
     * @param rowList        Each row stores the index of OcrItemWrap
     * @param rowBoxes       Each row merges the large frame of row
     * @param sameRowIndexes index format[ key(row): value(indexes in one row) ]
     * @param originOCRBox   origin text box for each index
     */
    public void mergeBoxInRow(List<Set<Integer>> rowList, List<int[]> rowBoxes,
            TreeMap<Integer, List<Integer>> sameRowIndexes, Map<Integer, int[]> originOCRBox) {

        // Each bin is split into runs where consecutive items pass isRowNear. Nearness is tested
        // between neighbours in the sorted order, not against the merged box. For example, bin [a,
        // b, c] with a near b and b not near c gives rows {a, b} and {c}.
        for (Integer key : sameRowIndexes.keySet()) {
            List<Integer> indexList = null;
            if (sameRowIndexes.containsKey(key)) {
                indexList = sameRowIndexes.get(key);
            }
            // A null bin ends the whole method, so later bins are not processed.
            if (indexList == null) {
                return;
            }
            Set<Integer> rowSet = new HashSet<>();
            int[] rowCache = new int[8];
            if (indexList.size() == 1) {
                rowList.add(new HashSet<>(indexList));
                rowBoxes.add(originOCRBox.get(indexList.get(0)));
                continue;
            }
            boolean hasMerged = false;
            for (int i = 0; i < indexList.size() - 1; i++) {
                int id1 = indexList.get(i);
                int id2 = indexList.get(i + 1);
                rowSet.add(id1);
                if (!hasMerged) {
                    rowCache = originOCRBox.get(id1);
                }
                if (TextLayoutUtils.isRowNear(originOCRBox.get(id1), originOCRBox.get(id2))) {
                    // Merge the rectangular frame of the line here
                    rowSet.add(id2);
                    if (hasMerged) {
                        rowCache = TextLayoutUtils.getMergedBox(rowCache, originOCRBox.get(id2));
                    } else {
                        rowCache = TextLayoutUtils.getMergedBox(originOCRBox.get(id1), originOCRBox.get(id2));
                        hasMerged = true;
                    }
                } else {
                    // The next one is not near enough to merge
                    rowList.add(rowSet);
                    rowBoxes.add(rowCache);
                    rowSet = new HashSet<>();
                    rowCache = new int[8];
                    hasMerged = false;
                }
            }
            // The loop adds a run only when a gap follows it, so the last run is added here. If
            // the last pair was not merged, the final item stands alone with its own box.
            if (hasMerged) {
                LogUtils.d(TAG_DO_LAYOUT, "not null");
                rowList.add(rowSet);
                rowBoxes.add(rowCache);
            } else {
                rowSet.add((Integer) CommonUtils.getFromEnd(indexList, 1));
                rowList.add(rowSet);
                rowBoxes.add(originOCRBox.get(indexList.get(indexList.size() - 1)));
            }
        }
    }

    /**
     * Binned layout line, returned in key-value format
     *
     * @param originIndexInOneAngleList index of origin set with its box
     * @param sameRowOriginIndex        same row index
     */
    public void pickBoxInSameRow(List<Map.Entry<Integer, int[]>> originIndexInOneAngleList,
            TreeMap<Integer, List<Integer>> sameRowOriginIndex) {
        int countLineNum = 0;
        int sizeOfGroup = originIndexInOneAngleList.size();
        boolean[] vis = new boolean[sizeOfGroup];
        for (int i = 0; i < sizeOfGroup; i++) {
            vis[i] = false;
        }

        // Binning is greedy. Each unvisited entry seeds a new row and takes every later entry that
        // isSameRow with the seed itself, not with the other members. The result depends on the
        // input order, and row keys run 0, 1, ... in seed order.
        for (int i = 0; i < originIndexInOneAngleList.size(); i++) {
            if (vis[i]) {
                continue;
            }
            List<Integer> sameIndexList = new ArrayList<>(10);
            sameRowOriginIndex.put(countLineNum, sameIndexList);
            Map.Entry<Integer, int[]> firstInGroup = originIndexInOneAngleList.get(i);
            sameIndexList.add(firstInGroup.getKey());
            vis[i] = true;

            for (int j = i + 1; j < originIndexInOneAngleList.size(); j++) {
                if (vis[j]) {
                    continue;
                }
                Map.Entry<Integer, int[]> j1 = originIndexInOneAngleList.get(j);
                if (TextLayoutUtils.isSameRow(firstInGroup.getValue(), j1.getValue())) {
                    sameIndexList.add(j1.getKey());
                    vis[j] = true;
                }
            }
            countLineNum++;
        }
    }

    /**
     * Get the number of sentences in a paragraph
     *
     * @param index the number of the paragraph, start from 0
     * @return the number of sentences
     */
    public int getNumberOfRowsInPara(int index) {
        // This needs getParaAndRow to have filled paraList.
        return paraList.get(index).size();
    }

    /**
     * Get the number of sentences in all paragraphs
     *
     * @return the number of sentences
     */
    public int getNumberOfRowsInAllPara() {
        int count = 0;
        for (int i = 0; i < paraList.size(); i++) {
            count += paraList.get(i).size();
        }
        return count;
    }

    /**
     * According to the mapping relationship between row and para, put the indexes of the two object
     * groups paraList and indexToRotateRect You can use paraList to get the indexToRotateRect subscript
     */
    public void getParaAndRow() {
        LogUtils.d(TAG, "getParaAndRow start");
        try {
            //Num of para
            int numParas = paraNumToNumOfRows.size();
            paraList = new ArrayList<>(numParas);
            // Empty row lists are built first so items can be added by paragraph and row id. Ids
            // outside paraNumToNumOfRows make the lookup throw; that is caught below and leaves
            // paraList partly filled.
            for (int i = 0; i < numParas; i++) {
                //Number of rows in this paragraph
                int numOfRow = paraNumToNumOfRows.get(i);
                Map<Integer, List<Integer>> mapRow = new HashMap<>(numOfRow);
                for (int j = 0; j < numOfRow; j++) {
                    List<Integer> l = new ArrayList<>();
                    mapRow.put(j, l);
                }
                paraList.add(mapRow);
            }
            // then put the index of OcrItemWrap into this
            for (int i = 0; i < ocrItemWraps.length; i++) {
                paraList.get(ocrItemWraps[i].getParagraphId()).get(ocrItemWraps[i]
                        .getRowId()).add(i);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, LogTextBuilderUtils.newLogBuilder("getParaAndRow error, ")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Within each row, append a space to each item that is near the next one and add the charbox
     * of that space to the item's charboxes
     */
    public void getParaAndRowWithBlankExtension() {
        LogUtils.d(TAG, "getParaAndRowWithBlankExtension start");
        try {
            // This requires doLayout and getParaAndRow first, for paraNumToAngle, paraList and
            // indexToRotateRect.
            for (int i = 0; i < paraList.size(); i++) {
                int paraAngle = paraNumToAngle.get(i);
                Map<Integer, List<Integer>> paraMap = paraList.get(i);
                // If there is only one row
                if (paraMap.size() == 1) {
                    // Sort the OcrItem in order in each entry
                    Collections.sort(paraMap.get(0), new TextLayoutComparator(this, 1));
                }
                for (int j = 0; j < paraMap.size(); j++) {
                    List<Integer> rowList = paraMap.get(j);
                    Collections.sort(rowList, new TextLayoutComparator(this, 2));
                    for (int k = 0; k < rowList.size() - 1; k++) {
                        int id1 = rowList.get(k);
                        int id2 = rowList.get(k + 1);
                        int[] rect1 = indexToRotateRect.get(id1);
                        int[] rect2 = indexToRotateRect.get(id2);
                        // Only the earlier item of a near pair is changed. Its text gains a
                        // trailing space, its rect and polygon become the widened box, and the
                        // blank box is appended to its charBoxesRect. indexToRotateRect is not
                        // updated, so later pairs still test the unextended boxes. Running this
                        // twice appends twice.
                        if (TextLayoutUtils.isRowNear(rect1, rect2)) {
                            int[][] extendBox = TextLayoutUtils.getExtendBox(rect1, rect2);
                            int[] charBox = extendBox[0];
                            int[] extendBlankBox = extendBox[1];
                            double[] nCharBox = new double[8];
                            for (int l = 0; l < charBox.length / 2; l++) {
                                // Rotating by -paraAngle undoes the rotation applied in
                                // linkAngleWithOriginIndex, which puts the boxes back in the
                                // original image frame.
                                double[] doubles = TextLayoutUtils.rotateAroundPointD(charBox[l * 2],
                                        charBox[l * 2 + 1], 0.0, 0.0, -paraAngle);
                                nCharBox[2 * l] = doubles[0];
                                nCharBox[2 * l + 1] = doubles[1];
                            }
                            double[] nExtendBlankBox = new double[8];
                            for (int l = 0; l < extendBlankBox.length / 2; l++) {
                                double[] doubles = TextLayoutUtils.rotateAroundPointD(extendBlankBox[l * 2],
                                        extendBlankBox[l * 2 + 1], 0.0, 0.0, -paraAngle);
                                nExtendBlankBox[2 * l] = doubles[0];
                                nExtendBlankBox[2 * l + 1] = doubles[1];
                            }
                            LogUtils.d(TAG_DO_LAYOUT,
                                    String.format("custom_angle: charBox = %s",
                                            Arrays.toString(nExtendBlankBox)));
                            // put this charBox on ocrItemWraps
                            ocrItemWraps[id1].getItem().text =
                                    ocrItemWraps[id1].getItem().text.concat(" ");
                            ocrItemWraps[id1].getItem().polygon = nCharBox;
                            ocrItemWraps[id1].getItem().rect = nCharBox;
                            int origineLength = ocrItemWraps[id1].getItem().charBoxesRect.length;
                            double[][] charBoxesRect = new double[origineLength + 1][];
                            for (int l = 0; l < origineLength; l++) {
                                charBoxesRect[l] = ocrItemWraps[id1].getItem().charBoxesRect[l];
                            }
                            charBoxesRect[origineLength] = nExtendBlankBox;
                            ocrItemWraps[id1].getItem().charBoxesRect = charBoxesRect;
                        }
                    }
                }

            }
        } catch (Exception e) {
            LogUtils.e(TAG,
                    LogTextBuilderUtils.newLogBuilder("getParaAndRowWithBlankExtension err, ").append(e.getMessage())
                            .toString());
            e.printStackTrace();
        }
    }

    /**
     * According to the index of paraMap and rowList, take out all the text of the corresponding line
     * and adjoin them in the ocrItem subscript of rowList
     *
     * @param index     the num of paragraph
     * @param rowNumber the id of row
     * @return text
     */
    public String getTextString(int index, int rowNumber) {
        StringBuilder content = new StringBuilder();
        List<Integer> rowList = paraList.get(index).get(rowNumber);
        // The stored row list is sorted in place, so paraList keeps this order afterwards.
        Collections.sort(rowList, new TextLayoutComparator(this, 0));
        boolean isOnRow = false;
        int[] preRowRect = new int[8];
        // Items near the run's first item are joined without a separator. A gap adds one space,
        // and the next item starts a new run without being tested. For example, A, B near A, C not
        // near A, then D gives "AB CD". Unlike the layout steps, this uses the unrotated item
        // rects, truncated to int.
        for (int i = 0; i < rowList.size(); i++) {
            if (!isOnRow) {
                // ocrWrap index
                int j = rowList.get(i);
                double[] rect = ocrItemWraps[j].getItem().rect;
                for (int i1 = 0; i1 < rect.length; i1++) {
                    preRowRect[i1] = (int) rect[i1];
                }
                content.append(ocrItemWraps[j].getItem().text);
                isOnRow = true;
            } else {
                int j = rowList.get(i);
                double[] rect = ocrItemWraps[j].getItem().rect;
                int[] ret = new int[8];
                for (int i1 = 0; i1 < rect.length; i1++) {
                    ret[i1] = (int) rect[i1];
                }
                if (TextLayoutUtils.isRowNear(preRowRect, ret)) {
                    content.append(ocrItemWraps[j].getItem().text);
                } else {
                    content.append(" ");
                    content.append(ocrItemWraps[j].getItem().text);
                    isOnRow = false;
                }
            }
        }
        return content.toString();
    }
}
