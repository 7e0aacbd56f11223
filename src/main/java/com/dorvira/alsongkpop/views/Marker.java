/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.dorvira.alsongkpop.views;

public interface Marker {

}
