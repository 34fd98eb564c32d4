// Stand-in for the search SDK's field value parsers that the index service applies before tokenizing.
package com.oplus.dmp.sdk.index.config;

public enum Parser {
    PINYIN("Pinyin"),
    TIME("Time");

    private final String mName;

    Parser(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** The parser with this name; null for an unknown name. */
    public static Parser fromValue(String name) {
        for (Parser parser : values()) {
            if (parser.mName.equals(name)) {
                return parser;
            }
        }
        return null;
    }
}
