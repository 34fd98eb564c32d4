// Stand-in for the search SDK's on-device analyzer: normalizes the query, extracts time entities with the time
// detectors, cuts the rest by longest match against the term dictionary, and tags each word from the NER
// dictionaries and the stop-word list that DictManager loaded.
package com.oplus.dmp.sdk.analyzer.local;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.IAnalyzer;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.SimpleTermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.analyzer.local.tokenizer.MaxLengthMatchCutWord;
import com.oplus.dmp.sdk.analyzer.local.tokenizer.entity.CutEntity;
import com.oplus.dmp.sdk.analyzer.normalize.NormalizeHelper;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeDetectorHelper;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.common.exception.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LocalAnalyzer implements IAnalyzer {
    private static final String TAG_TIME = "time";
    private static final String TAG_STOP_WORDS = "stop_words";

    public static boolean init(LocalAnalyzerConfigure configure) {
        return configure != null && DictManager.getInstance().init(configure);
    }

    @Override
    public AnalyzedResult analyze(String query) throws ParseException {
        DictManager dictManager = DictManager.getInstance();
        if (!dictManager.checkInit()) {
            throw new ParseException("local analyzer dictionaries are not loaded");
        }
        if (query == null) {
            throw new ParseException("query is null");
        }
        String normalized = new NormalizeHelper().normalize(query);
        if (normalized == null) {
            normalized = "";
        }
        LocalAnalyzerConfigure configure = dictManager.getLocalAnalyzerConfigure();
        TimeNerCollection times = new TimeDetectorHelper(configure == null ? null : configure.getCustomDetectors())
                .detect(normalized);
        List<AnalyzedTerm> terms = new ArrayList<>();
        SimpleTermDictEntity termDict = dictManager.getSimpleTermDictEntity();
        HashMap<String, List<String>> nerDict = dictManager.getNonTimeNerDict();
        HashSet<String> stopWords = dictManager.getStopWordDict();
        boolean filterStopWord = configure != null && configure.isFilterStopWord();
        int from = 0;
        for (Pair<String, Boolean> part : times.getExtractedQuery()) {
            int offset = Math.max(0, normalized.indexOf(part.first, from));
            from = offset + part.first.length();
            if (Boolean.TRUE.equals(part.second)) {
                AnalyzedTerm term = AnalyzedTerm.buildDefaultInstance(part.first, offset);
                List<String> tags = new ArrayList<>();
                tags.add(TAG_TIME);
                term.setTags(tags);
                terms.add(term);
            } else {
                cutPart(part.first, offset, termDict, terms);
            }
        }
        List<AnalyzedTerm> result = new ArrayList<>();
        for (AnalyzedTerm term : terms) {
            if (!term.getTags().contains(TAG_TIME)) {
                List<String> tags = new ArrayList<>();
                List<String> ner = nerDict == null ? null : nerDict.get(term.getWord());
                if (ner != null) {
                    tags.addAll(ner);
                }
                boolean stop = stopWords != null && stopWords.contains(term.getWord());
                if (stop) {
                    if (filterStopWord) {
                        continue;
                    }
                    tags.add(TAG_STOP_WORDS);
                }
                term.setStopword(stop);
                term.setTags(tags);
            }
            result.add(term);
        }
        result.sort((a, b) -> Integer.compare(a.getCharacterPos(), b.getCharacterPos()));
        return new AnalyzedResult(new AnalyzedResult.AnalyzedQuery(query, result, times.getTimeNerInfos()));
    }

    private static void cutPart(String text, int offset, SimpleTermDictEntity termDict, List<AnalyzedTerm> out) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        HashSet<String> dict = termDict == null || termDict.getTermDict() == null ? new HashSet<>() : termDict.getTermDict();
        int maxLength = termDict == null ? 0 : termDict.getMaxLength();
        CutEntity cut = new MaxLengthMatchCutWord(dict, maxLength).cut(text);
        for (AnalyzedTerm term : cut.getCutTerms()) {
            out.add(AnalyzedTerm.buildDefaultInstance(term.getWord(), offset + term.getCharacterPos()));
        }
        int from = 0;
        for (String piece : cut.getUnCutWords()) {
            int pieceAt = Math.max(0, text.indexOf(piece, from));
            from = pieceAt + piece.length();
            int wordFrom = 0;
            for (String word : piece.trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    int wordAt = Math.max(0, piece.indexOf(word, wordFrom));
                    wordFrom = wordAt + word.length();
                    out.add(AnalyzedTerm.buildDefaultInstance(word, offset + pieceAt + wordAt));
                }
            }
        }
    }
}
