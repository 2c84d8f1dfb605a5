/*
 * Empty marker interface with no methods.
 */
package com.cm.gags.view;

public interface Selectable {
}
