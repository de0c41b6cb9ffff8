package ro.galnevo.citypulse.torshavn;

/**
 * Controls the behaviour of the top Bar.
 */
public interface BarController {

    /**
     * The method will update the top bar with given values.
     *
     * @param title       The new Bar title
     * @param menuIcon    The new menu button image
     * @param favoriteVisibility The new favorite button visibility
     */
    void setBarState(String title, int menuIcon, int favoriteVisibility);

    /**
     * This will update only the bar title.
     *
     * @param title       The new value to be set inside the Bar title
     * @param line2 The second line of the title
     */
    void setBarTitle(String title, String line2);
}
