/*
 * Renders a byte as two lowercase hex digits; -1 gives ff.
 */
package app.sync

internal val HexByteFormatter: (Byte) -> String = { b -> "%02x".format(b.toInt() and 0xFF) }
