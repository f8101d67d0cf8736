/*
 * Empty base class that CompanyDepment.Depaments extends; it adds no fields or behavior.
 */
package com.bellalia.dccommonlib.entity;

public class BaseSearch {
}
