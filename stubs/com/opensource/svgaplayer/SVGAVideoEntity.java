// Stand-in for SVGAPlayer's SVGAVideoEntity (com.github.yyued:SVGAPlayer-Android, jitpack only, not on
// Maven Central): a parsed animation. The stand-in parser never makes one (see SVGAParser).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
