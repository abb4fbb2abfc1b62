/*
 * Response with page number, page size, row count and a present list that starts empty.
 */
package com.gardevo.server;

import java.util.LinkedList;

class ResponsePresentList extends Response{
	int mPageNum = 0;
	int mPageSize = 0;
	
	int mRowCnt = 0;
	public LinkedList<HunterPresent>mPresentList = new LinkedList<HunterPresent>();
}
