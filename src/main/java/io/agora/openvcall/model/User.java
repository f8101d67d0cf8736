package io.agora.openvcall.model;

/** A sender of a channel message. */
public class User {
    public final int uid;
    public final String name;

    public User(int uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
