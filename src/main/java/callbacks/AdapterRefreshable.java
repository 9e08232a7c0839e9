package callbacks;

/**
 * A tab that reloads what it shows from the saved preferences.
 */
public interface AdapterRefreshable {
    /**
     * FontsActivity calls this only once the tab's view exists.
     */
    void refresh();
}
