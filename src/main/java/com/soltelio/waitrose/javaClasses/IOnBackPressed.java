package com.soltelio.waitrose.javaClasses;

/** Implemented by fragments that handle the back key themselves; returns true when handled. */
public interface IOnBackPressed {
    boolean onBackPressed();
}
