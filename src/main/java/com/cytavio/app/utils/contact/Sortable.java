/*
 * Maps list positions to section indexes and sections back to positions.
 */
package com.cytavio.app.utils.contact;

public interface Sortable {

    int getSectionForPosition(int position);

    int getPositionForSection(int section);
}
