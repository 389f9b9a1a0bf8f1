package app.chats.main.core.models;

/**
 * A record of Users/<id>. Field names are the keys stored in the database.
 */
public class ChatUser {
    public String id;
    public String username;
    public String email;
    public String password;
    public String gender;
    public String about;
    public String imageURL;
    public String status;
    public boolean visible;
    public boolean active;
    public String tags;
}
