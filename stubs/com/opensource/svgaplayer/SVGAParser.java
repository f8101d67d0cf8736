// Stand-in for SVGAPlayer's SVGAParser (com.github.yyued:SVGAPlayer-Android, jitpack only, not on Maven
// Central). An animation renderer is not rebuilt here: parsing answers onError, so callers keep what
// they show.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void parse(String assetsName, ParseCompletion callback) {
        callback.onError();
    }
}
