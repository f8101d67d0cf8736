/*
 * Result response whose single data object carries only an id.
 */
package com.bellalia.dcenterpriseorg.entity;

import com.bellalia.common.media.entity.Result;

public class EnterPostDetailResponseEntity extends Result {
    public Data data;

    public class Data {
        public String id;
    }
}
