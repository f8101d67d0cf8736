package com.bellalia.promotionsdk.ise.result;

/**
 * Base of the speech evaluation results.
 */
public class Result {
}
