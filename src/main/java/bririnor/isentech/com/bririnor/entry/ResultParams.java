/*
 * Carries a fixed integer type, a boolean flag and two untyped lists, params and items, each
 * created on its first add. Index lookups return null rather than throwing once past the end.
 */
package bririnor.isentech.com.bririnor.entry;

import java.util.ArrayList;
import java.util.List;

public class ResultParams {

    protected final int type;
    protected boolean flag = false;
    protected List<Object> params;
    protected List<Object> items;

    public ResultParams(int type) {
        this.type = type;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Returns null when nothing was added yet or index is at or past the size, e.g. index 2 with
     * two params; a negative index still throws.
     */
    public Object getParam(int index) {
        return params == null || index >= params.size() ? null : params.get(index);
    }

    public void addParam(Object object) {
        if (params == null) {
            params = new ArrayList<>();
        }
        params.add(object);
    }

    public void addItem(Object object) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(object);
    }

    /**
     * On an empty list, any index but 0 throws IndexOutOfBoundsException.
     */
    public void insertItem(int index, Object object) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(index, object);
    }

    public Object getItem(int index) {
        return items == null || index >= items.size() ? null : items.get(index);
    }
}
