// Stand-in for the crypto library's key (not served under this name).
package keys

import secrets.SecretBytes

/** A key: its parameters, its key material and the id requirement of its output prefix. */
data class Key(val parameters: Any, val secrets: List<SecretBytes>, val idRequirement: Int?)
