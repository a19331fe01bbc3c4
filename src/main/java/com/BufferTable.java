/*
 * Reads a FlatBuffers table from a little-endian ByteBuffer. getRootAsTable locates the root
 * table, and the getters then read one int field and one vector of MetadataItem tables by vtable
 * slot. A field that was never written reads as 0, or null for a vector element.
 */
package com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.Table;

public final class BufferTable extends Table {
    public static BufferTable getRootAsTable(ByteBuffer _bb) {
        return initRoot(_bb, new BufferTable());
    }

    /**
     * The root offset is a 4-byte int at the buffer's current position and is relative to that
     * position, so the position is added back. The byte order is set first because FlatBuffers
     * stores all scalars little-endian.
     */
    public static BufferTable initRoot(ByteBuffer _bb, BufferTable obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.initAt(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public BufferTable initAt(int _i, ByteBuffer _bb) {
        initWithBuffer(_i, _bb);
        return this;
    }

    public void initWithBuffer(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    public MetadataItem getVectorElement(MetadataItem obj, int j) {
        // __offset gives 0 when slot 6 is missing from the vtable, meaning the vector was never
        // written.
        int vectorOffset = __offset(6);
        if (vectorOffset == 0) {
            return null;
        }
        // Each element is a 4-byte offset that __indirect follows to its table.
        return obj.__assign(__indirect(__vector(vectorOffset) + (j * 4)), bb);
    }

    public int getVectorLength() {
        int vectorOffset = __offset(6);
        if (vectorOffset != 0) {
            return __vector_len(vectorOffset);
        }
        return 0;
    }

    /**
     * Slot 4 is the table's first field. When it is absent, 0 is returned rather than reading the
     * buffer.
     */
    public int getIntValue() {
        int offset = __offset(4);
        if (offset != 0) {
            return bb.getInt(offset + bb_pos);
        }
        return 0;
    }
}
