package model;

import java.io.Serializable;
import java.util.Date;

/**
 * A notification thread in the list.
 */
public class DialogItem implements Serializable {
    public String userId;
    public String username;
    public String picUrl;
    public String lastMessage;
    public Date lastTime;
}
