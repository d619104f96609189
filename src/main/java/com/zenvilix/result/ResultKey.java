package com.zenvilix.result;

import org.json.JSONArray;

/**
 * The cell a group of samples was taken in (operator and cell id).
 */
public final class ResultKey {
	public String name;
	public String operator;

	public ResultKey(String name, String operator) {
		this.name = name;
		this.operator = operator;
	}

	/** Positional record: task name, cell, operator. */
	public JSONArray toJson(String taskName) {
		JSONArray array = new JSONArray();
		array.put(taskName);
		array.put(name);
		array.put(operator);
		return array;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResultKey && ((ResultKey) o).name.equals(name) && ((ResultKey) o).operator.equals(operator);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + operator.hashCode();
	}
}
