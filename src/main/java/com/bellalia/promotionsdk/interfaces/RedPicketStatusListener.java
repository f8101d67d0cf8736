/*
 * Red packet callbacks for an updated int amount and for completion.
 */
package com.bellalia.promotionsdk.interfaces;

/**
 * 红包监听回调
 *
 */
public interface RedPicketStatusListener {
	public void OnUpDateAmount(int amount);
	public void OnRedPicketComplete();
}
