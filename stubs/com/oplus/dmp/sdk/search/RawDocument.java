// Stand-in for the search SDK's search hit: the document's identification and its id in the index.
package com.oplus.dmp.sdk.search;

public class RawDocument {
    private final Object mIdentification;
    private final long mDocumentId;

    public RawDocument(Object identification, long documentId) {
        mIdentification = identification;
        mDocumentId = documentId;
    }

    public Object getIdentification() {
        return mIdentification;
    }

    public long getDocumentId() {
        return mDocumentId;
    }

    @Override
    public String toString() {
        return "RawDocument{identification=" + mIdentification + ", documentId=" + mDocumentId + '}';
    }
}
