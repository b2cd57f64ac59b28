/*
 * Wraps a sequence so that iterating it yields chunks from ChunkedIterator, with the chunk size
 * fixed at 100 by the constructor.
 */
package com.pelrora.mfamily.chat;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

/**
 * Splits a sequence into lists of up to {@code chunkSize} elements.
 */
final class ChunkedSequence<T> implements Sequence<List<? extends T>> {
    private final int chunkSize;
    private final Sequence<T> source;

    @Override
    public final Iterator<List<? extends T>> iterator() {
        // The raw cast bridges ChunkedIterator's list-of-Object elements to List<? extends T>.
        // Each call builds a new iterator, which asks the source for a new iterator.
        return (Iterator) new ChunkedIterator(this);
    }

    public ChunkedSequence(Sequence<? extends T> source) {
        this.source = (Sequence<T>) source;
        this.chunkSize = 100;
    }

    public final Sequence<T> getSource() {
        return source;
    }

    public final int getChunkSize() {
        return this.chunkSize;
    }
}
