/*
 * An implementer returns an int type code, working it out through the TypeFactory it is given.
 */
package com.bellalia.yiyaorenProfessionLibrary.entity;

public interface Visitable {
    int type(TypeFactory typeFactory);
}
