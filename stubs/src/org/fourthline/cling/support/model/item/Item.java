// Stands in for Cling's DIDL item type (org.fourthline.cling.support.model.item.Item); the code only holds and passes it.
package org.fourthline.cling.support.model.item;

public class Item {
}
