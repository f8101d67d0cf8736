/*
 * Holds one package-private compile-time flag, LOG, fixed to true.
 */
package com.bellalia.microschool.ui;

class MyDebug
{
    static final boolean LOG = true;
}
