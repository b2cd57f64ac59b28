/*
 * Yields successive lists of up to chunkSize elements, all read from one iterator over the
 * sequence's source.
 */
package com.pelrora.mfamily.chat;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.AbstractIterator;
import kotlin.collections.EmptyList;
import kotlin.sequences.SequencesKt;

public final class ChunkedIterator extends AbstractIterator<List<? extends Object>> {
    final ChunkedSequence sequence;
    private final Iterator iterator;

    @Override
    protected final void computeNext() {
        if (iterator.hasNext()) {
            // take pulls from the same shared iterator, so each call consumes the next chunk: 250
            // elements with chunk size 100 give 100, 100, then 50.
            setNext(SequencesKt.toList(SequencesKt.take(SequencesKt.asSequence(iterator), sequence.getChunkSize())));
            return;
        }
        done();
    }

    ChunkedIterator(ChunkedSequence sequence) {
        super();
        this.sequence = sequence;
        // A chunk size of zero or less swaps in an empty iterator, so computeNext ends at once.
        iterator = sequence.getChunkSize() > 0 ? sequence.getSource().iterator() : EmptyList.INSTANCE.iterator();
    }
}
