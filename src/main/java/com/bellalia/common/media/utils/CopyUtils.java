/*
 * Makes a deep copy of a list by writing it with Java serialization into an in-memory byte array
 * and reading a fresh object graph back from those bytes.
 */
package com.bellalia.common.media.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/** Deep copy through Java serialization; the elements must be Serializable. */
public class CopyUtils {

    @SuppressWarnings("unchecked")
    public <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing this stream before toByteArray flushes its buffered data, so the bytes read back
        // are complete.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(src);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (List<T>) in.readObject();
        }
    }
}
