/*
 * Holds a code, a label and a value, with an order number used for sorting.
 */
package app.model2;

import java.util.Comparator;

public class SortableItem {
    public int order;
    public String code;
    public String label;
    public String value;

    /**
     * Sorts in ascending order of the order field: orders 3 and 1 give 3 − 1 = 2, so the item with
     * order 1 comes first.
     */
    public static Comparator<SortableItem> ORDER_COMPARATOR = new Comparator<SortableItem>() {
        @Override
        public int compare(SortableItem g1, SortableItem g2) {
            return g1.order - g2.order;
        }
    };
}
