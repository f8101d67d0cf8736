// Stand-in for ImagePicker's ImageItem (com.lzy.imagepicker, not on Maven Central): one picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
