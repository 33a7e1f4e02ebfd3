package model;

import java.util.Date;

/**
 * One message of a thread as the screen shows it.
 */
public class ChatMessageItem {
    public String body;
    public Date date;
}
