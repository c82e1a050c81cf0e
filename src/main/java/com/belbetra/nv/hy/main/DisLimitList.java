/*
 * Holds a label and a list of DisLimitObject entries that package code fills through setters; the
 * count is -1 when the list has been set to null, distinguishing that from an empty list.
 */
package com.belbetra.nv.hy.main;

import com.belbetra.nv.hy.base.DisLimitObject;

import java.util.ArrayList;
import java.util.List;

public class DisLimitList {
	private String label = "";
	private List<DisLimitObject> limitObjects = new ArrayList<DisLimitObject>();

	public int getLimitCount() {
		if (isListReady()) {
			return limitObjects.size();
		} else {
			return -1;
		}
	}

	private boolean isListReady() {
		return (limitObjects != null);
	}

	void setLimitObjects(List<DisLimitObject> limitObjects) {
		this.limitObjects = limitObjects;
	}

	void setLabel(String label) {
		this.label = label;
	}
}
