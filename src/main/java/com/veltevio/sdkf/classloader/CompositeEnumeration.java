package com.veltevio.sdkf.classloader;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Chains several enumerations in array order. Null entries are skipped, and an empty array yields
 * no elements.
 */
public class CompositeEnumeration implements Enumeration {
    
    public Enumeration[] enumerations;
    
    public int index = 0;
    
    public CompositeEnumeration(Enumeration[] enumerations) {
        this.enumerations = enumerations;
    }
    
    /**
     * Moves index past null or exhausted entries. Index never goes back, so a skipped enumeration
     * is never revisited.
     */
    private boolean advanceToNonEmpty() {
        while (index < enumerations.length) {
            if (enumerations[index] != null && enumerations[index].hasMoreElements()) {
                return true;
            } else {
                index++;
            }
        }
        return false;
    }

    public boolean hasMoreElements() {
        return advanceToNonEmpty();
    }

    public Object nextElement() {
        if (advanceToNonEmpty()) {
            return enumerations[index].nextElement();
        } else {
            throw new NoSuchElementException();
        }
    }
}
