/*
 * Empty abstract base type with only a no-argument constructor.
 */
package com.solbelio.businesscard.ui.view.Home;

public abstract class HomePlaceholder {

    public HomePlaceholder() {
    }
}
