/*
 * Reports an action on a list row, giving its position and an untyped item.
 */
package com.obnovex.cloudplayer.corelibrary.dlna.listener;

public interface ItemClickListener {
    void onItemAction(int position, Object object);
}
