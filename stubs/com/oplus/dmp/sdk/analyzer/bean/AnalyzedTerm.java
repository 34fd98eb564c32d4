// Stand-in for the search SDK's analyzed term: a word of the query, its character position, its dictionary tags
// and whether it is a stop word.
package com.oplus.dmp.sdk.analyzer.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AnalyzedTerm {
    private String word;
    private int characterPos;
    private List<String> tags = new ArrayList<>();
    private boolean stopword;

    public AnalyzedTerm(String word, int characterPos) {
        this.word = word;
        this.characterPos = characterPos;
    }

    public static AnalyzedTerm buildDefaultInstance(String word, int characterPos) {
        return new AnalyzedTerm(word, characterPos);
    }

    public String getWord() {
        return word;
    }

    public int getCharacterPos() {
        return characterPos;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags == null ? new ArrayList<>() : tags;
    }

    public boolean isStopword() {
        return stopword;
    }

    public void setStopword(boolean stopword) {
        this.stopword = stopword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnalyzedTerm)) {
            return false;
        }
        AnalyzedTerm other = (AnalyzedTerm) o;
        return characterPos == other.characterPos && Objects.equals(word, other.word);
    }

    @Override
    public int hashCode() {
        return Objects.hash(word, characterPos);
    }

    @Override
    public String toString() {
        return "AnalyzedTerm{word='" + word + "', pos=" + characterPos + ", tags=" + tags + ", stopword=" + stopword + '}';
    }
}
