package common

/** A value tagged with its variant (CompatUtils.MODE_ONE is 1, MODE_TWO is 2). */
class VariantHolder(@JvmField val variant: Int)
