/*
 * Holds only a nested callback interface that delivers an EnterPostDetailResponseEntity to its
 * implementer.
 */
package com.bellalia.dcenterpriseorg.js;

import com.bellalia.dcenterpriseorg.entity.EnterPostDetailResponseEntity;

public class BridgePlugin {

    public interface CallBackInterface {
        void getCallBack(EnterPostDetailResponseEntity responseEntity);

    }

}
