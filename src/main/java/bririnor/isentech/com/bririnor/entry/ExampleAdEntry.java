/*
 * Holds a titled list of item strings with a hint and an enabled flag; nothing changes them after
 * construction.
 */
package bririnor.isentech.com.bririnor.entry;

public class ExampleAdEntry {

    private String title, hint;
    private String[] items;
    private boolean enabled;

    /**
     * This short form leaves the hint empty and the entry disabled.
     */
    public ExampleAdEntry(String title, String[] items) {
        this.hint = "";
        this.enabled = false;
        this.title = title;
        this.items = items;
    }

    public ExampleAdEntry(String title, String[] items, String hint, boolean enabled) {
        this.hint = "";
        this.enabled = false;
        this.title = title;
        this.items = items;
        // The defaults set above are overwritten here, so a null hint passed in stays null.
        this.hint = hint;
        this.enabled = enabled;
    }

    public String[] getItems() {
        return items;
    }

    public String getTitle() {
        // A null title is reported as an empty string, while items and hint are returned as
        // stored, possibly null.
        return this.title == null?"":title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getHint() {
        return hint;
    }
}
