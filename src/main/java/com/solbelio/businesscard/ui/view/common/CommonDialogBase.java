/*
 * Empty abstract base class with no fields or methods.
 */
package com.solbelio.businesscard.ui.view.common;

public abstract class CommonDialogBase {
}
