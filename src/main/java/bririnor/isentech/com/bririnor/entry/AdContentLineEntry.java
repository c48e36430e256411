/*
 * Holds a content message and its integer position; with no setters shown, both keep their
 * defaults, null and 0, and appear only through toString.
 */
package bririnor.isentech.com.bririnor.entry;

public class AdContentLineEntry {
    private String contentMsg;
    private int position;

    public AdContentLineEntry() {
    }

    @Override
    public String toString() {
        return "AdContentLineEntry{" +
                "contentMsg='" + contentMsg + '\'' +
                ", position=" + position +
                '}';
    }
}
