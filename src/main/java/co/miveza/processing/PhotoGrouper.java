/*
 * Groups photos into clusters of similar shots by bottom-up merging over a pairwise distance
 * matrix, and ranks and sorts photos and groups by quality metrics or file time. clusterPhotos
 * first drops unusable photos, recording a grouping_bad_reason on each, then turns the rest into
 * feature models (scene probabilities, capture time, hue histogram, hash bits, aspect ratio, scene
 * labels). It then merges the closest pair, one pair at a time, using size-weighted average
 * linkage until one cluster is left, storing every level keyed by its group count. A static
 * per-key counter keeps the suggested group count, which getClusterCount reads after clusterPhotos
 * has run for the same key.
 */
package co.miveza.processing;

import co.miveza.processing.entities.GroupingResultItem;
import co.miveza.processing.entities.ResultItem;
import co.miveza.processing.util.NumericValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PhotoGrouper {

    /**
     * Process-wide registry of counters keyed by string, shared by every call in the JVM:
     * clusterPhotos writes the suggested group count for an image key and getClusterCount reads
     * it.
     */
    public static class NamedCounter {
        public static Map<String, NamedCounter> counters;
        public int count;

        /**
         * Creates the map on first use, and gives a key seen for the first time a counter with
         * count 1, so a read before any clustering yields 1. Later lookups return the same stored
         * object.
         */
        public static NamedCounter forKey(String key) {
            if (counters == null) {
                counters = new HashMap<>();
            }
            NamedCounter counter = counters.get(key);
            if (counter == null) {
                counter = new NamedCounter();
                counter.count = 1;
                counters.put(key, counter);
            }
            return counter;
        }
    }

    /**
     * Scores a group by the named feature of its first item only, through readFeature; a missing,
     * empty or non-float source gives 0.
     */
    public static float getMetric(List<ResultItem> result, String name) {
        return readFeature(result, name);
    }

    /**
     * Mutable holder, so mergeClosestPair can clear a flag that clusterPhotos then reads. Within
     * this class it only ever goes from true to false.
     */
    public static class ChangeFlag {
        public boolean changed = false;

        public ChangeFlag(boolean changed) {
            this.changed = changed;
        }
    }

    /**
     * Boxed position with identity equality, so LinkedList.remove in orderClustersByTime removes
     * this exact entry rather than treating the number as a position.
     */
    public static class ItemIndex {
        public int index = 0;

        public ItemIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Plain Euclidean distance capped at 1; vectors of different lengths count as fully apart.
     * Example: [0.3, 0] vs [0, 0.4] gives sqrt(0.09 + 0.16) = 0.5, and [0, 0] vs [0.6, 0.8] gives
     * exactly 1.
     */
    private static float euclideanDistance(List<Double> one, List<Double> two) {
        if (one.size() != two.size()) {
            return 1;
        }
        double distance = 0;

        for (int i = 0; i < one.size(); i++) {
            distance += Math.pow(one.get(i) - two.get(i), 2);
        }

        return Math.min(1F, (float) Math.sqrt(distance));
    }

    /**
     * Reads the count stored by the last clusterPhotos run for this key. An unseen key is
     * registered with count 1, and a count of 0 (left by clustering an empty list) is also
     * reported as 1.
     */
    public static int getClusterCount(String imageKey) {
        NamedCounter counter = NamedCounter.forKey(imageKey);
        int count = counter.count;
        return count <= 0 ? 1 : count;
    }

    /**
     * Produces a single grouping (key 0) where each image is its own one-element group, ordered
     * best first. The score is faces plus 5% of clarity + exposure + colorfulness, so faces
     * dominate. Example: faces 1, clarity 0.8, exposure 0.6, colorfulness 0.6 gives 1 + 2.0 × 0.05
     * = 1.1, which beats faces 0 with all three at 1 (0.15).
     */
    public static GroupingResultItem rankIndices(List<Map<String, Object>> imageParams) {
        List<List<Integer>> target = new ArrayList<>();

        for (int i = 0; i < imageParams.size(); i++) {
            List<Integer> one = new ArrayList<>();
            one.add(i);
            target.add(one);
        }

        Collections.sort(target, new Comparator<List<Integer>>() {
            @Override
            public int compare(List<Integer> o1, List<Integer> o2) {
                float score1 = getMetric(o1, "metric_faces") +
                        (getMetric(o1, "metric_clarity") + getMetric(o1, "metric_exposure") +
                        getMetric(o1, "metric_colorfulness")) * 0.05F;
                float score2 = getMetric(o2, "metric_faces") +
                        (getMetric(o2, "metric_clarity") + getMetric(o2, "metric_exposure") +
                        getMetric(o2, "metric_colorfulness")) * 0.05F;

                if (score1 > score2) {
                    return -1;
                } else if (score1 < score2) {
                    return 1;
                } else {
                    return 0;
                }
            }

            // Missing metrics count as 0; present values are read with a float cast.
            private float getMetric(List<Integer> one, String name) {
                Map<String, Object> currentParam = imageParams.get(one.get(0));

                if (currentParam.containsKey(name)) {
                    return (float) currentParam.get(name);
                } else {
                    return 0;
                }
            }
        });

        GroupingResultItem result = new GroupingResultItem();
        result.groups = new HashMap<>();
        result.groups.put(0, target);
        result.optimalGroupIndex = 0;

        return result;
    }

    /**
     * Returns an insertion-ordered map from group count to the groups at that level. Each group is
     * a list of positions in imageParams, best scored first. Levels run from one group per valid
     * photo down to one group. Unusable photos appear in no group and get grouping_bad_reason
     * written into their own param map. The counter for imageKey ends holding the group count
     * reached before the first merge whose distance exceeded 0.1.
     */
    public static Map clusterPhotos(String imageKey, List<Map<String, Object>> imageParams,
                                    boolean special, float barrierF, POGenerateHClusterCallbackFunction callback) {
        NamedCounter counter = NamedCounter.forKey(imageKey);

        Map<Integer, Float> sortResultMap = new LinkedHashMap<>();
        List<Integer> levels = new ArrayList<>();
        List<Map> flattenArray = new ArrayList<>();
        Integer levelChanged = 0;
        Integer i = 0;
        int validCount = 0;

        List<Map> target = new ArrayList<>();
        Map<Integer, List<List<Integer>>> clusterMap = new LinkedHashMap<>();
        List<List<Integer>> map = new ArrayList<>();
        List<List<Integer>> simpleGroups = new ArrayList<>();
        Integer initialSize = 1;
        ChangeFlag flag = new ChangeFlag(true);
        long longestTime = 0;
        long shortestTime = Long.MAX_VALUE;

        // Builds one model per usable photo. i walks imageParams, while validCount numbers only
        // the photos that pass the three filters below.
        while (i < imageParams.size()) {
            Map model = new HashMap<>();

            // key is the photo's fixed row in the distance matrix and its slot in flattenArray and
            // simpleGroups; index is its current position in target and map, renumbered after each
            // merge.
            model.put("key", validCount);
            model.put("index", validCount);
            model.put("size", initialSize);


            // A missing or non-positive clarity excludes the photo before any other feature is
            // read.
            if (imageParams.get(i).get("metric_clarity") == null || !(NumericValues.getDouble(imageParams.get(i).get("metric_clarity")) > 0)) {
                imageParams.get(i).put("grouping_bad_reason", "low_clarity");

                i++;
                continue;
            }

            model.put("rating", NumericValues.getDouble(imageParams.get(i).get("metric_clarity")));

            // Photos already tagged for removal carry their own removal_reason over as the
            // grouping reason.
            if (imageParams.get(i).get("tag_removal") != null && NumericValues.getDouble(imageParams.get(i).get("tag_removal")) > 0) {
                imageParams.get(i).put("grouping_bad_reason", imageParams.get(i).get("removal_reason"));

                i++;
                continue;
            }

            // Outside special mode, a photo whose top-3 scene string contains any label in
            // sceneLabels is excluded, with reason "contains_" plus the first matching label.
            if (!special && imageParams.get(i).containsKey("scene_top3")) {
                String top3 = NumericValues.getFloatArray(imageParams.get(i).get("scene_top3"), ",");

                String tag = matchSceneLabel(top3);

                if (tag != null) {
                    imageParams.get(i).put("grouping_bad_reason", "contains_" + tag);

                    i++;
                    continue;
                }
            }

            List<Double> cnnArray = new ArrayList<>();

            if (imageParams.get(i).get("scene_probability") != null) {
                Object obj = imageParams.get(i).get("scene_probability");

                if (obj instanceof float[]) {
                    float[] probs = (float[]) obj;

                    for (float v : probs) {
                        cnnArray.add((double) v);
                    }
                } else {
                    Float[] result = NumericValues.getFloatFloat(obj);

                    for (Float v : result) {
                        cnnArray.add((double) (float) v);
                    }
                }
            } else {
                // A single 0.0 marks a missing probability vector; the distance step treats two
                // such photos as 0.5 apart in this feature.
                cnnArray.add(0.0);
            }

            model.put("cnn", cnnArray);

            // The earliest and latest capture times are tracked only over photos that have one;
            // they set the non-special time scale below.
            if (imageParams.get(i).get("created_at") != null) {
                long time = (long) NumericValues.getDouble(imageParams.get(i).get("created_at"));
                model.put("time", time);
                if (time < shortestTime) {
                    shortestTime = time;
                }

                if (time > longestTime) {
                    longestTime = time;
                }
            } else {
                model.put("time", 0L);
            }

            if (imageParams.get(i).get("param_aec") != null) {
                Map aec = (Map) imageParams.get(i).get("param_aec");
                float[] histogram = (float[]) aec.get("hue_histogram");
                List<Double> histogramList = new ArrayList<>();
                for (float v : histogram) {
                    histogramList.add((double) v);
                }

                model.put("hue", histogramList);
            } else {
                List<Double> histogramList = new ArrayList<>();
                histogramList.add(0.0);

                model.put("hue", histogramList);
            }

            if (imageParams.get(i).get("param_phash") != null) {
                Float[] hash = NumericValues.getFloatFloat(imageParams.get(i).get("param_phash"));

                List<Boolean> hashList = new ArrayList<>();
                for (Float v : hash) {
                    hashList.add(v != 0);
                }

                model.put("phash", hashList);
            } else {
                List<Boolean> hashList = new ArrayList<>();
                hashList.add(false);
                model.put("phash", hashList);
            }

            if (imageParams.get(i).get("image_width") != null && imageParams.get(i).get("image_height") != null) {
                // Integer division, so a 4000×3000 photo gets 1 and a 3000×4000 photo gets 0;
                // photos are compared on this truncated value.
                model.put("aspect_ratio", (Integer) imageParams.get(i).get("image_width") / (Integer) imageParams.get(i).get("image_height"));
            } else {
                model.put("aspect_ratio", initialSize);
            }

            String top1Scene = imageParams.get(i).get("scene_top1") != null ? (String) imageParams.get(i).get("scene_top1") : "unknown";
            List<String> top3Scene = imageParams.get(i).get("scene_top3") != null ? (List<String>) imageParams.get(i).get("scene_top3") : new ArrayList<String>();
            float probScene = imageParams.get(i).get("scene_top1_prob") != null ? (float) imageParams.get(i).get("scene_top1_prob") : 0;

            List<String> list = new ArrayList<>();
            for (String v : top3Scene) {
                list.add(v);
            }

            model.put("scene_top1_prob", probScene);
            model.put("scene_top1", top1Scene);
            model.put("scene_top3", list);

            // Keyed by position in imageParams, not by validCount.
            sortResultMap.put(i, (float) NumericValues.getDouble(model.get("rating")));

            target.add(model);
            flattenArray.add(model);


            levels.add(levelChanged);
            i++;

            // Since i was already advanced, i - 1 is the photo's imageParams position. The same
            // list object is stored by key in simpleGroups and by position in map.
            List<Integer> tempArray = new ArrayList<Integer>();
            tempArray.add(i - 1);
            simpleGroups.add(tempArray);
            map.add(tempArray);
            validCount++;
        }

        // Holds, for each matrix row, the key of its current nearest neighbour; every entry starts
        // at 0.
        int[] cMap = new int[flattenArray.size()];

        if (callback != null) {
            callback.progress(0.1D);
        }

        int lArr = target.size();

        float[] fArr = new float[lArr * lArr];

        // Reached only when there were photos but none passed the filters: returns one level with
        // count 1 holding the single group [0]. An empty imageParams skips this and ends with the
        // level {0: []} and a stored count of 0.
        if (target.size() < imageParams.size() && lArr == 0) {
            List<Integer> temp = new ArrayList<>();
            temp.add(levelChanged);
            List<List<Integer>> list = new ArrayList<>();
            list.add(temp);

            clusterMap.put(initialSize, list);
            counter.count = 1;

            return clusterMap;
        }

        long interval = 60L;
        if (longestTime > 0 && shortestTime < Long.MAX_VALUE) {
            // Spreads the capture span over at most 9 slices, in seconds, with a floor of 60.
            // Example: a one-hour span (3,600,000 ms) with 20 photos gives 3,600,000 / 9 / 1000 +
            // 1 = 401 seconds; with 3 photos it gives 1201.
            interval = Math.max((longestTime - shortestTime) / Math.min(lArr, 9) / 1000 + 1, 60);
        }

        // distances
        for (int i1 = 0; i1 < fArr.length; i1++) {
            fArr[i1] = 0;
        }
        for (int i1 = 0; i1 < target.size(); i1++) {
            if (callback != null) {
                callback.progress(i1 / (double) target.size() * 0.5 + 0.1D);
            }

            // Only the lower triangle is computed; each value is mirrored into the upper triangle
            // below.
            for (int i2 = 0; i2 <= i1; i2++) {
                float importantPrefix = 0.001F;

                if (i1 == i2) {
                    // The self-distance is the largest float, so a photo never becomes its own
                    // nearest neighbour, and a lone remaining cluster stops merging.
                    importantPrefix = Float.MAX_VALUE;
                } else {
                    float cnnDistance = euclideanDistance((List) target.get(i1).get("cnn"), (List) target.get(i2).get("cnn"));
                    if ((double) ((List) target.get(i1).get("cnn")).get(0) == 0 && (double) ((List) target.get(i2).get("cnn")).get(0) == 0) {
                        cnnDistance = 0.5F;
                    }

                    double timeDistance = Math.abs((long) target.get(i1).get("time") - (long) target.get(i2).get("time")) / 1000F;

                    // Time gap in seconds scaled to 0..1: special mode uses a fixed 60 s, so 30 s
                    // gives 0.5. Otherwise the scale is interval, so 100 s with interval 401 gives
                    // about 0.25. Gaps beyond the scale count as 1.
                    if (special) {
                        if (timeDistance > 60) {
                            timeDistance = 1;
                        } else {
                            timeDistance /= 60;
                        }
                    } else if (timeDistance > interval) {
                        timeDistance = 1;
                    } else {
                        timeDistance /= (float) interval;
                    }

                    float hueDistance = euclideanDistance((List) target.get(i1).get("hue"), (List) target.get(i2).get("hue"));
                    float hashDistance = phashDistance((List) target.get(i1).get("phash"), (List) target.get(i2).get("phash"));

                    if (special) {
                        // Special mode links a pair (0.001) when the hashes are nearly equal or
                        // the shots are within a tenth of the time scale (6 s); every other pair
                        // gets 1.
                        if (hashDistance < 0.1 || timeDistance <= 0.1) {
                            importantPrefix = 0.001F;
                        } else {
                            importantPrefix = 1F;
                        }
                    } else {

                        // Clamped to 0.01..1, so the zero check below never fires and
                        // aspectDistance runs from 1 to 100. A smaller barrier widens every
                        // threshold: barrier 0.5 gives 2, letting cnnDistance up to 0.15 link.
                        float barrier = Math.min(1, Math.max(0.01F, barrierF));
                        int shareScene = -1;

                        // shareScene stays -1 (no scene evidence) unless either photo's top scene
                        // has probability above 0.2. In that case it counts matching pairs between
                        // the two top-3 lists.
                        if ((float) target.get(i1).get("scene_top1_prob") > 0.2F || (float) target.get(i2).get("scene_top1_prob") > 0.2F) {
                            List<String> one = (List<String>) target.get(i1).get("scene_top3");
                            List<String> two = (List<String>) target.get(i2).get("scene_top3");
                            shareScene = 0;

                            for (String first : one) {
                                for (String sec : two) {
                                    if (Objects.equals(first, sec)) {
                                        shareScene++;
                                    }
                                }
                            }
                        }

                        float aspectDistance = barrier == 0 ? 1 / 0.1F : 1 / barrier;

                        // A different truncated aspect ratio, or confident scenes with no label in
                        // common, always separates the pair.
                        if (target.get(i1).get("aspect_ratio") != target.get(i2).get("aspect_ratio") || shareScene == 0) {

                            importantPrefix = 1F;
                        } else if (shareScene <= 1) {
                            if (hashDistance > 0.7) {
                                importantPrefix = 1F;
                            } else if (hueDistance > 0.75) {
                                importantPrefix = 1F;
                            } else if (cnnDistance > 0.7) {
                                importantPrefix = 1F;
                            } else if (
                                    (cnnDistance <= 0.075 * aspectDistance) ||
                                            (hashDistance < 0.05 * aspectDistance) ||
                                            (hueDistance < 0.035 * aspectDistance) ||
                                            (hueDistance < 0.1 * aspectDistance && hashDistance < 0.13 * aspectDistance && cnnDistance < 0.2 * aspectDistance) ||
                                            (timeDistance <= 0.01 && hashDistance < 0.35 * aspectDistance && hueDistance < 0.15 * aspectDistance) ||
                                            (timeDistance < 0.1 && hashDistance < 0.25 * aspectDistance && hueDistance < 0.1 * aspectDistance) ||
                                            (timeDistance < 0.1 && cnnDistance < 0.175 * aspectDistance) ||
                                            (timeDistance < 0.1 && hashDistance < 0.175 * aspectDistance) ||
                                            (timeDistance < 0.2 && hashDistance + hueDistance < 0.32 * aspectDistance) ||
                                            (timeDistance + hashDistance + hueDistance < 0.4 * aspectDistance)
                                    ) {
                                importantPrefix = 0.001F;
                            } else {
                                importantPrefix = 1F;
                            }
                        }
                    }

                    // Adds at most about 0.001 (both terms stay at or below 1), so linked pairs
                    // still sit far below the 0.1 threshold. Among them, pairs closer in hash and
                    // hue rank as nearer.
                    importantPrefix = Math.min(1, (hashDistance + hueDistance) / 2000.0f + importantPrefix);
                }

                fArr[i1 * lArr + i2] = importantPrefix;
                fArr[i2 * lArr + i1] = importantPrefix;

                // Each row records only its nearest lower-indexed photo, and ties keep the earlier
                // one. Because the matrix is symmetric, the closest pair overall still shows up in
                // the row of its higher index, which is all mergeClosestPair needs. Row 0 keeps
                // itself with the maximum distance.
                if (fArr[i1 * lArr + i2] < fArr[i1 * lArr + cMap[i1]]) {
                    cMap[i1] = i2;
                }
            }
        }

        // Level with one group per valid photo, ordered by capture time.
        List<List<Integer>> currentGroupMap = orderClustersByTime(lArr, target, map);

        clusterMap.put(currentGroupMap.size(), currentGroupMap);
        counter.count = currentGroupMap.size();

        // Each pass merges one pair and records the resulting level. The pass after the last merge
        // re-stores the final one-group level and then stops.
        while (true) {
            if (callback != null) {
                callback.progress(0.4 / lArr * clusterMap.size() + 0.6D);
            }

            boolean changed = mergeClosestPair(sortResultMap, lArr, target, fArr, cMap, flattenArray, simpleGroups, map, flag, 0.1F);

            List<List<Integer>> currentGroups = orderClustersByTime(lArr, target, map);


            clusterMap.put(currentGroups.size(), currentGroups);
            // The flag turns false at the first merge whose distance exceeds 0.1. From then on the
            // count stays at the group count reached before that merge.
            if (flag.changed) {
                counter.count = currentGroups.size();
            }

            if (!changed) {
                break;
            }
        }

        // Only the final root model remains in target here. key and index are internal bookkeeping
        // and are dropped from it.
        for (i = 0; i < target.size(); i++) {
            target.get(i).remove("key");
            target.get(i).remove("index");
        }

        for (Map.Entry<Integer, List<List<Integer>>> entry : clusterMap.entrySet()) {
            List<List<Integer>> groups = entry.getValue();
            for (List<Integer> group : groups) {

                // Sorts each group in place, so every level lists its best scored photo first.
                sortByScore(group, imageParams);
            }
        }

        return clusterMap;
    }

    /**
     * Returns the current groups ordered by each cluster's earliest capture time, found by
     * repeated selection of the minimum. target and map must be position-aligned, which
     * mergeClosestPair maintains. Each group is copied, so stored levels do not share list objects
     * with map.
     */
    private static List orderClustersByTime(int l, List<Map> target, List map) {
        List currentGroupArray = new ArrayList<>();
        List<ItemIndex> currentGroupIndex = new LinkedList<>();

        for (int i2 = 0; i2 < target.size(); i2++) {
            currentGroupIndex.add(new ItemIndex(i2));
        }

        while (true) {
            if (currentGroupIndex.isEmpty()) {
                break;
            }

            long shortest = Long.MAX_VALUE;
            ItemIndex currentItem = null;

            for (ItemIndex next : currentGroupIndex) {
                long cTime = (long) target.get(next.index).get("time");

                // The strict comparison keeps the earlier position when two clusters share a time.
                if (currentItem == null || cTime < shortest) {
                    currentItem = next;
                    shortest = cTime;
                }
            }

            currentGroupIndex.remove(currentItem);
            List currentGroup = new ArrayList<>();
            currentGroup.addAll((List) map.get(currentItem.index));
            currentGroupArray.add(currentGroup);
        }

        return currentGroupArray;
    }

    /**
     * Merges the pair of live clusters with the smallest nearest-neighbour distance and updates
     * all bookkeeping. Here lArr is the flattened distance matrix and l its row width. Returns
     * false without changing anything only when the best distance is the maximum float, meaning a
     * single cluster remains.
     */
    private static boolean mergeClosestPair(Map<Integer, Float> sortResultMap, int l, List<Map> target,
                          float[] lArr, int[] cMap, List flattenArray, List<List<Integer>> simpleGroups,
                          List<List<Integer>> map, ChangeFlag levelChanged, float threshold) {

        Map smallestKey;
        Map biggestKey;
        int currentGroupLength = target.size();
        int key;
        int bestI = 0;
        float minDistance = Float.MAX_VALUE;

        for (int i2 = 0; i2 < currentGroupLength; i2++) {
            // Scans live clusters by their matrix key, since flattenArray, simpleGroups, cMap and
            // matrix rows are all indexed by key.
            key = (int) target.get(i2).get("key");
            float currentDist = lArr[key * l + cMap[key]];

            if (currentDist < minDistance) {
                minDistance = currentDist;
                bestI = key;
            }
        }

        if (minDistance >= Float.MAX_VALUE) {
            return false;
        }

        // Cleared once and never restored, so the caller's count freezes at the last level built
        // only from merges within the threshold.
        if (minDistance > threshold && levelChanged.changed) {
            levelChanged.changed = false;
        }

        // The merged node takes over the key of the cluster found in the scan, and the neighbour's
        // key row becomes unused.
        smallestKey = (Map) flattenArray.get(bestI);
        biggestKey = (Map) flattenArray.get(cMap[bestI]);

        Map newParent = new HashMap<>();
        newParent.put("left", smallestKey);
        newParent.put("right", biggestKey);
        newParent.put("key", smallestKey.get("key"));
        newParent.put("size", (int) NumericValues.getDouble(smallestKey.get("size")) + (int) NumericValues.getDouble(biggestKey.get("size")));
        newParent.put("time", Math.min((long) smallestKey.get("time"), (long) biggestKey.get("time")));

        // The slot is replaced before the other one is removed, so a removal that shifts later
        // positions cannot disturb the replacement.
        target.set((int) NumericValues.getDouble(smallestKey.get("index")), newParent);
        target.remove((int) NumericValues.getDouble(biggestKey.get("index")));
        flattenArray.set((int) NumericValues.getDouble(smallestKey.get("key")), newParent);

        List smallestGroup = simpleGroups.get(bestI);
        List biggestGroup = simpleGroups.get(cMap[bestI]);
        List newGroup = new ArrayList();

        newGroup.addAll(smallestGroup);
        newGroup.addAll(biggestGroup);

        map.set((int) smallestKey.get("index"), newGroup);
        map.remove((int) biggestKey.get("index"));

        // The neighbour's key slot in simpleGroups keeps its old list, but nothing reads it again
        // because that key is gone from target.
        simpleGroups.set((int) smallestKey.get("key"), newGroup);


        // size-weighted average linkage to the merged cluster
        for (int i2 = 0; i2 < target.size(); i2++) {
            float newDist;
            Map node = target.get(i2);

            if ((int) smallestKey.get("key") == (int) node.get("key")) {
                newDist = Float.MAX_VALUE;
            } else {
                // Uses the two children's sizes. Example: children of sizes 2 and 1 at distances
                // 0.001 and 1 from a node give (0.002 + 1) / 3 ≈ 0.334.
                newDist = (lArr[(int) smallestKey.get("key") * l + (int) node.get("key")] * (int) NumericValues.getDouble(smallestKey.get("size")) + lArr[(int) biggestKey.get("key") * l + (int) node.get("key")] * (int) NumericValues.getDouble(biggestKey.get("size")))
                        / ((int) NumericValues.getDouble(smallestKey.get("size")) + (int) NumericValues.getDouble(biggestKey.get("size")));
            }
            lArr[(int) smallestKey.get("key") * l + (int) node.get("key")] = newDist;
            lArr[(int) node.get("key") * l + (int) smallestKey.get("key")] = newDist;
        }

        // Only rows whose nearest neighbour was one of the merged pair need a rescan. A weighted
        // average is never below the smaller of its two inputs, so a node whose nearest was
        // elsewhere is not drawn closer by the merge. The rescan starts from the node itself
        // (maximum distance) and covers every live key.
        for (int i2 = 0; i2 < target.size(); i2++) {
            Map node = target.get(i2);
            key = (int) node.get("key");
            if (cMap[key] == (int) smallestKey.get("key") || cMap[key] == (int) biggestKey.get("key")) {
                int bestK = key;

                for (int j2 = 0; j2 < target.size(); j2++) {
                    int one = (int) target.get(j2).get("key");
                    if (lArr[key * l + one] < lArr[key * l + bestK]) {
                        bestK = one;
                    }
                }
                cMap[key] = bestK;
            }

            // Renumbers positions, since the removal above shifted every later entry.
            node.put("index", i2);
        }

        // The children keep no bookkeeping; only the new parent still carries a key.
        smallestKey.remove("key");
        biggestKey.remove("key");

        smallestKey.remove("index");
        biggestKey.remove("index");

        return true;
    }

    /**
     * Reads a feature from the first item's features map. A null or empty list, a null first item,
     * a missing map or key, or a value that fails the float cast all give 0.
     */
    private static float readFeature(List<ResultItem> result, String name) {
        if (result != null && !result.isEmpty() && !(result.get(0) == null)) {
            Map<String, Object> map = result.get(0).features;

            if (map != null && map.containsKey(name)) {
                try {
                    return (float) map.get(name);
                } catch (Exception ignored) {

                }
            }
        }
        return 0.0F;
    }


    // minimum Hamming distance over direct and shifted bit alignments
    private static float phashDistance(List<Boolean> bit1, List<Boolean> bit2) {
        // Compares only over the length of the shorter hash.
        int current = bit1.size();

        if (current > bit2.size()) {
            current = bit2.size();
        }

        // Starting at position 10 keeps the shifted reads at i - 7 and i - 3 within the list. The
        // first ten bits are never compared.
        int nokeys = 10;
        int shiftDistanceMin = 0;
        int vShiftDistanceMin = 0;
        int shiftDistanceMinAdv = 0;
        int vShiftDistanceMinAdv = 0;
        int reverseShiftDistanceMinAdv = 0;

        // Counts mismatches for five alignments: direct, either hash shifted by 7 or by 3 against
        // the other. The smallest count is kept, so a slightly shifted image still matches.
        for (int i = nokeys; i < current; i++) {
            int distance = bit1.get(i) ^ bit2.get(i) ? 1 : 0;
            shiftDistanceMin += distance;

            distance = (bit1.get(i - 7) ^ bit2.get(i)) ? 1 : 0;
            vShiftDistanceMin += distance;

            distance = (bit1.get(i - 3) ^ bit2.get(i)) ? 1 : 0;
            shiftDistanceMinAdv += distance;

            distance = (bit1.get(i) ^ bit2.get(i - 7)) ? 1 : 0;
            vShiftDistanceMinAdv += distance;

            distance = (bit1.get(i) ^ bit2.get(i - 3)) ? 1 : 0;
            reverseShiftDistanceMinAdv += distance;

        }

        shiftDistanceMin = Math.min(shiftDistanceMin, vShiftDistanceMin);
        shiftDistanceMin = Math.min(shiftDistanceMin, shiftDistanceMinAdv);
        shiftDistanceMin = Math.min(shiftDistanceMin, vShiftDistanceMinAdv);
        shiftDistanceMin = Math.min(shiftDistanceMin, reverseShiftDistanceMinAdv);

        // The denominator includes the ten uncompared bits, so the result stays below 1. Example:
        // 64-bit hashes with a best count of 27 give 27/64 ≈ 0.42. Hashes of 10 bits or fewer,
        // such as the single-false default, give 0.
        return (float) shiftDistanceMin / current;
    }

    /**
     * Scene labels whose presence excludes a photo from grouping outside special mode.
     */
    private static final String[] sceneLabels = new String[]{"book", "desktop computer", "hand-held computer", "laptop", "keyboard", "brass", "microwave", "parking meter", "menu", "comb", "sign", "magazine", "refrigerator", "pay-phone", "blackboard", "document", "tv", "scoreboard", "web site", "screen, CRT screen", "monitor"};

    /**
     * Substring match in array order, returning the first hit. Example: "notebook, laptop" returns
     * "book", because "book" comes first and is contained in "notebook".
     */
    private static String matchSceneLabel(String scenes) {
        for (String label : sceneLabels) {
            if (scenes.contains(label)) {
                return label;
            }
        }

        return null;
    }

    /**
     * Sorts groups best first, scoring each group by its first item: clarity + emotion/2 +
     * exposure + colorfulness.
     */
    public static void sortByQuality(List<List<ResultItem>> groups) {
        Collections.sort(groups, new Comparator<List<ResultItem>>() {
            @Override
            public int compare(List<ResultItem> o1, List<ResultItem> o2) {
                if (!(o1 == null) && !(o2 == null)) {
                    float score1 = getMetric(o1, "metric_clarity") +
                            getMetric(o1, "metric_emotion") / 2 + getMetric(o1, "metric_exposure") +
                            getMetric(o1, "metric_colorfulness");
                    float score2 = getMetric(o2, "metric_clarity") +
                            getMetric(o2, "metric_emotion") / 2 + getMetric(o2, "metric_exposure") +
                            getMetric(o2, "metric_colorfulness");

                    if (score1 > score2) {
                        return -1;
                    } else if (score1 < score2) {
                        return 1;
                    } else {
                        // Equal scores put the larger group first.
                        return Integer.compare(o2.size(), o1.size());
                    }
                } else {
                    // A null group compares equal to everything.
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts groups oldest first by the last-modified time of each group's first file.
     */
    public static void sortByFileTime(List<List<ResultItem>> groups) {
        Collections.sort(groups, new Comparator<List<ResultItem>>() {
            @Override
            public int compare(List<ResultItem> o1, List<ResultItem> o2) {
                File file1;
                long time1;
                long time2;

                if (!o1.isEmpty() && o1.get(0) != null && o1.get(0).filePath != null) {
                    file1 = new File(o1.get(0).filePath);
                    time1 = file1.lastModified();
                } else {
                    // An empty group, a null first item or a missing path counts as time 0 and so
                    // sorts first. File.lastModified also returns 0 for a file that does not
                    // exist.
                    time1 = 0;
                }

                if (!o2.isEmpty() && o2.get(0) != null && o2.get(0).filePath != null) {
                    file1 = new File(o2.get(0).filePath);
                    time2 = file1.lastModified();
                } else {
                    time2 = 0;
                }

                if (time1 < time2) {
                    return -1;
                } else if (time1 != time2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Sorts imageParams positions in place, best first, with emotion weighted three times.
     * Example: clarity 0.5 and emotion 0.4 score 0.5 + 1.2 = 1.7 before exposure and colorfulness
     * are added.
     */
    private static void sortByScore(List<Integer> group, List<Map<String, Object>> param) {
        Collections.sort(group, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                float score1 = getMetric(o1, "metric_clarity") +
                        getMetric(o1, "metric_emotion") * 3 + getMetric(o1, "metric_exposure") +
                        getMetric(o1, "metric_colorfulness");
                float score2 = getMetric(o2, "metric_clarity") +
                        getMetric(o2, "metric_emotion") * 3 + getMetric(o2, "metric_exposure") +
                        getMetric(o2, "metric_colorfulness");


                if (score1 > score2) {
                    return -1;
                } else if (score1 < score2) {
                    return 1;
                } else {
                    return 0;
                }
            }

            private float getMetric(Integer one, String name) {
                Map<String, Object> currentParam = param.get(one);

                if (currentParam.containsKey(name)) {
                    return (float) currentParam.get(name);
                } else {
                    return 0;
                }
            }

        });
    }

    /**
     * Returns the first item of the highest-quality group, or null when the list or its current
     * first group is empty. The check runs before sorting, and the sort reorders the caller's list
     * in place.
     */
    public static ResultItem getBestItem(List<List<ResultItem>> result) {
        if (result.isEmpty() || result.get(0).isEmpty()) {
            return null;
        }

        PhotoGrouper.sortByQuality(result);

        return result.get(0).get(0);
    }

}
