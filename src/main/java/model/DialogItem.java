package model;

import java.util.Date;

/**
 * A notification thread in the list.
 */
public class DialogItem {
    public String userId;
    public String username;
    public String picUrl;
    public String lastMessage;
    public Date lastTime;
}
