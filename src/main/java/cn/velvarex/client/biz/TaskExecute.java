/*
 * Keeps two lazily created ThreadPools shared across the app: one thread for general tasks such as
 * TB.process, and six threads for image loading from PicHelper.
 */
package cn.velvarex.client.biz;

public class TaskExecute {
	private static ThreadPool pool = null;
	private static ThreadPool imagePool = null;
	private static final int INIT_THREAD_NUM = 1;
	private static final int INIT_IMAGE_THREAD_NUM = 6;

	/**
	 * Calling init is optional, because both execute methods create their pool on demand.
	 */
	public static void init() {
		try {
			if (pool == null) {
				pool = new ThreadPool(INIT_THREAD_NUM);
			}
			if (imagePool == null) {
				imagePool = new ThreadPool(INIT_IMAGE_THREAD_NUM);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * relase stops both pools and clears them, so the next execute builds fresh ones.
	 */
	public static void relase() {
		if (pool != null) {
			pool.stop();
			pool = null;
		}
		if (imagePool != null) {
			imagePool.stop();
			imagePool = null;
		}
	}

	public static void execute(Runnable runnable) {
		try {
			if (pool == null) {
				pool = new ThreadPool(INIT_THREAD_NUM);
			}
			pool.execute(runnable);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void executeImage(Runnable runnable) {
		try {
			if (imagePool == null) {
				imagePool = new ThreadPool(INIT_IMAGE_THREAD_NUM);
			}
			imagePool.execute(runnable);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
