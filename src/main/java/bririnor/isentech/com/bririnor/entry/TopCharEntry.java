/*
 * Holds a primary string and an optional secondary string, which stays null when built with the
 * one-argument constructor.
 */
package bririnor.isentech.com.bririnor.entry;

public class TopCharEntry {

    private String primary, secondary;

    public TopCharEntry(String primary) {
        this.primary = primary;
    }

    public TopCharEntry(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public String getSecondary() {
        return secondary;
    }

    public String getPrimary() {
        return primary;
    }
}
