package com.bellalia.promotionsdk.bean;

/**
 * EventBus event: the network changed; netStatus 0 is no network, 1 mobile data, 2 Wi-Fi.
 */
public class NetChangeEvent {
	private int netStatus;

	public NetChangeEvent(int netStatus) {
		this.netStatus = netStatus;
	}

	public int getNetStatus() {
		return netStatus;
	}
}
