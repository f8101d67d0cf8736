/*
 * Plain holder for a viewer request: a page number and file strings.
 */
package com.bellalia.dcAppPlatform.js;

import java.util.List;

public class ImageViewerParams {

    public int page;
    public List<String> files;
}
