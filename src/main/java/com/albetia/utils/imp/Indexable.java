/*
 * Supplies the letter a row is grouped under and its name, as IndexAdapter reads them.
 */
package com.albetia.utils.imp;

/**
 * A row of an indexed list: the letter it is filed under and the name it shows.
 */
public interface Indexable {
	String getIndex();

	String getName();
}
