package com.bellalia.common.bean;

/** Posted on EventBus when AppConfig.changeEnvi switches the server. */
public class EnvChangeEvent {
}
