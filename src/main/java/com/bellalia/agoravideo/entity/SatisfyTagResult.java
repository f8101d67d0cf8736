/*
 * Two lists of satisfaction tags, one for audio/video problems and one for screen sharing. Each
 * tag is an id with a display name.
 */
package com.bellalia.agoravideo.entity;

import java.util.ArrayList;

public class SatisfyTagResult {

    /**
     * audioVideoTagList : [{"id":"L1","tagName":"视频卡"}]
     * shareScreenTagList : [{"id":"L1","tagName":"视频卡"}]
     */

    public ArrayList<SatisfyTag> audioVideoTagList;
    public ArrayList<SatisfyTag> shareScreenTagList;

    public static class SatisfyTag {
        /**
         * id : L1
         * tagName : 视频卡
         */

        public String id;
        public String tagName;

        /**
         * The no-argument constructor leaves both id and tagName null.
         */
        public SatisfyTag(){}

        public SatisfyTag(String id, String tagName) {
            this.id = id;
            this.tagName = tagName;
        }
    }
}
