/*
 * Runs periodic timers for native and Java callers on one shared lazily created java.util.Timer
 * thread, keyed by timer id. setTimer first kills any task with the same id, then schedules a
 * fixed-rate HPTimerTask and records it in mTimerTasks. On each tick the task calls either the
 * native hpOnTimerproc or a Java listener. setTimer and killTimer lock mTimerTasks before
 * TIMER_TAG, while destory locks only TIMER_TAG.
 */
package hmi.packages;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

//-------------------------
//为C++提供定时器服务
//-------------------------
public class HPTimerFactory {
	private static Timer mTimerMans = null;
	/**
	 * Holds every scheduled task; find, get and removal index into it, so it is only changed while
	 * holding both locks or, in destory, TIMER_TAG.
	 */
	private static final ArrayList<HPTimerTask> mTimerTasks = new ArrayList<HPTimerTask>();
	private static final String TIMER_TAG = "hpTimersManager";
	
	// 创建定时器
	public static Timer getTimer() {
		// Not synchronized itself; callers in this class hold TIMER_TAG so only one Timer is
		// created, and after destory sets it to null the next call starts a fresh thread.
		if (mTimerMans == null)
			mTimerMans = new Timer(TIMER_TAG);
		
		return mTimerMans;
	}

	// 查找定时器
	private static int find(int timerId) {
		// Matches on timerId alone, so a threadId never separates two timers with the same id.
		for (int index = 0; index < mTimerTasks.size(); index++) {
			if (mTimerTasks.get(index).getTimerId() == timerId) {
				return index;
			}
		}
		
		return -1;
	}
	
	// 获取定时器
	private static HPTimerTask get(int index) {
		if (index >= 0 && index < mTimerTasks.size()) {
			return mTimerTasks.get(index);
		}
		
		return null;
	}
	
	// 添加定时器
	public static int setTimer(final int threadId, final int timerId,
			final int dwExpires, final HPOnTimerProcListener timerProcEvent) {
		try {
			synchronized (mTimerTasks) {
				// Removing any earlier task with this id first keeps at most one listed task per
				// timer id, so resetting an id replaces its interval instead of adding a second
				// timer.
				killTimer(threadId, timerId);

				synchronized (TIMER_TAG) {
					final Timer timer = HPTimerFactory.getTimer();
					if (timer != null) {
						HPTimerTask task = new HPTimerTask(threadId, timerId, dwExpires, timerProcEvent);

						// Timer rejects a period of zero or less, and a cancelled Timer rejects
						// new tasks. Either exception is caught below, so the caller gets -1 and
						// the task is listed only once scheduled. The first run comes dwExpires ms
						// from now, then one run every dwExpires ms.
						timer.scheduleAtFixedRate(task, dwExpires, dwExpires);
						mTimerTasks.add(task);
					}
				}
			}

			// getTimer never returns null, so reaching here means the task was scheduled and
			// listed.
			return 0;
		} catch (final Exception ex) {
			return -1;
		}
	}

	protected static int setTimer(final int threadId, final int timerId,
			final int dwExpires, int onTimerProc) {
		try {
			synchronized (mTimerTasks) {
				killTimer(threadId, timerId);

				synchronized (TIMER_TAG) {
					final Timer timer = HPTimerFactory.getTimer();
					if (null != timer) {
						// The int handle widens to the long native-proc constructor; a handle of 0
						// gives a task whose run calls nothing.
						HPTimerTask task = new HPTimerTask(threadId, timerId, dwExpires, onTimerProc);

						// As in the listener overload, a dwExpires of 0 or less, or a cancelled
						// Timer, throws and yields -1.
						timer.scheduleAtFixedRate(task, dwExpires, dwExpires);
						mTimerTasks.add(task);
					}
				}
			}

			return 0;
		} catch (Exception ex) {
			return -1;
		}
	}

	public static native int hpOnTimerproc(long threadId, int msgId,
			int timerId, int timeout, long onTimerProc);

	// 删除定时器
	public static boolean killTimer(final int threadId, final int timerId) {
		synchronized (mTimerTasks) {
			synchronized (TIMER_TAG) {
				// threadId is not used for the lookup; a timer set by one thread is killed by any
				// caller with the same id.
				final int ret = HPTimerFactory.find(timerId);
				if (-1 == ret) {
					return false;
				}
				HPTimerTask task = HPTimerFactory.get(ret);
				final Timer timer = HPTimerFactory.getTimer();
				if (task != null) {
					task.cancel();
				}

				mTimerTasks.remove(ret);
				// purge drops cancelled tasks from the Timer queue so they are not held until
				// their next due time.
				timer.purge();
			}
		}

		return true;
	}

