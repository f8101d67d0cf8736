/*
 * Immutable: type, sender and content are set once in the constructor and only read afterwards.
 */
package io.agora.openvcall.model;

/** A text message sent over the channel's data stream. */
public class Message {
    /**
     * The only type code defined here.
     */
    public static final int MSG_TYPE_TEXT = 1;

    private final int type;
    private final User sender;
    private final String content;

    public Message(int type, User sender, String content) {
        this.type = type;
        this.sender = sender;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public User getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }
}
