/*
 * A first-in, first-out queue that adds items at the tail of a linked list and takes them from the
 * head.
 */
package com.meldator.util.queue;

import java.util.LinkedList;

/**
 * First in, first out queue on a linked list.
 */
public class LinkedListQueue<T> {

	private final LinkedList<T> list = new LinkedList<T>();

	public void enqueue(T item) {
		list.addLast(item);
	}

	/**
	 * The oldest item, or null when the queue is empty.
	 */
	public T dequeue() {
		// An empty queue returns null here rather than throwing the exception removeFirst would
		// throw.
		if (list.isEmpty()) {
			return null;
		}
		return list.removeFirst();
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}
}
