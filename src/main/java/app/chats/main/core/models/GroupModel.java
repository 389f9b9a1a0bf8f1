package app.chats.main.core.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A record of Groups/<id>; passed between screens as the "groupObject" extra.
 */
public class GroupModel implements Serializable {
    public String id;
    public String name;
    public String image;
    public String adminId;
    public List<String> members = new ArrayList<>();
}