	// 删除定时器管理类
	public static void destory() {
		synchronized (TIMER_TAG) {
			// Each task is cancelled before the Timer itself is, and the list is cleared, so a
			// later setTimer starts from an empty registry.
			for (int index = 0; index < HPTimerFactory.mTimerTasks.size(); index++) {
				final HPTimerTask timer = HPTimerFactory.mTimerTasks.get(index);
				timer.cancel();
			}

			HPTimerFactory.mTimerTasks.clear();

			if (HPTimerFactory.mTimerMans != null) {
				// Cancelling ends the Timer thread; nulling the field lets getTimer build a new
				// one.
				HPTimerFactory.mTimerMans.cancel();
			}

			HPTimerFactory.mTimerMans = null;
		}
	}

	/**
	 * 定时器处理接口
	 */
	public interface HPOnTimerProcInterface {
		public int onTimerProc(long threadId, int msgId, int timerId,
				int timeout);
	}

	/**
	 * 定时器处理监听器
	 */
	public static abstract class HPOnTimerProcListener implements HPOnTimerProcInterface {

	}

	/*
	 * 定时器任务
	 */
	public static class HPTimerTask extends TimerTask {

		// 无效的定时器ID
		private static final int INVALID_TIMER_ID = -1;

		// 进程消息标识（定时器事件）
		private static final int MSG_ID_TIMER_EVENT = 6;

		// 定时器线程ID
		private long mThreadId = 0;

		// 定时器ID
		private int mTimerId = INVALID_TIMER_ID;

		// 激活状态
		private boolean mActived = false;

		// 执行状态
		private boolean mExecuted = false;

		// 定时器时间－毫秒
		private int mElapse = 1000;

		// C++定时器进程处理函数
		private long mNativeProc = 0;

		// Java定时器进程处理对象
		private HPOnTimerProcInterface mOnTimerProcListener = null;
		
		/**
		 * 
		 * @param threadId
		 *            线程ID
		 * @param timerID
		 *            定时器ID
		 * @param elapse
		 *            定时器间隔
		 * @param nativeProc C++定时器处理函数，用来区分是java版本的还是C ++版本的
		 */
		public HPTimerTask(final long threadId, final int timerID,
				final int elapse, final long nativeProc) {
			// This constructor leaves the listener null, so run takes only the native path.
			mThreadId = threadId;
			mTimerId = timerID;
			mElapse = elapse;
			mNativeProc = nativeProc;
			mOnTimerProcListener = null;

			mActived = true;
			mExecuted = true;
		}

		/**
		 * 构造函数
		 * 
		 * @param threadId
		 *            线程ID
		 * @param timerId
		 *            定时器ID
		 * @param elapse
		 *            定时器间隔时间
		 * @param timerProcEvent
		 *            定时器处理函数
		 */
		public HPTimerTask(final long threadId, final int timerId,
				final int elapse,
				final HPOnTimerProcInterface timerProcEvent) {
			mThreadId = threadId;
			mTimerId = timerId;
			mElapse = elapse;
			mNativeProc = 0;
			// Native proc is 0 here, so run takes only the listener path.
			mOnTimerProcListener = timerProcEvent;

			mActived = true;
			mExecuted = true;

		}

		@Override
		public void run() {
			// Runs on the Timer thread; an exception thrown here ends that thread, and setTimer
			// then returns -1 until destory resets it.
			if (mNativeProc != 0) {
				//处理本地定时器处理函数
				HPTimerFactory.hpOnTimerproc(mThreadId, MSG_ID_TIMER_EVENT, mTimerId, mElapse,mNativeProc);
			}

			if (mOnTimerProcListener != null) {
				//处理上层定时器处理函数
				mOnTimerProcListener.onTimerProc(mThreadId, MSG_ID_TIMER_EVENT,mTimerId, mElapse);
			}
		}

		// 取线程ID
		public long getThreadId() {
			return mThreadId;
		}

		// 取定时器ID
		public int getTimerId() {
			return mTimerId;
		}

		// 获取定时器是否激活
		public boolean isActived() {
			return mActived;
		}

		public boolean isExecuted() { 
			return mExecuted;
		}

		// 取定时器间隔时间
		public int getElapse() {
			return mElapse;
		}

		// 获取定时器处理接口
		public HPOnTimerProcInterface getOnTimerProcListener() {
			return mOnTimerProcListener;
		}
	}
}
