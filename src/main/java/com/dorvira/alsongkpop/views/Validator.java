/*
 * Single-check interface; isValid reports whether the implementer's current state passes.
 */
package com.dorvira.alsongkpop.views;

public interface Validator {
    boolean isValid();
}
