package com.bellalia.openbridges.entity;

import java.util.List;

/**
 * The users a web page asks to chat with (bridge call getIMActivity).
 */
public class JSIMUserIds {
    public List<String> openIds;
}
