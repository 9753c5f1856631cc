/*
 * Three failure kinds: no network, an I/O error, or anything else.
 */
package com.solbelio.businesscard.data.model;

public enum AppErrors {
    
    NO_INTERNET,
    IO_ERROR,
    OTHERS
}
