/*
 * Stand-in for the badge view library (q.rorbin.badgeview.Badge), which no registry serves: a
 * count or a dot drawn on a target view.
 */
package q.rorbin.badgeview;

public interface Badge {
    /** Where on the target, as android.view.Gravity flags (e.g. TOP | END). */
    Badge setBadgeGravity(int gravity);

    /** Shows the number; 0 hides the badge, a negative number shows a dot. */
    Badge setBadgeNumber(int number);

    /** Shows the text; "" shows a dot, null hides the badge. */
    Badge setBadgeText(String text);

    String getBadgeText();
}
