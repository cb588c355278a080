/*
 * A blocking FIFO of Runnables: addElement appends and wakes one waiter, and removeFirstElement
 * waits while the list is empty.
 */
package cn.velvarex.client.biz;

import java.util.LinkedList;

/**
 * 线程池使用的同步任务队列
 */
public class SyncLinkedList extends LinkedList {
	public synchronized void addElement(Runnable runnable) {
		add(runnable);
		notify();
	}

	public synchronized Runnable removeFirstElement() throws InterruptedException {
		// The loop re-checks the size after each wake, so a thread never removes from an empty
		// list.
		while (size() == 0)
			wait();
		return (Runnable) removeFirst();
	}
}
