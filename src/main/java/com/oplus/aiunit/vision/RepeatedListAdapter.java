/*
 * Protobuf adapter for a repeated field that hands all per-element work to an element adapter.
 * Encoding writes every element through that adapter, and decoding yields a one-element list for
 * each occurrence read. Empty lists are left off the wire, and redaction replaces any list with an
 * empty one.
 */
package com.oplus.aiunit.vision;

import com.heytap.nearx.protobuff.wire.FieldEncoding;
import com.heytap.nearx.protobuff.wire.ProtoAdapter;
import com.heytap.nearx.protobuff.wire.ProtoReader;
import com.heytap.nearx.protobuff.wire.ProtoWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class RepeatedListAdapter extends ProtoAdapter<List<Object>> {
    public final ProtoAdapter<Object> elementAdapter;

    public RepeatedListAdapter(ProtoAdapter<Object> protoAdapter, FieldEncoding fieldEncoding, Class<?> cls) {
        super(fieldEncoding, cls);
        this.elementAdapter = protoAdapter;
    }

    // Each occurrence on the wire carries a single element
    @Override // com.heytap.nearx.protobuff.wire.ProtoAdapter
    public List<Object> decode(ProtoReader protoReader) throws IOException {
        return Collections.singletonList(this.elementAdapter.decode(protoReader));
    }

    @Override
    public void encode(ProtoWriter protoWriter, List<Object> list) throws IOException {
        // Elements are written back to back through the element adapter, with nothing added
        // between them.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            this.elementAdapter.encode(protoWriter, list.get(i));
        }
    }

    @Override
    public void encodeWithTag(ProtoWriter protoWriter, int i, List<Object> list) throws IOException {
        // An empty list writes nothing, not even the tag, which matches encodedSizeWithTag
        // returning 0.
        if (list.isEmpty()) {
            return;
        }
        super.encodeWithTag(protoWriter, i, list);
    }

    @Override
    public int encodedSize(List<Object> list) {
        // Total is the sum of the element sizes: elements of 3 and 5 bytes give 8.
        int size = list.size();
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            i += this.elementAdapter.encodedSize(list.get(i2));
        }
        return i;
    }

    @Override
    public int encodedSizeWithTag(int i, List<Object> list) {
        // Zero for an empty list keeps the size in step with encodeWithTag, which writes nothing
        // in that case.
        if (list.isEmpty()) {
            return 0;
        }
        return super.encodedSizeWithTag(i, list);
    }

    @Override
    public List<Object> redact(List<Object> list) {
        // Collections.emptyList is immutable, so a redacted value cannot be added to.
        return Collections.emptyList();
    }
}
