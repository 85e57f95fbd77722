package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's SearchResult: the base of every search answer, with the
 * error the callers compare against {@link ERRORNO#NO_ERROR}.
 */
public class SearchResult {

	/**
	 * Outcome of a search. The stand-ins answer NO_ERROR or RESULT_NOT_FOUND; the callers also
	 * test AMBIGUOUS_ROURE_ADDR, which no stand-in produces.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
