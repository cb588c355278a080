/*
 * The constructor starts the workers, and execute only queues a Runnable. Any worker takes the
 * next task from the shared queue.
 */
package cn.velvarex.client.biz;

/**
 * 固定数量的工作线程, 依次执行SyncLinkedList队列中的任务
 */
public class ThreadPool {
	private SyncLinkedList queue = new SyncLinkedList();
	private Thread[] threads;

	public ThreadPool(int threadNum) {
		threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true) {
							// The loop ends only when this call throws InterruptedException, which
							// is how stop ends each worker.
							Runnable runnable = queue.removeFirstElement();
							try {
								// A task that throws an Exception is printed, and the worker moves
								// on to the next task.
								runnable.run();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (InterruptedException e) {
						// stop()
					}
				}
			});
			threads[i].start();
		}
	}

	public void execute(Runnable runnable) throws InterruptedException {
		queue.addElement(runnable);
	}

	/**
	 * Interrupts every worker; tasks still queued are dropped.
	 */
	public void stop() {
		for (int i = 0; i < threads.length; i++) {
			threads[i].interrupt();
		}
	}
}
