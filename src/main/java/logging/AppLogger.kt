package logging

import timber.log.Timber

/**
 * The app's logging facade over Timber: every call goes to the trees planted in Timber (see
 * TimberSdkInit). tag(...) gives a logger whose calls all carry that tag.
 */
object AppLogger {

    /**
     * A tree the app plants into Timber, e.g. EmptyLogTree.
     */
    abstract class Tree : Timber.Tree()

    class TaggedLogger(private val tag: String) {
        fun log(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)

        fun log(t: Throwable) = Timber.tag(tag).w(t)

        fun d(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)

        fun debug(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)

        fun i(message: String, vararg args: Any?) = Timber.tag(tag).i(message, *args)

        fun info(message: String, vararg args: Any?) = Timber.tag(tag).i(message, *args)

        fun error(t: Throwable) = Timber.tag(tag).e(t)
    }

    fun tag(tag: String): TaggedLogger = TaggedLogger(tag)

    fun withTag(tag: String): TaggedLogger = TaggedLogger(tag)

    fun getLogger(tag: String): TaggedLogger = TaggedLogger(tag)

    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)
}
