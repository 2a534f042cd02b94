/*
 * Sends coroutine tasks to a CoroutineScheduler built from the constructor's pool sizes,
 * keep-alive and name. Whenever the scheduler throws RejectedExecutionException, the task falls
 * back to DefaultExecutor. Each fallback keeps its own mode: plain dispatch, yield dispatch, or a
 * task carrying its TaskContext.
 */
package scheduling

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.DefaultExecutor
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.scheduling.CoroutineScheduler

internal open class SchedulerDispatcher (
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleWorkerKeepAliveNs: Long,
    private val schedulerName: String
) : ExecutorCoroutineDispatcher() {
    /**
     * This convenience constructor takes the idle-worker keep-alive from SchedulerDefaults.
     */
    constructor(
        corePoolSize: Int = SchedulerDefaults.CORE_POOL_SIZE,
        maxPoolSize: Int = SchedulerDefaults.MAX_POOL_SIZE,
        schedulerName: String = "DefaultDispatcher"
    ) : this(corePoolSize, maxPoolSize, SchedulerDefaults.IDLE_WORKER_KEEP_ALIVE_NS, schedulerName)

    var scheduler = createScheduler()

    /**
     * The getter reads the scheduler property on each access, so it reflects whatever scheduler is
     * currently assigned.
     */
    override val executor: Executor
        get() = scheduler

    override fun close() {
        scheduler.close()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            scheduler.dispatch(block)
        } catch (e: RejectedExecutionException) {
            // The scheduler refused the task, hand it to the default executor
            DefaultExecutor.dispatch(context, block)
        }
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        try {
            scheduler.dispatch(block, tailDispatch = true)
        } catch (e: RejectedExecutionException) {
            // The scheduler refused the task, hand it to the default executor
            DefaultExecutor.dispatchYield(context, block)
        }
    }

    fun createScheduler() = CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    /**
     * On rejection, createTask binds block and taskContext into one task, so the task queued on
     * DefaultExecutor still carries its task context.
     */
    fun dispatchOnScheduler(block: Runnable, taskContext: TaskContext, tailDispatch: Boolean) {
        try {
            scheduler.dispatch(block, taskContext, tailDispatch)
        } catch (e: RejectedExecutionException) {
            // The scheduler refused the task, queue it on the default executor
            DefaultExecutor.enqueue(scheduler.createTask(block, taskContext))
        }
    }
}
