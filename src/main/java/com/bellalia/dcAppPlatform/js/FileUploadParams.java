/*
 * Plain holder pairing the udomain string with a list of file strings.
 */
package com.bellalia.dcAppPlatform.js;

import java.util.List;

public class FileUploadParams {
    public String udomain;
    public List<String> files;
}
