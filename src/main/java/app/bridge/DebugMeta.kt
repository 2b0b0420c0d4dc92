package app.bridge

/** The debug images and SDK info that are attached to an event. */
class DebugMeta

/** Holds the debug meta that was bound to it. */
class DebugMetaOwner {
    var debugMeta: DebugMeta? = null
}

object DebugMetaBinder {
    fun bind(meta: DebugMeta, owner: DebugMetaOwner) {
        owner.debugMeta = meta
    }
}
