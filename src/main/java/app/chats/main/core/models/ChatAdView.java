package app.chats.main.core.models;

/**
 * One message of a 1:1 chat (Chats_v2) or of a group (GroupsMessages).
 */
public class ChatAdView {
    public String sender;
    public String receiver;
    public String message;
    public String type;
    public String imgPath;
    public boolean msgseen;
    public String datetime;
    public String chatId;
}
