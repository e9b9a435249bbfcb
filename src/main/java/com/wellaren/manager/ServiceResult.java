/*
 * Gson fills the fields from the forum's JSON; a failed call gets a fresh instance with all three
 * fields at their defaults.
 */
package com.wellaren.manager;

/**
 * One answer of the forum: its data on success, else the forum's message, if any.
 */
public final class ServiceResult<T> {
	public boolean success;
	public T data;
	public String errorMessage;
}
