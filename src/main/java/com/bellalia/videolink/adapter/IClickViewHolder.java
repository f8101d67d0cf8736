/*
 * Marker interface with no members that item view holders implement.
 */
package com.bellalia.videolink.adapter;

public interface IClickViewHolder {
}
