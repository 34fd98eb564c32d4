/*
 * Holds one segmented query: its terms, a parallel list of entity-type codes per term, entity
 * values, NER entities and per-category counters. The has methods flatten every term's code list
 * into one stream and test it with the static predicates, each comparing against a fixed code or
 * bit mask. containsEntityBits and containsEntityType instead test a list the caller supplies, by
 * shared bits or by exact value. The counters are plain public state that this class only prints
 * in toString.
 */
package com.oplus.andes.photos.kit.search.data;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.stream.Collectors;

/**
 * SegmentData
 */
public class SegmentData2 {

    /**
     * Tokens of the query; matchesTermWithEntity reads them by the same index as termEntityTypes.
     */
    public List<String> terms;

    /**
     * One list of type codes per term, index-aligned with terms; a single term may carry several
     * codes.
     */
    public List<List<Integer>> termEntityTypes;

    public List<List<String>> termEntityValues;

    public List<NerEntity> nerEntities;

    public String showName;

    public int locationCount = 0;

    public int dateTimeCount = 0;

    public int stopWordCount = 0;

    public int personCount = 0;

    public int abnormalCount = 0;

    public int sensitiveCount = 0;

    /**
     * Checks whether a term tagged with entity type 8192 or 4096 equals the given value
     *
     * @param value Target term
     * @return true if  contain and the token term is equals value
     */
    public boolean matchesTermWithEntity(String value) {
        if (termEntityTypes == null || termEntityTypes.isEmpty() || value == null) {
            return false;
        }
        // terms must be at least as long as termEntityTypes, because the index found here is used
        // to read terms. Example: terms [a, b] with codes [[8], [4096]] and value b returns true,
        // while value a returns false because its list has neither 8192 nor 4096.
        for (int i = 0; i < termEntityTypes.size(); i++) {
            List<Integer> entityTypes = termEntityTypes.get(i);
            boolean isDate = false;
            for (int j : entityTypes) {
                if (j == 8192 || j == 4096) {
                    isDate = true;
                    break;
                }
            }
            if (!isDate) {
                continue;
            }
            String term = terms.get(i);
            if (term.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNerEntity() {
        // True when any code in any term's list equals 589824; a null or empty outer list gives
        // false.
        if (termEntityTypes == null || termEntityTypes.isEmpty()
                || !termEntityTypes.stream().flatMap(listE -> listE.stream())
                .collect(Collectors.toList()).stream().anyMatch(SegmentData2::isNerType)) {
            return false;
        }
        return true;
    }

    public boolean hasPersonEntity() {
        if (termEntityTypes == null || termEntityTypes.isEmpty()
                || !termEntityTypes.stream().flatMap(listF -> listF.stream())
                .collect(Collectors.toList()).stream().anyMatch(SegmentData2::isPersonType)) {
            return false;
        }
        return true;
    }

    public boolean hasLocationEntity() {
        if (termEntityTypes == null || termEntityTypes.isEmpty()
                || !termEntityTypes.stream().flatMap(listH -> listH.stream())
                .collect(Collectors.toList()).stream().anyMatch(SegmentData2::isLocationType)) {
            return false;
        }
        return true;
    }

    public boolean hasDateTimeEntity() {
        if (termEntityTypes == null || termEntityTypes.isEmpty()
                || !termEntityTypes.stream().flatMap(listD -> listD.stream())
                .collect(Collectors.toList()).stream().anyMatch(SegmentData2::isDateTimeType)) {
            return false;
        }
        return true;
    }

    public boolean hasSingleTermEntity() {
        // 可能出现分词包含多个实体，因此需要统一检查
        if (termEntityTypes == null || termEntityTypes.isEmpty()) {
            return false;
        }
        List<Integer> entityTypes = termEntityTypes.stream().flatMap(list -> list.stream())
                .collect(Collectors.toList());
        // Needs exactly one term list and a code 8 somewhere in it; with two terms the result is
        // false even if one of them carries 8.
        if (termEntityTypes.size() != 1 || !entityTypes.stream().anyMatch(SegmentData2::isSingleTermType)) {
            return false;
        }
        return true;
    }

    public boolean hasTermValue() {
        if (termEntityTypes == null || termEntityTypes.isEmpty()
                || !termEntityTypes.stream().flatMap(listC -> listC.stream())
                .collect(Collectors.toList()).stream().anyMatch(SegmentData2::isTermValueType)) {
            return false;
        }
        return true;
    }

    public int getTermCount() {
        if (terms == null || terms.isEmpty()) {
            return 0;
        }
        return terms.size();
    }

    public int countEntities() {
        if (termEntityTypes == null || termEntityTypes.isEmpty()) {
            return 0;
        }
        // Counts codes, not terms: a term whose list is [16, 32] adds 2, since both have bits in
        // 0xf0.
        return (int) termEntityTypes.stream().flatMap(list -> list.stream())
                .filter(SegmentData2::isEntityType).count();
    }

    public boolean hasTermWithFilter() {
        if (terms == null || terms.isEmpty()) {
            return false;
        }
        // String.matches requires the whole term to match the pattern, not just a substring of it.
        return terms.stream().anyMatch(term -> term.matches(MatchConst.COMMON_REGEX_IMPORTANT_WORDS));
    }

    public static boolean isPersonType(Integer type) {
        return type.intValue() == 144;
    }

    public static boolean isSingleTermType(Integer type) {
        return type.intValue() == 8;
    }

    public static boolean isEntityType(Integer type) {
        // Tests the bits of mask 0xf0: 144 (0x90) and 160 (0xA0) count as entity codes, while 8
        // and 4096 do not.
        return (type.intValue() & 0xf0) != 0;
    }

    public static boolean isNerType(Integer type) {
        return type.intValue() == 589824;
    }

    public static boolean isLocationType(Integer type) {
        return type.intValue() == 458752;
    }

    public static boolean isDateTimeType(Integer type) {
        return type.intValue() == 393216;
    }

    public static boolean isTermValueType(Integer type) {
        // Uses the same code as isNerType, so hasTermValue and hasNerEntity return the same result
        // for any data.
        return type.intValue() == 589824;
    }

    public static boolean isDateTimeValue(int type) {
        // Tests only the lowest four bits, so any code with one of bits 0x1 to 0x8 set returns
        // true.
        return (type & 0xf) > 0;
    }

    public static boolean isStopWordType(int type) {
        return type == 524288;
    }

    public static boolean isSensitiveType(int type) {
        return type == 720896;
    }

    public static boolean isAbnormalEntity(int type) {
        // 589824 also satisfies isNerType and isTermValueType.
        return type == 655360 || type == 589824;
    }

    /**
     * 判断是否包含任意指定实体类型（按位匹配）
     * 会忽略空的实体类型列表
     *
     * @param entities   实体列表
     * @param entityType 实体类型
     * @return 是否包含任意指定实体类型
     */
    public final boolean containsEntityBits(List<Integer> entities, int entityType) {
        if (entities == null || entities.isEmpty()) {
            return false;
        }
        for (int type : entities) {
            // Any shared bit is enough: entities [144] with entityType 16 gives 144 & 16 = 16, so
            // the result is true.
            if ((type & entityType) > 0) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsEntityType(List<Integer> entities, int entityType) {
        if (entities == null || entities.isEmpty()) {
            return false;
        }
        for (int type : entities) {
            // Exact-value counterpart of containsEntityBits: entities [144] with entityType 16
            // gives false here.
            if (type == entityType) {
                return true;
            }
        }
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        return "SegmentData{"
                + "terms=" + terms
                + ", termEntityTypes=" + termEntityTypes
                + ", termEntityValues=" + termEntityValues
                + ", nerEntities=" + nerEntities
                + ", showName='" + showName + '\''
                + ", locationCount=" + locationCount
                + ", dateTimeCount=" + dateTimeCount
                + ", stopWordCount=" + stopWordCount
                + ", personCount=" + personCount
                + ", abnormalCount=" + abnormalCount
                + ", sensitiveCount=" + sensitiveCount
                + '}';
    }

}
