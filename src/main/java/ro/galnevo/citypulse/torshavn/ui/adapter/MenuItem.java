package ro.galnevo.citypulse.torshavn.ui.adapter;

/*
 * FINAL wrapper class to represent a menu item
 */
public final class MenuItem
{
    /**
     * Read directly by MenuAdapter: iconRes as the left drawable and title as the text.
     */
    int iconRes;
    String title;

    public MenuItem(int icon, String title)
    {
        this.iconRes = icon;
        this.title = title;
    }
}
