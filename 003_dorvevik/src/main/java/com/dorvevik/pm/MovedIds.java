/*
 * Pairs an original id with the id it moved to; only the moved id can change after construction.
 */
package com.dorvevik.pm;

class MovedIds {
    private long originalId;
    private long movedId;

    MovedIds(long original, long moved) {
        originalId = original;
        movedId = moved;
    }
    
    long getMovedId() {
        return movedId;
    }
    
    long getOriginalId() {
        return originalId;
    }
    
    void updateMovedId(long moved) {
        movedId = moved;
    }
}
