/*
 * Receives the target set on UserEqDialog when a row is chosen.
 */
package com.dorvira.alsongkpop.dialog;

public interface UserEqListener {
	public void apply(final Object target);
	public void delete(final Object target);
}
