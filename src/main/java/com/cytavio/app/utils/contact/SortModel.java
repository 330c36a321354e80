/*
 * Contract for list items that expose a name and sort letters.
 */
package com.cytavio.app.utils.contact;

public interface SortModel {

    String getSortLetters();

    String getName();

}
