package player

/** The player's rotate button cycles through these in this order. */
enum class OrientationMode { AUTO, PORTRAIT, LANDSCAPE }
