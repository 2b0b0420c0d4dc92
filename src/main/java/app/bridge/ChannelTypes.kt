package app.bridge

/** The channel's API object; its registrar keeps, by identifier, the instances made for the other side. */
open class ConfigSource {
    @JvmField val registrar = Registrar()

    class Registrar {
        @JvmField val instances = Instances()
    }

    class Instances : HashMap<Long, Any>() {
        fun add(identifier: Long, instance: Any) {
            put(identifier, instance)
        }
    }
}

/** An instance that stands for the api on the other side of the channel. */
class ProxyInstance(val api: ConfigSource)

/** The filter a resolution selector is made with. */
interface SelectionFilter

/** The callback of a message sent on a channel whose reply carries no value. */
class SingleChannel(@JvmField val callback: (Result<Unit>) -> Unit)

/** The callback of a message sent on a channel whose reply carries a typed value. */
class TypedChannel(@JvmField val callback: (Result<Unit>) -> Unit)
