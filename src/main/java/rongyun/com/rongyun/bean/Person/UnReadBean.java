package rongyun.com.rongyun.bean.Person;

/**
 * Posted on EventBus when the messages tab's unread state changes; the main screen shows or hides
 * its badge.
 */
public class UnReadBean {

    public boolean hasUnread;

    public UnReadBean(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }
}
